/*
 * Callback contract for reporting updates to remote config, remote files and global config, and a
 * successful activation, with tag constants naming these event kinds. SimpleNeptuneReporter
 * implements every callback with an empty body, so a subclass overrides only the events it
 * handles.
 */
package org.welmero.delegate;

import java.util.List;

import org.welmero.bean.ActivationBean;
import org.welmero.bean.RemoteConfigUpdateBean;

public interface INeptuneReporter {

    String TAG_ACTIVATION = "activation";

    String TAG_SECOND_ACTIVATION = "second_activation";

    String TAG_REMOTE_CONFIG = "remote_config";

    String TAG_REMOTE_FILE = "remote_file";

    String TAG_REMOTE_GLOBAL_CONFIG = "remote_global_config";


    void onRemoteConfigUpdate(RemoteConfigUpdateBean remoteConfigBean);
    
    void onFileUpdate(String type, String path);

    /**
     * The reporter receives only the updated entries as strings, with no other detail.
     */
    void onRemoteGlobalConfigUpdate(List<String> updated);

    void onActivateSuccess(ActivationBean activationBean);

    class SimpleNeptuneReporter implements INeptuneReporter {

        @Override
        public void onRemoteConfigUpdate(RemoteConfigUpdateBean remoteConfigBean) {

        }

        @Override
        public void onFileUpdate(String type, String path) {

        }

        @Override
        public void onRemoteGlobalConfigUpdate(List<String> updated) {

        }

        @Override
        public void onActivateSuccess(ActivationBean activationInfoBean) {

        }
    }
}
