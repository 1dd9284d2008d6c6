/*
 * A named property file read with the xal flag off and registered for automatic reload, so
 * PropFileImpl.onFileUpdate with the same file name reloads it on the thread pool.
 */
package org.obvabex.common.env;

import android.content.Context;

public class AutoReloadProp extends PropFileImpl {

	protected AutoReloadProp(final Context context, String propertyFileName) {
		super(context, propertyFileName, null, false);
		// Registering under an existing name replaces the earlier instance.
		addAutoReload(propertyFileName, this);
	}

	/**
	 * 
	 * @param context
	 * @param propertyFileName
	 *            代表读取何种internal文件的名字
	 * @param fileEncoding
	 *            指定 Property配置文件的编码
	 */
	protected AutoReloadProp(final Context context, String propertyFileName,
			String fileEncoding) {
		super(context, propertyFileName, fileEncoding, false);
		addAutoReload(propertyFileName, this);
	}

}
