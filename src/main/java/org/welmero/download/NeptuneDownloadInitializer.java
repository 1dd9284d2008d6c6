package org.welmero.download;

import android.app.Application;
import android.content.Context;

import com.syrenor.downloadlibrary.DownloadManager;

import org.welmero.NeptuneConfigBuilder;
import org.welmero.extention.PlanetNeptune;

/**
 * Sets up Neptune's downloads in the persist process: a downloader the config does not already
 * name is the one on the app's download library, whose unfinished downloads start again here.
 */
public class NeptuneDownloadInitializer {

    public static void init(Context context) {
        NeptuneConfigBuilder config = PlanetNeptune.getInstance().getNeptuneConfig();
        if (config.getDownloader() == null) {
            config.setDownloader(new SyrenorDownloader(context));
        }
        DownloadManager.getInstance(context).init((Application) context.getApplicationContext());
    }
}
