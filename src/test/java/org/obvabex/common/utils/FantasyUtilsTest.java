package org.obvabex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FantasyUtilsTest {

    @Test
    public void consentIsKeptAndGatesPersonalisedContent() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(FantasyUtils.isFantasyAgree(app));
        assertFalse(FantasyUtils.isPersonalizedContentEnable(app));

        FantasyUtils.setFantasyAgree(app, true);
        assertTrue(FantasyUtils.isFantasyAgree(app));
        assertTrue(FantasyUtils.isPersonalizedContentEnable(app));

        FantasyUtils.enablePersonlizedAd(app, false);
        assertFalse(FantasyUtils.isPersonalizedContentEnable(app));
        assertTrue(FantasyUtils.isFantasyAgree(app));
    }

    @Test
    public void agreeBroadcastReachesNeptunesAction() {
        Application app = RuntimeEnvironment.getApplication();
        FantasyUtils.sendAgreeBroadcast(app, true, false);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        // the action CloudActionReceiver registers for
        assertEquals("action.fantasy.agree", intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        assertTrue(intent.getBooleanExtra(FantasyUtils.EXTRA_OLD_USER, false));
        assertFalse(intent.getBooleanExtra(FantasyUtils.EXTRA_EUROPE, true));
    }
}
