package org.galsatia.encapsulation;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * XORs every byte written with a single-byte key; the writing twin of SimpleDecryptInputStream's
 * XOR stage.
 */
public class SimpleEncryptOutputStream extends FilterOutputStream {

    private final byte key;

    public SimpleEncryptOutputStream(OutputStream out, byte key) {
        super(out);
        this.key = key;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b ^ key);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] encoded = new byte[len];
        for (int i = 0; i < len; i++) {
            encoded[i] = (byte) (b[off + i] ^ key);
        }
        out.write(encoded, 0, len);
    }
}
