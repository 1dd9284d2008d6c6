package org.obvabex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeUtilTest {

    private String countryOfSim(String operator) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
        MccUtil.reset();
        return CountryCodeUtil.getMccCountryCode(context);
    }

    @Test
    public void aDownloadedTableReplacesTheBuiltInOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileUtils.writeStringToFile(context.getFileStreamPath(MccUtil.PROP_FILE), "version=2\n310=fr\n", "UTF-8");
        try {
            assertEquals("fr", countryOfSim("31026"));
            assertEquals("", countryOfSim("26201"));
        } finally {
            context.getFileStreamPath(MccUtil.PROP_FILE).delete();
            MccUtil.reset();
        }
    }
}
