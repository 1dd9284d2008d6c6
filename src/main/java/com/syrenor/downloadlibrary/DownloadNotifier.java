package com.syrenor.downloadlibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dorralor.lib.R;

/**
 * Notifications of the downloads, one per row id, shown as the row's visibility asks.
 */
public class DownloadNotifier {

    private static final String TAG = "syrenor_download";

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    public DownloadNotifier(Context context) {
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Progress while the download runs; at its end the result for VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
     * nothing for VISIBILITY_ONLY_PROGRESS. VISIBILITY_HIDDEN shows nothing.
     */
    void update(DownloadInfo info, String title, String mimeType, int visibility) {
        if (visibility == DownloadManager.Request.VISIBILITY_HIDDEN) {
            return;
        }
        if (Downloads.Impl.isStatusCompleted(info.mStatus)
                && visibility == DownloadManager.Request.VISIBILITY_ONLY_PROGRESS) {
            cancel(info.mId);
            return;
        }
        mNotificationManager.notify(TAG, (int) info.mId, build(info, title, mimeType));
    }

    Notification build(DownloadInfo info, String title, String mimeType) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(TextUtils.isEmpty(title)
                ? mContext.getString(R.string.download_unknown_title) : title);
        boolean finished = Downloads.Impl.isStatusCompleted(info.mStatus);
        if (info.mStatus == 200) {
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentText(mContext.getString(R.string.notification_download_complete))
                    .setAutoCancel(true);
        } else if (finished) {
            builder.setSmallIcon(R.drawable.stat_sys_warning)
                    .setContentText(mContext.getString(R.string.notification_download_failed))
                    .setAutoCancel(true);
        } else {
            builder.setSmallIcon(R.drawable.stat_sys_download_anim).setOngoing(true);
            if (info.mTotalByte > 0) {
                int percent = (int) (info.mCurrentByte * 100 / info.mTotalByte);
                builder.setProgress(100, percent, false)
                        .setContentText(mContext.getString(R.string.download_percent, percent));
            } else {
                builder.setProgress(100, 0, true);
            }
        }

        // A click opens the component the app set, telling it which download and in what state.
        DownloadManager.NotificationSetting setting = DownloadManager.getInstance(mContext).getNotificationSetting();
        if (setting != null && setting.mIntentComponent != null) {
            Intent intent = new Intent(mContext, setting.mIntentComponent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(DownloadManager.PARAM_CLICK_NOTIFICATION_ID, info.mId);
            intent.putExtra(DownloadManager.PARAM_CLICK_NOTIFICATION_TITLE, title);
            intent.putExtra(DownloadManager.PARAM_CLICK_NOTIFICATION_MIMETYPE, mimeType);
            intent.putExtra(DownloadManager.EXTRA_NOTIFICATION_DOWNLOAD_STATUS,
                    finished ? DownloadManager.DOWNLOAD_FINISHED : DownloadManager.DOWNLOAD_ONGOING);
            builder.setContentIntent(PendingIntent.getActivity(mContext, (int) info.mId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder.build();
    }

    public void cancel(long id) {
        mNotificationManager.cancel(TAG, (int) id);
    }
}
