/*
 * Makes request bodies from the string a subclass returns, either as raw bytes or inside a
 * FlatBuffers request alongside the shared base info.
 */
package org.galsatia.model;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.exception.ZeusRequestBuildFailException;
import org.galsatia.fb.protocol.CommonRequest;
import org.galsatia.utils.ZeusUtils;

/**
 * Request whose body content is built from a string.
 */
public abstract class ZeusStringRequest extends FundamentalRequest {

    public ZeusStringRequest(Context context, String name) {
        super(context, name);
    }

    @Override
    protected byte[] buildBodyContent() throws ZeusRequestBuildFailException {
        String jsonContent = onBuildRequestBody();
        // Uses the platform default charset; onBuildRequestBody must not return null.
        return jsonContent.getBytes();
    }

    @Override
    protected final boolean buildRequest(FlatBufferBuilder builder) throws ZeusRequestBuildFailException {
        // Child offsets are created before the root table, as FlatBuffers requires; finish seals
        // the buffer.
        int baseInfo = createBaseInfo(builder);
        String jsonContent = onBuildRequestBody();
        int jsonOffset = ZeusUtils.createString(builder, jsonContent);
        int root = CommonRequest.createCommonRequest(builder, baseInfo, jsonOffset);
        builder.finish(root);
        return true;
    }

    /**
     * May be called once per build path, so it should return the same content each time.
     */
    protected abstract String onBuildRequestBody() throws ZeusRequestBuildFailException;
}
