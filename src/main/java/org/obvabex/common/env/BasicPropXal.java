/*
 * A property file loaded once and never registered for reload. The name constructors set the xal
 * flag on, while the File constructor goes through a base constructor that sets it off.
 */
package org.obvabex.common.env;

import android.content.Context;

import java.io.File;

public class BasicPropXal extends PropFileImpl {

	public BasicPropXal(Context context, String propertyFileName) {
		super(context, propertyFileName, null, true);
	}

	public BasicPropXal(Context context, String propertyFileName, String fileEncoding) {
		super(context, propertyFileName, fileEncoding, true);
	}

	protected BasicPropXal(Context context,File f,String fileEncoding){
		super(context,f,fileEncoding);
	}
}
