package org.welmero.model;

import android.content.Context;

import java.nio.ByteBuffer;

import org.galsatia.parser.FlatBufferParser;

public abstract class NeptuneParser<T> extends FlatBufferParser<T> {

    protected long responseTime;

    public NeptuneParser(Context context) {
        super(context);
    }

    /**
     * Final so that beforeParseResponse always runs before any subclass parsing.
     */
    @Override
    protected final T onParse(ByteBuffer buffer) {
        beforeParseResponse(buffer);
        return onParseFlatBuffer(buffer);
    }

    protected abstract T onParseFlatBuffer(ByteBuffer buffer);

    public void beforeParseResponse(ByteBuffer buffer) {
        // Stored in seconds, not milliseconds.
        responseTime = System.currentTimeMillis() / 1000L;
    }
}
