/*
 * Looks up the name and icon to show for an installed app through PackageManager. Lookup failures
 * never reach the caller: the label falls back to a name, and the icon falls back to null.
 */
package nox.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.miralor.data.NoxInfo;

/**
 * 获取APP显示的信息的工具类
 * 
 */
public class AppInfoUtils {
	
	/**
	 * The label comes from noxInfo.label when it is not empty, else from PackageManager, else the
	 * package name itself; for example, an empty label and an uninstalled package give back the
	 * package name. noxInfo must not be null.
	 */
	public static CharSequence getAppLabel(Context context, String packageName,NoxInfo noxInfo) {
		CharSequence label = packageName;
        if(!TextUtils.isEmpty(noxInfo.label)) {
        	label = noxInfo.label;
        } else {
	        try {
	            PackageManager pm = context.getPackageManager();
	            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,0);
	            label = pm.getApplicationLabel(appInfo);
	        } catch (PackageManager.NameNotFoundException ignored) {
	        } catch (Exception e) {
	        }
        }
        return label;
	}

	@Nullable
	public static Drawable getAppIcon(Context context, String mPackageName) {
		try {
			final PackageManager packageManager = context.getPackageManager();
			return packageManager.getApplicationIcon(mPackageName);
		} catch (PackageManager.NameNotFoundException ignored) {
		} catch (Exception ignored) {
		}
		// Null means the package is not installed or the lookup threw.
		return null;
	}

}
