/*
 * Shows a dim-backed guide dialog that names the system switch the user must turn on and passes
 * the switch's title and summary to a banner view. onCreate sets up a transparent window with no
 * title, inflates the layout, and lets the OK button dismiss the dialog. The app's own strings are
 * loaded first, then each is replaced by the matching string from the system Settings app when
 * that app and its resource can be found, so the wording matches what the device's Settings screen
 * shows.
 */
package nox.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.azcki.GuideBannerImageView;
import com.miralor.R;

public class UnknownSourceGuideDialog extends Dialog {
	
	private String switchTitle;
	private String switchSummary;
	
	public UnknownSourceGuideDialog(Context context) {
		super(context);
	}

	/**
	 * Reads a localized string of the Settings app by its resource name.
	 */
	private static String getSettingString(Resources resources, String settingName) {
		// getIdentifier returns 0 when no string has that name, and getString(0) then throws
		// Resources.NotFoundException, which onCreate catches.
		return resources.getString(resources.getIdentifier(settingName, "string", "com.android.settings"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Window window = getWindow();
	    if(window!=null){
	    	// requestFeature has to run before setContentView; Android throws if a window feature
	    	// is requested after content has been added.
	    	window.requestFeature(Window.FEATURE_NO_TITLE);
	        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        window.setDimAmount(0.5f);
	    }
	    setCanceledOnTouchOutside(true);
        setContentView(R.layout.nox_unknown_source_guide);
        findViewById(R.id.app_update_guide_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        //default text
        switchTitle = getContext().getString(R.string.app_update_guide_switch_title);
        switchSummary = getContext().getString(R.string.app_update_guide_switch_summary); 
		// Because the defaults were set first, a failure keeps them; if the title lookup succeeds
		// but the summary lookup throws, the title comes from Settings and the summary stays the
		// app's default.
		try {
			final Resources resources = getContext().getPackageManager().getResourcesForApplication("com.android.settings");
	        switchTitle = getSettingString(resources, "install_applications");
	        switchSummary = getSettingString(resources, "install_unknown_applications");
		}catch (PackageManager.NameNotFoundException | Resources.NotFoundException ignored) {
		}
        ((TextView)findViewById(R.id.nox_guide_dialog_content)).setText(
        		getContext().getResources().getString(R.string.nox_guide_text_content, switchTitle));
        ((GuideBannerImageView)findViewById(R.id.nox_guide_banner)).setSwitchText(switchTitle,switchSummary);
	}
}
