/*
 * A named property file read with the xal flag on and registered by file name in the shared
 * auto-reload table, so PropFileImpl.onFileUpdate for that name reloads it in the background.
 */
package org.obvabex.common.env;

import android.content.Context;

public class AutoReloadPropXal extends PropFileImpl {

	protected AutoReloadPropXal(final Context context, String propertyFileName) {
		super(context, propertyFileName, null, true);
		addAutoReload(propertyFileName, this);
	}

	/**
	 * 
	 * @param context
	 * @param propertyFileName
	 *            代表读取何种的文件
	 * @param fileEncoding
	 *            指定 Property配置文件的编码
	 */
	protected AutoReloadPropXal(final Context context,
			String propertyFileName, String fileEncoding) {
		super(context, propertyFileName, fileEncoding, true);
		addAutoReload(propertyFileName, this);
	}
}
