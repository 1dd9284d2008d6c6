package org.bridevo.propreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class PropReaderTest {

    @Test
    public void presentPropFileOpensAndMissingOneIsNone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Timestamp 1600000000 (little-endian), then the data.
        FileUtils.writeByteArrayToFile(context.getFileStreamPath("t.p2"),
                new byte[]{0x00, 0x10, 0x5e, 0x5f, 7, 8, 9});

        ByteBuffer data = PropReader.openLatest(context, "t.p2");
        assertEquals(3, data.remaining());
        assertEquals(7, data.get(0));
        assertEquals(1600000000L, PropReader.getLatestTimestamp(context, "t.p2"));

        assertNull(PropReader.openLatest(context, "missing.p2"));
        assertEquals(0L, PropReader.getLatestTimestamp(context, "missing.p2"));
    }
}
