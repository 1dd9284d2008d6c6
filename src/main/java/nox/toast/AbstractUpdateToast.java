/*
 * Shows update toasts one after another. showToast cancels the previous toast, if it is still
 * referenced, before showing the new one from createToast. Subclasses override createToast or
 * getMessage; the default is a short text toast whose message is empty.
 */
package nox.toast;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.widget.Toast;

import com.miralor.INoxToast;
import com.miralor.data.NoxInfo;

import java.lang.ref.WeakReference;

abstract class AbstractUpdateToast implements INoxToast {

    private static WeakReference<Toast> lastToast = new WeakReference<>(null);

    @CallSuper
    @Override
    public void showToast(Context context, NoxInfo noxInfo) {
        Toast t = lastToast.get();
        if (t != null) {
            t.cancel();
        }
        t = createToast(context, noxInfo);
        lastToast = new WeakReference<>(t);
        t.show();
    }

    protected Toast createToast(Context context, NoxInfo noxInfo) {
        return Toast.makeText(context, getMessage(context, noxInfo), Toast.LENGTH_SHORT);
    }

    protected String getMessage(Context context, NoxInfo noxInfo) {
        return "";
    }

}
