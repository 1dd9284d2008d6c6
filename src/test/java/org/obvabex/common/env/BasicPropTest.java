package org.obvabex.common.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicPropTest {

    @Test
    public void downloadedPropFileIsReadAndMissingKeysGiveDefaults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileUtils.writeStringToFile(context.getFileStreamPath("t.prop"), "version=3\nhost1=a.example\nrate=25\n", "UTF-8");

        BasicProp prop = new BasicProp(context, "t.prop");
        assertEquals("a.example", prop.get("host1"));
        assertEquals(25, prop.getInt("rate", 10));
        assertNull(prop.get("missing"));
        assertEquals("d", prop.get("missing", "d"));
        assertEquals(10, prop.getInt("missing", 10));

        // neither downloaded nor shipped: empty
        assertNull(new BasicProp(context, "none.prop").get("host1"));
    }
}
