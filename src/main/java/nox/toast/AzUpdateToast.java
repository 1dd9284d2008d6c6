/*
 * Builds a long-duration toast from a custom layout whose title and content strings are both
 * formatted with the update's app label.
 */
package nox.toast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miralor.R;
import com.miralor.data.NoxInfo;

import nox.util.AppInfoUtils;

public class AzUpdateToast extends AbstractUpdateToast {
    @Override
    protected Toast createToast(Context context, NoxInfo noxInfo) {
        Toast toast = new Toast(context);
        View l = View.inflate(context, R.layout.nox_az_toast, null);

        TextView title = (TextView) l.findViewById(R.id.nox_az_toast_title);
        TextView content = (TextView) l.findViewById(R.id.nox_az_toast_content);

        CharSequence appName = AppInfoUtils.getAppLabel(context, noxInfo.package_name, noxInfo);

        title.setText(context.getString(R.string.app_update_normal_install_title, appName));
        content.setText(context.getString(R.string.app_update_normal_install_content, appName));

        // Because a custom view is set here, the base class's getMessage is not used for this
        // toast.
        toast.setView(l);
        // LENGTH_LONG replaces the default duration of a newly constructed Toast.
        toast.setDuration(Toast.LENGTH_LONG);

        return toast;
    }
}
