package org.bridevo.sharedpref;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RegistrationUtilTest {

    @Test
    public void channelAndTagsAreTheApps() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPref.install(context);

        // From the APK entry META-INF/np_sylatec_unity.
        assertEquals("sylatec", RegistrationUtil.getChannelId(context));
        assertEquals(Arrays.asList("unity"), RegistrationUtil.getTags(context));
    }
}
