/*
 * Static helper facade: most methods forward straight to CipherUtils, GPUtils, SimcardUtils or
 * LinuxUtils, so their behaviour lives in those classes. The code it holds itself does a few
 * things: it checks whether a package is installed, launches activities and reports success as a
 * boolean instead of throwing, recycles bitmaps, and closes resources while ignoring close errors.
 * loadUrl opens a link through a browser chain: a fixed browser package, then Chrome, then any
 * handler, stopping at the first startActivity call that does not throw.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;

public class Libs
{
    public static final int KEY_FUNC_PLUS = 81;
    

    /**
     * Null is ignored and any exception from close is swallowed.
     */
    public static void closeCursor(Cursor c)
    {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Works for any Closeable; null is ignored and close errors are dropped.
     */
    public static void closeIO(Closeable closeable)
    {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
    
    public static String getCurrentProcessName()
    {
        return LinuxUtils.getCurrentProcessName();
    }
    
    
    public static String DES_decrypt(String base64, String secretKey) {
    	return CipherUtils.DES_decrypt(base64, secretKey);
    }
    
    public static byte[] DES_decrypt(byte[] input, String secretKey) {
    	return CipherUtils.DES_decrypt(input, secretKey);
    }
    
    public static byte[] DES_encrypt(String input, String secretKey) {
    	return CipherUtils.DES_encrypt(input, secretKey);
    }
    
    public static String encodeBase64(String input) {
    	return CipherUtils.encodeBase64(input);
    }
    
    public static String encodeBase64(byte[] bytes) {
    	return CipherUtils.encodeBase64(bytes);
    }
    
    public static String getDesKey(int funct) {
    	return CipherUtils.getDesKey(funct);
    }
    
    public static boolean openGooglePlay(Context context,boolean isTryThird,boolean isNoHistory)
    {
        return GPUtils.openGooglePlay(context, isTryThird, isNoHistory);
    }
    
    public static boolean goMarketWithPackageName(Context ctx, String pkgName, boolean useGp,String noMarketErrMsg) {
    	return GPUtils.goMarketWithPackageName(ctx, pkgName, useGp, noMarketErrMsg);
    }
    
    public static boolean goMarketWithPackageNameCommon(Context ctx, String pkgName,String noMarketErrMsg) {
    	return GPUtils.goMarketWithPackageNameCommon(ctx, pkgName, noMarketErrMsg);
    }
    
    public static boolean isMatchMarketSchema(String url)
    {
    	return GPUtils.isMatchMarketSchema(url);
    }
    
    
    /**
     * Returns exactly what SimcardUtils.isInChina reports.
     */
    public static boolean isNationSource(Context ctx) {
    	return SimcardUtils.isInChina(ctx);
    }
    
    public static boolean goMarkteSpecifyGP(Context ctx, String url,boolean useTransition,int enterAnim, int exitAnim)
    {
    	return GPUtils.goGP(ctx, url, useTransition, enterAnim, exitAnim);
    }
    
    /**
     * Returns true only when getPackageInfo yields info. A missing package, any other exception,
     * or a null PackageManager gives false.
     */
    public static boolean isInstalled(Context context,String packageName) 
    {
		boolean isExists = false;
		PackageManager pm = context.getPackageManager();
		if (pm != null)
		{
			PackageInfo info = null;
			try {
				// Flags 0 request only basic info, which is enough to prove the package exists.
				info = pm.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// no such package
			}catch (Exception e) {
				info = null;
			}
			if (info != null)
				isExists = true;
		}
		return isExists;
	}
    
    public static boolean hasGoogleAccount(Context ctx)
    {
        return GPUtils.hasGoogleAccount(ctx);
        
    }
    
    public static boolean hasGoogleClient(Context ctx)
    {
        return GPUtils.hasGoogleClient(ctx);
    }
    
    public static boolean assertPackage(String pkgUrl, String pkg)
    {
        return GPUtils.assertPackage(pkgUrl, pkg);
    }
    
	/**
	 * The passed intent is modified in place when NEW_TASK is added. Any exception, such as no
	 * matching activity, gives false instead of being thrown.
	 */
	public static boolean launchActvity(Context context, Intent it,boolean autoCreateNewTask){
    	boolean succ = false;
    	try {
    		if(autoCreateNewTask)
    			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
			succ= true;
		} catch (Exception e) {
		}
    	return succ;
	}
	
	public static boolean handleUrlBySystem(Context context, String url){
		// Uri.parse runs outside any try, so a null url throws here instead of returning false.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		return launchActvity(context, it,true);
	}
	
	 /**
	  * Null or already recycled bitmaps are skipped, and errors from recycle are ignored.
	  */
	 public static void safeRecycleBitmap(Bitmap bitmap) {
	    	try {
	    		if(bitmap != null && !bitmap.isRecycled()){
	        		bitmap.recycle();
	        	}
			} catch (Exception e) {
			}
	    }
	 
	 public static void writeToDisk(String filePath,Object data){
		 GPUtils.writeToDisk(filePath, data);
	 }
	 
	 public static Object readFromDisk(String filePath){
		 return GPUtils.readFromDisk(filePath);
	 }
	 
	 public final static boolean loadUrl(final Context context,final String url) {
		return tryOpenInBrowser(context, url);
	}

	 /**
	  * Tries three targets in order and stops at the first launch that does not throw.
	  */
	 private final static boolean tryOpenInBrowser(Context context,
			final String url) {
		boolean openSucs = false;
		// The first package name is assembled at runtime from character codes.
		String mBroswerApkName = new String(new byte[] { 99, 111, 109, 46, 97,
				112, 117, 115, 97, 112, 112, 115, 46, 98, 114, 111, 119, 115,
				101, 114 });
		openSucs = openUrlWithPackage(context, url, mBroswerApkName);
		if (!openSucs) {
			openSucs = openUrlWithPackage(context, url, "com.android.chrome");
			if (!openSucs) {
				// An empty name makes openUrlWithPackage skip setPackage, leaving the choice of
				// handler to the system.
				openSucs = openUrlWithPackage(context,url, "");
			}
		}
		return openSucs;
	}

	
	/**
	 * A package that is not installed makes startActivity throw; the exception is caught and false
	 * is returned, so the chain moves on.
	 */
	private final static boolean openUrlWithPackage(Context context,String url, String packageName) {
		boolean result = false;
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets a non-Activity context start the activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setData(uri);
			if (!TextUtils.isEmpty(packageName))
				it.setPackage(packageName);
			context.startActivity(it);
			result = true;
		} catch (final Exception e) {
		}
		return result;
	}
}
