/*
 * Wraps a request object as an OkHttp request body that also records how many bytes the request
 * produced and how long producing and copying them took. writeTo has the request write into an
 * in-memory buffer through CountingSink, reads the size from that buffer, then drains the buffer
 * into the real sink. The optional session set through setSession receives the timing and the size
 * afterwards; without a session nothing is recorded. The content type and length come straight
 * from the wrapped request.
 */
package org.galsatia.encapsulation;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

import org.galsatia.ZeusRequestSession;
import org.galsatia.model.AbstractZeusPostRequest;

/**
 * 计算发送的字节长度.RequestBody
 */
@SuppressLint("LongLogTag")
public class CountingRequestBody extends RequestBody {

	/**
	 * Source of the body's bytes, content type and length; each RequestBody method shown delegates
	 * to it.
	 */
	private final AbstractZeusPostRequest request;

	/**
	 * Optional receiver of metrics; while it is null, writeTo only writes the body.
	 */
	private ZeusRequestSession session;

	public CountingRequestBody(AbstractZeusPostRequest request) {
		this.request = request;
	}

	@Override
	public MediaType contentType() {
		return request.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		// Must agree with the number of bytes request.writeTo produces, since the declared length
		// and the written body describe the same payload.
		return request.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// elapsedRealtime is monotonic, so the measured cost is unaffected by changes to the wall
		// clock.
		long makeLocalRequestStartTime = SystemClock.elapsedRealtime();

		// The body is gathered first, so its buffer holds every byte written, not just those
		// the sink has not yet emitted.
		Buffer body = new Buffer();
		CountingSink countingSink = new CountingSink(body);
		// The request writes into CountingSink, whose write methods pass straight through to the
		// in-memory buffer.
		request.writeTo(countingSink);
		// Read before writeAll below, because draining the buffer into the real sink empties it
		// and its size would then read zero.
		long requestSize = countingSink.getBytesWritten();
		sink.writeAll(body);

		if (session != null) {
			// The cost covers both building the body and copying it into the real sink, since it
			// is taken after writeAll.
			long cost = SystemClock.elapsedRealtime() - makeLocalRequestStartTime;
			session.setLocalDataMakeUsedTime(cost);
			session.setRequestSize(requestSize);
		}
	}

	public void setSession(ZeusRequestSession session) {
		this.session = session;
	}

	/**
	 * 计算真实发送了多少字节
	 */
	static class CountingSink implements BufferedSink {
		/**
		 * Destination of every write; the only instance is built in writeTo around the in-memory
		 * Buffer, so buffer().size() reports everything written so far.
		 */
		private final BufferedSink sink;
		/**
		 * No write method increments this; it is only raised in flush and filled in lazily by
		 * getBytesWritten.
		 */
		private long bytesWritten;

		CountingSink(BufferedSink sink) {
			this.sink = sink;
		}

		@Override
		public Buffer buffer() {
			return sink.buffer();
		}

		@Override
		public BufferedSink write(ByteString byteString) throws IOException {
			return sink.write(byteString);
		}

		@Override
		public BufferedSink write(byte[] source) throws IOException {
			return sink.write(source);
		}

		@Override
		public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
			return sink.write(source, offset, byteCount);
		}

		@Override
		public long writeAll(Source source) throws IOException {
			return sink.writeAll(source);
		}

		@Override
		public BufferedSink write(Source source, long byteCount) throws IOException {
			return sink.write(source, byteCount);
		}

		@Override
		public BufferedSink writeUtf8(String string) throws IOException {
			return sink.writeUtf8(string);
		}

		@Override
		public BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException {
			return sink.writeUtf8(string, beginIndex, endIndex);
		}

		@Override
		public BufferedSink writeUtf8CodePoint(int codePoint) throws IOException {
			return sink.writeUtf8CodePoint(codePoint);
		}

		@Override
		public BufferedSink writeString(String string, Charset charset) throws IOException {
			return sink.writeString(string, charset);
		}

		@Override
		public BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) throws IOException {
			return sink.writeString(string, beginIndex, endIndex, charset);
		}

		@Override
		public BufferedSink writeByte(int b) throws IOException {
			return sink.writeByte(b);
		}

		@Override
		public BufferedSink writeShort(int s) throws IOException {
			return sink.writeShort(s);
		}

		@Override
		public BufferedSink writeShortLe(int s) throws IOException {
			return sink.writeShortLe(s);
		}

		@Override
		public BufferedSink writeInt(int i) throws IOException {
			return sink.writeInt(i);
		}

		@Override
		public BufferedSink writeIntLe(int i) throws IOException {
			return sink.writeIntLe(i);
		}

		@Override
		public BufferedSink writeLong(long v) throws IOException {
			return sink.writeLong(v);
		}

		@Override
		public BufferedSink writeLongLe(long v) throws IOException {
			return sink.writeLongLe(v);
		}

		@Override
		public BufferedSink writeDecimalLong(long v) throws IOException {
			return sink.writeDecimalLong(v);
		}

		@Override
		public BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException {
			return sink.writeHexadecimalUnsignedLong(v);
		}

		@Override
		public void write(Buffer source, long byteCount) throws IOException {
			sink.write(source, byteCount);
		}

		@Override
		public void flush() throws IOException {
			long bufferSize = sink.buffer().size();
			// Keeps the largest buffer size seen, so a flush made after the buffer has shrunk does
			// not lower the count.
			if (bufferSize > bytesWritten) {
				bytesWritten = bufferSize;
			}
			sink.flush();
		}

		public long getBytesWritten() {
			// Zero means no flush recorded a size, so the current buffer size is used instead; a
			// request that writes 300 bytes without flushing reports 300, and an empty body
			// reports 0.
			if (bytesWritten == 0) {
				bytesWritten = sink.buffer().size();
			}
			return bytesWritten;
		}

		@Override
		public Timeout timeout() {
			return sink.timeout();
		}

		@Override
		public void close() throws IOException {
			sink.close();
		}

		@Override
		public BufferedSink emit() throws IOException {
			return sink.emit();
		}

		@Override
		public BufferedSink emitCompleteSegments() throws IOException {
			return sink.emitCompleteSegments();
		}

		@Override
		public OutputStream outputStream() {
			return sink.outputStream();
		}
	}
}
