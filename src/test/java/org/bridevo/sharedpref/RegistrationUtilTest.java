package org.bridevo.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RegistrationUtilTest {

    @Test
    public void channelTagsAndClientIdAreTheApps() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPref.install(context);

        // From the APK entry META-INF/np_sylatec_unity.
        assertEquals("sylatec", RegistrationUtil.getChannelId(context));
        assertEquals(Arrays.asList("unity"), RegistrationUtil.getTags(context));

        String clientId = RegistrationUtil.getClientId(context);
        assertFalse(TextUtils.isEmpty(clientId));
        assertEquals(clientId, RegistrationUtil.getClientId(context));
        // The id the server assigns replaces the generated one.
        RegistrationUtil.setClientId(context, "assigned");
        assertEquals("assigned", RegistrationUtil.getClientId(context));
    }
}
