/*
 * Base for modules whose payload is a FlatBuffer. build lets the subclass fill a builder through
 * buildPayload, then copies the finished bytes. If the module's switch marks it for encryption,
 * the bytes are copied as they are, so AnalyticsRequest can AES-encrypt them; otherwise they pass
 * through SimpleEncryptOutputStream with key 127.
 */
package alex.net;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.zenlatec.analytics.utils.StatsPrefs;
import org.galsatia.encapsulation.SimpleEncryptOutputStream;

public abstract class FlatBufferModule extends ModuleBuilder {

    /**
     * 是否加密由模块名对应的开关决定
     */
    @Override
    protected boolean enableEncrypt() {
        return StatsPrefs.isMessageEnabled(getModuleName());
    }

    @Override
    public final byte[] build() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        buildPayload(builder);
        ByteBuffer contentBuffer = builder.dataBuffer();
        byte[] content = contentBuffer.array();

        FilterOutputStream out = null;
        ByteArrayOutputStream byteArrayOut = null;
        try {
            byteArrayOut = new ByteArrayOutputStream();

            // 加密的模块由上层统一做 AES 加密，其余模块做异或编码
            if(enableEncrypt()) {
                out = new FilterOutputStream(byteArrayOut);
            } else {
                out = new SimpleEncryptOutputStream(byteArrayOut, (byte) 127);
            }

            // Copies only the finished region, from the buffer's position for offset() bytes,
            // because the builder writes backwards from the end.
            out.write(content, contentBuffer.position(), builder.offset());
            out.flush();
            return byteArrayOut.toByteArray();
        } catch (IOException e) {

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after an IOException; AnalyticsRequest treats null as an empty module.
        return null;
    }

    protected abstract void buildPayload(FlatBufferBuilder builder);

}
