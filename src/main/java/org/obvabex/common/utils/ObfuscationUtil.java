/*
 * Compresses byte arrays with raw deflate at best compression and inflates them back. Raw deflate
 * means there is no zlib header or checksum, so both directions must use nowrap mode. Errors are
 * swallowed: decode returns null on failure.
 */
package org.obvabex.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.io.IOUtils;

/**
 * 通用压缩混淆工具类（raw deflate，无头部）
 *
 */
public class ObfuscationUtil {
	/**
	 * deflate压缩混淆
	 * @param data
	 * @return 压缩混淆结果
	 */
	public static byte[] encode(byte[] data) {
		// Covers the whole array; a null array throws NullPointerException here.
		return encode(data, 0, data.length);
	}

	/**
	 * deflate压缩混淆，对源数据指定偏移位置和长度的子部分进行压缩混淆
	 * @param data
	 * @return 压缩混淆结果
	 */
	public static byte[] encode(byte[] data, int off, int len) {
		// true selects nowrap (raw deflate), so decode must build its Inflater with true as well.
		Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION, true);
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DeflaterOutputStream deflaterStream = new DeflaterOutputStream(bytesOut, compresser);
		try {
			deflaterStream.write(data, off, len);
			// finish writes the remaining compressed data and the end-of-stream block into
			// bytesOut before it is read.
			deflaterStream.finish();
			deflaterStream.flush();
		} catch (Exception e) {
		} finally {
			try {
				if (deflaterStream != null) {
					deflaterStream.close();
				}
			} catch (IOException e) {
			}
			// close does not end a Deflater the stream was given, so its native zlib memory is
			// released here.
			compresser.end();
		}
		return bytesOut.toByteArray();
	}

	/**
	 * 压缩混淆反向操作，即解压
	 * @param data 接受数据
	 * @return 解压结果，失败时为null
	 */
	public static byte[] decode(byte[] data) {
		InflaterInputStream dis = null;
		byte[] result = null;
		try {
			// Input that was not written in nowrap mode fails to inflate, which leaves result
			// null.
			Inflater inflater = new Inflater(true);
			dis = new InflaterInputStream(new ByteArrayInputStream(data), inflater);
			result = IOUtils.toByteArray(dis);
		} catch (Exception e1) {
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e2) {
				}
			}
		}
		return result;
	}

}
