/*
 * A property file loaded once at construction, either by file name with the xal flag off or from a
 * File. It is never registered for automatic reload.
 */
package org.obvabex.common.env;

import android.content.Context;

import java.io.File;

public class BasicProp extends PropFileImpl {

	public BasicProp(Context context, String propertyFileName) {
		super(context, propertyFileName, null, false);
	}

	public BasicProp(Context context, String propertyFileName, String fileEncoding) {
		super(context, propertyFileName, fileEncoding, false);
	}

	protected BasicProp(Context context,File f,String fileEncoding){
		super(context,f,fileEncoding);
	}
}
