package org.galsatia.parser;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.galsatia.ZeusRequestResult;
import org.galsatia.encapsulation.SimpleDecryptInputStream;
import org.galsatia.model.XalProtocolRequest;

/**
 * Reads a FlatBuffers reply framed like the request body (see XalProtocolRequest.writeTo): a
 * 1-byte protocol version, a 4-byte length and a 4-byte CRC32 of the encoded bytes, all
 * big-endian, then the encoded bytes: the FlatBuffers data as raw deflate, XOR-encoded with the
 * request's key. A reply that cannot be read, or that onParse turns into null, gives error code -3.
 */
public abstract class FlatBufferParser<T> extends AbstractZeusResponseParser<T> {

    private final Context context;

    public FlatBufferParser(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public ZeusRequestResult<T> parser(Response response) {
        try {
            DataInputStream in = new DataInputStream(response.body().byteStream());
            in.readByte();
            byte[] encoded = new byte[in.readInt()];
            int crc = in.readInt();
            in.readFully(encoded);
            CRC32 crc32Check = new CRC32();
            crc32Check.update(encoded);
            if ((int) crc32Check.getValue() != crc) {
                throw new IOException("CRC mismatch");
            }
            byte key = ((XalProtocolRequest) getRequest()).getXORKey();
            byte[] data = IOUtils.toByteArray(new SimpleDecryptInputStream(new ByteArrayInputStream(encoded), key));
            T obj = onParse(ByteBuffer.wrap(data));
            return obj != null ? new ZeusRequestResult<T>(obj) : new ZeusRequestResult<T>(-3);
        } catch (Exception e) {
            return new ZeusRequestResult<T>(-3, response.code(), e);
        }
    }

    protected abstract T onParse(ByteBuffer buffer);
}
