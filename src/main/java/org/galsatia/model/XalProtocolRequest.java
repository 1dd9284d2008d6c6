/*
 * Frames a binary POST body. The bytes from buildBodyContent are raw-deflated and passed through
 * SimpleEncryptOutputStream with getXORKey. They are then written after a header of version,
 * length and CRC32, optional package info and any subclass header. Every writeTo call runs this
 * whole pipeline and reports the byte count to the monitor if one is set.
 */
package org.galsatia.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;

import okio.BufferedSink;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.utils.PackageInfoUtil;
import org.galsatia.IZeusNetworkMonitor;
import org.galsatia.ZeusNetworkLayer;
import org.galsatia.encapsulation.SimpleEncryptOutputStream;
import org.galsatia.exception.ZeusRequestBuildFailException;

public abstract class XalProtocolRequest extends AbstractZeusPostRequest {
    private final String moduleName;
    private final Context context;

    public XalProtocolRequest(Context context, String moduleName) {
        this.context = context;
        this.moduleName = moduleName;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    protected void appendHeader(BufferedSink sink) {
        // Do nothing here.
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] encrypt = encodeBody();
        if (encrypt == null) {
            throw new ZeusRequestBuildFailException("buildBody is null");
        }
        java.util.zip.CRC32 crc32Check = new java.util.zip.CRC32();
        crc32Check.update(encrypt);
        // The CRC covers only the encoded body; the cast keeps all 32 bits, so large values are
        // written as negative ints.
        int crc = ((int) crc32Check.getValue());
        // write protocol header
        sink.writeByte(getProtocolVersion());
        // Okio writes ints big-endian. The fixed header is 9 bytes, so a 500-byte body with the
        // package header comes to 9 + 8 + 500 = 517 bytes.
        sink.writeInt(encrypt.length);
        sink.writeInt(crc);

        if (includePackageInfoHeader()) {
            appendPackageInfoHeader(sink);
        }

        // Subclass extras go after the package info and before the body.
        appendHeader(sink);

        sink.write(encrypt);
        // CountingRequestBody hands in a sink that holds the whole body, so this counts every
        // byte written.
        long bodySize = sink.buffer().size();

        ZeusNetworkLayer networkLayer = getNetworkLayer();
        if (networkLayer != null) {
            IZeusNetworkMonitor monitor = networkLayer.getMonitor();
            if (monitor != null) {
                monitor.onRequest(getRequestUrl().toString(), bodySize);
            }
        }
        sink.flush();
    }

    private byte[] encodeBody() throws IOException {
        byte[] buildBody = buildBodyContent();
        byte xorKey = getXORKey();
        // nowrap true gives raw deflate, with no zlib header or checksum.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DeflaterOutputStream deflateStream = new DeflaterOutputStream(new SimpleEncryptOutputStream(bos, xorKey),
                deflater);
        try {
            deflateStream.write(buildBody);
            deflateStream.flush();
            deflateStream.finish();
            return bos.toByteArray();
        } catch (Exception e) {

        } finally {
            IOUtils.closeQuietly(deflateStream);
            // The deflater was passed in, so closing the stream does not release it; end() frees
            // its native memory.
            deflater.end();
        }
        // Reached only after an exception, which writeTo turns into a build-failure exception.
        return null;
    }

    protected abstract byte[] buildBodyContent() throws ZeusRequestBuildFailException;

    public abstract byte getProtocolVersion();

    public abstract byte getXORKey();

    @Override
    public String getModuleName() {
        return moduleName;
    }

    protected boolean includePackageInfoHeader() {
        return false;
    }

    private void appendPackageInfoHeader(BufferedSink sink) {
        // Writes the CRC32 of the package name, taken in the platform default charset, and then
        // the version code, as two 4-byte ints. An IOException is swallowed, so writeTo goes on
        // with the rest of the frame.
        try {
            CRC32 crc32Check = new CRC32();
            crc32Check.update(getContext().getPackageName().getBytes());
            int packageNameCrc = ((int) crc32Check.getValue());
            sink.writeInt(packageNameCrc);
            int version = PackageInfoUtil.getSelfVersionCode(getContext());
            sink.writeInt(version);
        } catch (IOException ignored) {
        }
    }
}
