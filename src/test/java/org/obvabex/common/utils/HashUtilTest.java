package org.obvabex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import java.io.File;
import java.nio.charset.Charset;

public class HashUtilTest {

    @Test
    public void hashesAndHexMatchKnownValues() throws Exception {
        byte[] abc = "abc".getBytes(Charset.forName("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ConvertUtil.getMD5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Hex.encodeHexString(HashUtil.getHash("SHA-1", abc)));
        assertEquals("000fa0ff", Hex.encodeHexString(new byte[]{0x00, 0x0f, (byte) 0xa0, (byte) 0xff}));

        File file = File.createTempFile("hash", ".bin");
        try {
            FileUtils.writeByteArrayToFile(file, abc);
            assertEquals("900150983cd24fb0d6963f7d28e17f72", Hex.encodeHexString(HashUtil.getFileHash("MD5", file)));
        } finally {
            file.delete();
        }
        assertNull(HashUtil.getFileHash("MD5", new File(file.getPath() + ".missing")));
    }
}
