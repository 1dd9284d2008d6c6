/*
 * Opens the system security settings screen, reads whether installing apps from unknown sources is
 * switched on, and builds text layouts that wrap at a given width and are cut off with an ellipsis
 * at the end. createLayout feeds createStaticLayout, which first tries a StaticLayout constructor
 * found by reflection that also takes a text direction and a line limit of 2. That constructor is
 * cached in a static field, and a static flag records a failed lookup so the plain public
 * constructor is used from then on.
 */
package nox.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

public class SettingsHelper {

	/**
	 * Returns true only when startActivity returned without throwing; any exception, such as no
	 * activity handling the action, gives false.
	 */
	static boolean openSecuritySettings(Context context) {
		boolean hasOpen = false;
		try {
			Intent guide = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			// Starting an activity from a context that is not an Activity, such as the
			// application, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
			if (!(context instanceof Activity)) {
				guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(guide);
			hasOpen = true;
		} catch (Exception ignored) {
		}
		return hasOpen;
	}
	
	public static boolean isUnknownSourcesEnabled(Context context) {
		try {
	        // Only the stored value 1 counts as enabled; 0 or any other value gives false.
	        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
		} catch (Settings.SettingNotFoundException e) {
			// A device with no such setting is reported as disabled.
			return false;
		}
    }
	
	/**
	 * an empty text
	 */
	private final static CharSequence emptyText = "";
	
	// reflection of the clazz
	private static boolean reflectionFailed;
	private static Constructor<StaticLayout> staticLayoutConstructor;
	
	@SuppressLint("NewApi")
	private static Layout createStaticLayout(CharSequence source, int bufferEnd, 
			TextPaint p,
	        int width, Alignment align, TextUtils.TruncateAt ellipsize,
	        int ellipsizedWidth){
		// After one failure, every later call skips reflection and goes straight to the fallback.
		if(!reflectionFailed){
			try {
				if(staticLayoutConstructor==null){
					// If this platform has no constructor with this signature, getConstructor
					// throws, and the catch below turns that into the fallback.
					staticLayoutConstructor = StaticLayout.class.getConstructor(
							CharSequence.class, int.class,int.class, TextPaint.class,
							int.class, Alignment.class,TextDirectionHeuristic.class,
							float.class, float.class, boolean.class,
							TextUtils.TruncateAt.class,
							int.class,int.class);
					staticLayoutConstructor.setAccessible(true);
				}
				// The argument bufferEnd is the end of the text range; createLayout passes
				// text.length(). The other values are line spacing multiplier 1.0, spacing added
				// 0, no padding, and at most 2 lines.
				return staticLayoutConstructor.newInstance(source, 0,bufferEnd, p, width, 
						align, TextDirectionHeuristics.FIRSTSTRONG_LTR,  1.0f, 0.0f, false,
						ellipsize, ellipsizedWidth,2);
			} catch (Exception e) {
				reflectionFailed = true;
			}
		}
		// The fallback constructor takes no line limit and no text direction, so text wraps over
		// as many lines as it needs instead of stopping at 2.
		return new StaticLayout(source, 0, bufferEnd, p, width, 
				align, 1.0f, 0.0f, false,
				ellipsize, ellipsizedWidth);
	}
	
	/**
	 * get the Layout by Text
	 */
	public static Layout createLayout(CharSequence text, TextPaint textPaint, int width) {
		// Null is laid out as empty text, so the range passed on is 0 to 0.
		if(text==null)
			text = emptyText;
		// The ellipsized width equals the wrap width, so for width 200 the lines wrap at 200 and
		// any ellipsis is also placed within 200.
		return createStaticLayout(text, text.length(),textPaint, width, Alignment.ALIGN_NORMAL, 
				TextUtils.TruncateAt.END, width);
	}
}
