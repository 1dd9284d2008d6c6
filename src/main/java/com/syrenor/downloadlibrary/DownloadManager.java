/*
 * Keeps downloads as rows of a content provider and drives them from one process-wide singleton.
 * enqueue turns a Request into ContentValues and inserts a row, while pause, resume, restart,
 * remove and the update helpers write columns on rows picked by id or URL. Reads come back in one
 * of two ways: getTaskInfoById and getTaskInfoByUrl copy raw columns into DownloadInfo, and query
 * runs a Query over UNDERLYING_COLUMNS and wraps the result in DownloadCursor, which turns raw
 * status codes into STATUS_* flags and reasons. Listeners live in a global list and a per-id map,
 * both guarded by the instance lock, and the first listener added also tries to register
 * DownloadCallbackReceiver. startDownloadService chooses a foreground service, a plain service or
 * a scheduled job from the SDK level and whether a long-stay notification or a visible unfinished
 * row exists.
 */
package com.syrenor.downloadlibrary;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvabex.common.utils.Libs;

/**
 * Obtained only through getInstance, since the constructor is private; every instance method works
 * on the application context and resolver captured there.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Public keys and values for notification intents and download status extras; no method in
     * this class reads or sends them.
     */
    public static final String ACTION_NOTIFY_DOWNLOAD = "com.syrenor.download_ACTION_NOTIFY_DOWNLOAD";

    public static final String PARAM_CLICK_NOTIFICATION_ID =
            "param_click_notification_id";

    public static final String PARAM_CLICK_NOTIFICATION_TITLE =
            "param_click_notification_title";

    // intent param. recevier distinguish which event by it
    public static final String PARAM_CLICK_NOTIFICATION_MIMETYPE =
            "param_click_notification_mimetype";

    public static final String EXTRA_NOTIFICATION_DOWNLOAD_STATUS =
            "extra_notification_download_status";

    public static final String EXTRA_DOWNLOAD_STATUS =
            "extra_download_status";

    public static final int DOWNLOAD_FINISHED = 1;
    public static final int DOWNLOAD_ONGOING = 2;

    /**
     * Error reasons start at 1000, so they never clash with the 400–599 codes that getErrorCode
     * passes through unchanged or with the PAUSED_* reasons 1–4.
     */
    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_TOO_MANY_REDIRECTS = 1005;
    /**
     * Also serves as a status value: translateStatus and translateStatus2 return it for raw status
     * 198, which is why it shows up among the STATUS_* cases in the switches below.
     */
    public static final int ERROR_INSUFFICIENT_SPACE = 1006;
    public static final int ERROR_DEVICE_NOT_FOUND = 1007;
    public static final int ERROR_CANNOT_RESUME = 1008;
    public static final int ERROR_FILE_ALREADY_EXISTS = 1009;
    public static final int ERROR_BLOCKED = 1010;
    public static final int ERROR_SERVER_PROBLEM = 1011;   // 404/500/503/493/494/495
    public static final int ERROR_BAD_NETWORK = 1012;

    /**
     * Reasons reported for waiting or paused rows; numerically they overlap the STATUS_* flags
     * (PAUSED_UNKNOWN and STATUS_PAUSED are both 4), so a caller must know whether it holds a
     * status or a reason.
     */
    public static final int PAUSED_WAITING_TO_RETRY = 1;
    public static final int PAUSED_WAITING_FOR_NETWORK = 2;
    public static final int PAUSED_QUEUED_FOR_WIFI = 3;
    public static final int PAUSED_UNKNOWN = 4;

    /**
     * Content URI of the downloads table, set once in the constructor; it is the base of every
     * query, update and per-row URI in this class.
     */
    private Uri mBaseUri = null;

    /**
     * Listeners kept for all downloads; the synchronized add, remove and clear methods change it
     * under the instance lock.
     */
    private List<DownloadListener> mGlobalListeners = new ArrayList<>();

    /**
     * Listeners per download id: the list for an id is created on first use in
     * addDownloadListener(long, ...) and dropped whole by removeDownloadListener(long).
     */
    private Map<Long, List<DownloadListener>> mPairedListeners = new HashMap<>();

    /**
     * Registered at most once, from registerCallback; mHasRegistered is set before the attempt, so
     * a registration that throws is not tried again.
     */
    private DownloadCallbackReceiver mDownloadCallbackReceiver = new DownloadCallbackReceiver();
    private boolean mHasRegistered = false;
    private ActivityLifecycleListener mActivityLifeCycleListener = null;

    private ContentResolver mResolver;

    private Context mContext;

    private String mPackageName;

    private IStatisticCallback mStatisticCallback;

    /**
     * Stores the application context rather than the caller's, so the singleton does not keep an
     * Activity alive; packageName becomes the notificationpackage column of every enqueued row.
     */
    private DownloadManager(Context context, String packageName) {
        mPackageName = packageName;
        mContext = context.getApplicationContext();
        mResolver = mContext.getContentResolver();
        mBaseUri = Downloads.Impl.getContentUri(mContext);

    }

    /**
     * Column names public API
     */
    public final static String COLUMN_ID = "_id",
            COLUMN_LOCAL_FILENAME = "local_filename",
            COLUMN_MEDIA_TYPE = "media_type",
            COLUMN_TITLE = "title",
            COLUMN_DESCRIPTION = "description",
            COLUMN_URI = "uri",
            COLUMN_LAST_MODIFIED_TIMESTAMP = "last_modified_timestamp",
            COLUMN_STATUS = "status",
            COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far",
            COLUMN_TOTAL_SIZE_BYTES = "total_size",
            COLUMN_LOCAL_URI = "local_uri",
            COLUMN_REASON = "reason";


    /**
     * Value of {@link #COLUMN_STATUS} when the download is waiting to start.
     */
    public final static int STATUS_PENDING = 1 << 0;

    /**
     * Value of {@link #COLUMN_STATUS} when the download is currently running.
     */
    public final static int STATUS_RUNNING = 1 << 1;

    /**
     * Value of {@link #COLUMN_STATUS} when the download is waiting to retry or resume.
     */
    public final static int STATUS_PAUSED = 1 << 2;

    /**
     * Value of {@link #COLUMN_STATUS} when the download has successfully completed.
     */
    public final static int STATUS_SUCCESSFUL = 1 << 3;

    /**
     * Value of {@link #COLUMN_STATUS} when the download has failed.
     */
    public final static int STATUS_FAILED = 1 << 4;

    /**
     * Value of {@link #COLUMN_STATUS} when the download is waiting to retry.
     */
    public final static int STATUS_WAITING_TO_RETRY = 1 << 5;

    /**
     * Value of {@link #COLUMN_STATUS} when the download is waiting for a network.
     */
    public final static int STATUS_WAITING_FOR_NETWORK = 1 << 6;

    /**
     * 2147483648 is 2^31 bytes and the recommended limit below is 2^30; both are returned
     * unchanged by the static getters.
     */
    private static final long DOWNLOAD_MAX_BYTES_OVER_MOBILE = 2147483648L;
    /* Recommended max size for a download made over mobile */
    private static final long DOWNLOAD_RECOMMENDED_MAX_BYTES_OVER_MOBILE = 1073741824L;

    /**
     * Null until setNotificationSetting runs; canStartForegroundService treats null, a null
     * notification or id -1 as no long-stay notification.
     */
    private NotificationSetting mNotificationSetting;

    private DownloadParamConfig mDownloadParamConfig;

    /**
     * Plain holder with public mutable fields; callers fill in the long-stay notification after
     * construction, and until both it and its id are set, canStartForegroundService falls back to
     * scanning the table.
     */
    public static class NotificationSetting {

        // Open file with default handler when user click notification
        public static final int ACTION_TYPE_OPEN_FILE = 1;

        // Show all the downloaded items
        public static final int ACTION_TYPE_SHOW_LIST = 2;

        public Notification mLongStayNotification;
        public int mLongStayNotificationId;

        public int mClickAction;

        public Class mIntentComponent;

        public NotificationSetting(int clickAction, Class intentComponent) {
            mLongStayNotification = null;
            // -1 marks an unset id; canStartForegroundService checks for this exact value.
            mLongStayNotificationId = -1;
            mClickAction = clickAction;
            mIntentComponent = intentComponent;
        }

    }

    /**
     * Column names for public API
     */
    public final static String[] UNDERLYING_COLUMNS = new String[] {
            "_id",
            "_data AS " + COLUMN_LOCAL_FILENAME,
            "mediaprovider_uri",
            "destination",
            "title",
            "description",
            "uri",
            "status",
            "hint",
            "mimetype AS " + COLUMN_MEDIA_TYPE,
            "total_bytes AS " + COLUMN_TOTAL_SIZE_BYTES,
            "lastmod AS " + COLUMN_LAST_MODIFIED_TIMESTAMP,
            "current_bytes AS " + COLUMN_BYTES_DOWNLOADED_SO_FAR,
            "control",
            "allowed_network_types",
            "mediaprovider_uri",

            /* add the following 'computed' columns to the cursor.
            * they are not 'returned' by the database, but their inclusion
            * eliminates need to have lot of methods in CursorTranslator
            */
            "'placeholder' AS " + COLUMN_LOCAL_URI,
            "'placeholder' AS " + COLUMN_REASON };

    /**
     * Maps a raw failed status to a reason. Codes 400–487 and 500–599 come back as themselves;
     * codes below 400, 488–499 and 600 and up reach the switch. Examples: 416 returns 416, 488
     * returns ERROR_FILE_ALREADY_EXISTS (1009), 199 returns ERROR_DEVICE_NOT_FOUND (1007), and an
     * unlisted code such as 600 returns ERROR_UNKNOWN (1000).
     */
    private static int getErrorCode(int status)
    {
        if ((400 <= status && status < 488) || (500 <= status && status < 600)) {
            return status;
        }

        switch (status) {
            case 199:
                return ERROR_DEVICE_NOT_FOUND;

            case 404:
            case 493:
            case 494:
            case 495:
            case 500:
            case 503:
                return ERROR_SERVER_PROBLEM;

            case 488:
                return ERROR_FILE_ALREADY_EXISTS;

            case 489:
                return ERROR_CANNOT_RESUME;

            case 492:
                return ERROR_FILE_ERROR;

            case 497:
                return ERROR_TOO_MANY_REDIRECTS;

            case 498:
                return ERROR_BLOCKED;

            case 499:
                return ERROR_BAD_NETWORK;

            default:
                return ERROR_UNKNOWN;
        }
    }

    /**
     * Only raw 198 has a specific reason; every other code, 193 included, reports PAUSED_UNKNOWN
     * (4).
     */
    private static int getPausedReason(int status)
    {
        switch (status) {
            case 198:
                return DownloadManager.ERROR_INSUFFICIENT_SPACE;
            default:
                return DownloadManager.PAUSED_UNKNOWN;
        }
    }

    /**
     * Get the maximum size, in bytes, allowed for a download over a mobile network.
     */
    public static Long getMaxBytesOverMobile(Context context) {

        // The context argument is not used; the limit is the fixed constant.
        return DOWNLOAD_MAX_BYTES_OVER_MOBILE;
    }

    /**
     * Get the download manager's recommended max bytes over a mobile network
     *
     * @return the recommended maximum size, in bytes, allowed for a download to
     *         be initiated over a mobile network.
     */
    public static Long getRecommendedMaxBytesOverMobile(Context context) {
        return DOWNLOAD_RECOMMENDED_MAX_BYTES_OVER_MOBILE;
    }

    /**
     * Query download task info, return null if no tasks match the given query
     */
    public DownloadInfo getTaskInfoById(long id) {
        // Stays null when the cursor is null or empty, which is how a caller learns that no row
        // has this id.
        DownloadInfo downloadInfo = null;
        // Reads raw columns with a null projection and a bound _id argument, bypassing Query and
        // DownloadCursor: mStatus is the provider's raw code (such as 190 or 200), not a STATUS_*
        // flag, and this selection does not add the deleted filter that Query adds.
        Cursor cr = mResolver
                .query(mBaseUri, null, getWhereClauseForIds(new long[]{id}), getWhereArgsForIds(new long[]{id}), null);
        if (cr != null) {
            if (cr.moveToFirst()) {
                downloadInfo = new DownloadInfo();
                downloadInfo.mId = cr.getInt(cr.getColumnIndex("_id"));
                downloadInfo.mStatus = cr.getInt(cr.getColumnIndex("status"));
                downloadInfo.mCurrentByte = cr.getInt(cr
                        .getColumnIndex("current_bytes"));
                downloadInfo.mTotalByte = cr.getInt(cr.getColumnIndex("total_bytes"));
                downloadInfo.mControl = cr.getInt(cr.getColumnIndex("control"));
                downloadInfo.mFailedMsg = cr.getString(cr
                        .getColumnIndex("errorMsg"));
                downloadInfo.mFileName = cr.getString(cr
                        .getColumnIndex("_data"));
            }
            cr.close();
        }
        return downloadInfo;
    }

    /**
     * Returns null for an empty or null url or a null cursor, but an empty list when nothing
     * matches; each matching row becomes one DownloadInfo with raw columns, as in getTaskInfoById.
     */
    public List<DownloadInfo> getTaskInfoByUrl(String url) {
        List<DownloadInfo> downloadInfoList = null;
        if (!TextUtils.isEmpty(url)) {
            // The url is passed as a bound argument rather than joined into the selection text, so
            // quotes in it cannot change the clause.
            String where = "uri = ?";
            Cursor cr = mResolver
                    .query(mBaseUri, null, where, new String[]{url}, null);
            if (cr != null) {
                downloadInfoList = new ArrayList<>();
                while (cr.moveToNext()) {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.mId = cr.getInt(cr.getColumnIndex("_id"));
                    downloadInfo.mStatus = cr.getInt(cr.getColumnIndex("status"));
                    downloadInfo.mCurrentByte = cr.getInt(cr
                            .getColumnIndex("current_bytes"));
                    downloadInfo.mTotalByte = cr.getInt(cr.getColumnIndex("total_bytes"));
                    downloadInfo.mControl = cr.getInt(cr.getColumnIndex("control"));
                    downloadInfo.mFailedMsg = cr.getString(cr
                            .getColumnIndex("errorMsg"));
                    downloadInfo.mFileName = cr.getString(cr
                            .getColumnIndex("_data"));
                    downloadInfoList.add(downloadInfo);
                }
                cr.close();
            }
        }
        return downloadInfoList;
    }

    /**
     * Returns the uri column of the first row matched by any of the ids, or null; no sort order is
     * given, so with several ids which row comes first is up to the provider.
     */
    public String getReDownloadDataById(long ...ids) {
        Cursor cr = mResolver
                .query(mBaseUri, null, getWhereClauseForIds(ids), getWhereArgsForIds(ids), null);
        if (cr != null) {
            if (cr.moveToFirst()) {
                String result = cr.getString(cr.getColumnIndex("uri"));
                // Each exit path closes the cursor before returning.
                cr.close();
                return result;
            }
            cr.close();
        }
        return null;
    }

    /**
     * Scans rows newest _id first and stops at the first raw status that
     * Downloads.Impl.isStatusDownloading accepts; a null cursor counts as no task.
     */
    public boolean hasDownloadingTask() {
        boolean hasDownloadTask = false;
        // No selection is passed, so unlike Query this scan does not add the deleted != '1'
        // filter.
        Cursor cursor = mResolver.query(mBaseUri, null, null, null,
                "_id DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                if (Downloads.Impl.isStatusDownloading(status)) {
                    hasDownloadTask = true;
                    break;
                }
            }
            cursor.close();
        }
        return hasDownloadTask;
    }

    public void setNotificationSetting(NotificationSetting notificationSetting) {
        mNotificationSetting = notificationSetting;
    }

    public NotificationSetting getNotificationSetting() {
        return mNotificationSetting;
    }

    /**
     * Class-level synchronized, so two threads cannot both see sInstance as null and build two
     * managers; the first caller's context fixes the package name and application context, and
     * later contexts are ignored.
     */
    public static synchronized DownloadManager getInstance(Context context)
    {
        if (sInstance == null) {
            sInstance = new DownloadManager(context,
                    context.getPackageName());
        }
        return sInstance;
    }

    /**
     * change task's download network' type
     */
    public void changeAllowNetworkType(long id, int newAllowNetworkType) {
        // Writes the value unchecked; Request uses NETWORK_MOBILE (1), NETWORK_WIFI (2) or
        // ALL_NETWORK (-1) for this column.
        ContentValues values = new ContentValues();
        values.put("allowed_network_types", newAllowNetworkType);
        mResolver.update(mBaseUri, values,
                getWhereClauseForIds(new long[]{id}), getWhereArgsForIds(new long[]{id}));
    }

    /**
     * set task's download total bytes
     */
    public void setDownloadsTotalBytes(long id, long newTotalBytes) {
        ContentValues values = new ContentValues();
        values.put("total_bytes", newTotalBytes);
        mResolver.update(mBaseUri, values,
                getWhereClauseForIds(new long[]{id}), getWhereArgsForIds(new long[]{id}));
    }

    /**
     * pause task
     */
    public void pauseDownload(long... ids) {
        Query query = new Query().setFilterById(ids);
        Cursor cursor = query(query);

        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
            }
        } finally {
            cursor.close();
        }

        // Sets control to 1 on every row matched by the ids whatever its status; resumeDownload
        // writes 0 back to the same column.
        ContentValues values = new ContentValues();
        values.put("control", 1);
        mResolver.update(mBaseUri, values,
                getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * resume task
     */
    public void resumeDownload(long id) {
        // The cursor comes from query, so COLUMN_STATUS is read through DownloadCursor: raw 193
        // reads as STATUS_PAUSED and raw 198 as ERROR_INSUFFICIENT_SPACE, which is why that error
        // constant sits among the status checks below.
        Query query = new Query().setFilterById(id);
        Cursor cursor = query(query);
        // Starts true and is cleared by any matching row that reads as pending, running,
        // successful or failed.
        boolean needUpdateStatus = true;

        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
                // the status is reset only if every matching task is paused or waiting
                if (status != DownloadManager.STATUS_PAUSED
                        && status != DownloadManager.STATUS_WAITING_TO_RETRY
                        && status != DownloadManager.STATUS_WAITING_FOR_NETWORK
                        && status != DownloadManager.ERROR_INSUFFICIENT_SPACE) {
                    needUpdateStatus = false;
                }
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();

        // Only a stopped row has its raw status put back to 190, which translateStatus reports as
        // STATUS_PENDING. Example: raw 195 (waiting for network) becomes 190, while raw 200 stays
        // 200 and only its control changes.
        if (needUpdateStatus) {
            values.put("status", 190);
        }
        // Written whether or not the status changes, undoing the 1 that pauseDownload sets.
        values.put("control", 0);
        // Updates the single row through its per-id URI rather than a where clause.
        mResolver.update(getDownloadUri(id), values,
                null, null);
    }

    /**
     * resume task
     */
    public void resumeDownload(String url) {
        // Unlike the id overload, this resets status to 190 and control to 0 on every row with
        // this uri without reading their current state, so a finished or failed row with the same
        // URL is queued again as well.
        ContentValues values = new ContentValues();
        values.put("status", 190);
        values.put("control", 0);
        mResolver.update(mBaseUri, values, "uri=?", new String[]{url});
    }

    public void setStatisticCallback(IStatisticCallback callback) {
        mStatisticCallback = callback;
    }

    public IStatisticCallback getStatisticCallback() {
        return mStatisticCallback;
    }

    /**
     * set title of file 1. make sure there is not other file locate in the
     * "/storage/emulated/0/Download" folder with the same name; 2. in this
     * case, title and _data must be updated together
     */
    public void updateFileTitle(String title, String localFilePath, long id) {
        // scanned is set to 0, the value buildContentValues writes when scanning was allowed;
        // title and _data change in the same update.
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", localFilePath);
        values.put("scanned", 0);
        mResolver.update(mBaseUri, values,
                getWhereClauseForIds(new long[]{id}), getWhereArgsForIds(new long[]{id}));
    }

    /**
     * enqueue new task
     */
    public long enqueue(Request request) {
        // Returns the new row id parsed from the last segment of the inserted URI, or -1 when
        // insert returns null or anything in the block throws (a non-numeric segment included);
        // the exception is swallowed, so -1 is the only sign of failure.
        try {
            ContentValues values = request.buildContentValues(mPackageName);
            // Builds the content URI again instead of using mBaseUri; both come from
            // Downloads.Impl.getContentUri with the same context.
            Uri downloadUri = mResolver.insert(Downloads.Impl.getContentUri(mContext),
                    values);
            if (downloadUri != null) {
                long id = Long.parseLong(downloadUri.getLastPathSegment());
                // The request's listener can only be bound once the id is known;
                // addDownloadListener also registers the broadcast receiver if that has not
                // happened yet.
                if (request.downloadListener != null) {
                    addDownloadListener(id, request.downloadListener);
                }
                return id;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Records a file already on disk as a finished download row built by toContentValues; the
     * returned URI is discarded, so the caller gets no id.
     */
    public void insert(File file) {
        if (mResolver != null) {
            mResolver.insert(Downloads.Impl.getContentUri(mContext), toContentValues(file));
        }
    }

    /**
     * Sets the row's visibility to VISIBILITY_HIDDEN (2) and cancels this id's notification
     * straight away through a new DownloadNotifier, instead of only changing the row as
     * markNotified does.
     */
    public void updataTaskNotifyToHide(long id) {
        ContentValues values = new ContentValues();
        values.put("visibility", Request.VISIBILITY_HIDDEN);
        mResolver.update(mBaseUri, values,
                getWhereClauseForIds(new long[]{id}), getWhereArgsForIds(new long[]{id}));

        // cancel the notification right away
        DownloadNotifier downloadCancel = new DownloadNotifier(mContext);
        downloadCancel.cancel(id);
    }

    /**
     * Builds a row for an existing file: raw status 200 (STATUS_SUCCESSFUL per translateStatus),
     * destination 6 (one of the three values getLocalUri resolves to a file path), hint set to the
     * parent directory, and total_bytes equal to current_bytes. Example: a 5000-byte file gives
     * total_bytes = current_bytes = 5000 and lastmod from the file's modification time.
     */
    private ContentValues toContentValues(File file) {
        ContentValues values = new ContentValues();

        values.put("notificationpackage", mPackageName);
        values.put("destination", 6);
        values.put("hint", file.getParent());
        values.put("title", file.getName());
        values.put("_data", file.getAbsolutePath());
        values.put("scanned", false);
        values.put("status", 200);
        values.put("deleted", false);
        values.put("is_visible_in_downloads_ui", true);
        values.put("total_bytes", file.length());
        values.put("current_bytes", file.length());
        values.put("lastmod", file.lastModified());
        values.put("visibility", 0);
        values.put("mimetype", MimeTypeUtils.getMimeType(file.getAbsolutePath()));
        return values;
    }

    /**
     * remove task from db which mark the _DELETED column to `1`
     */
    public int remove(long... ids) {
        // Soft delete: rows stay in the table with deleted = 1 and Query.runQuery filters them
        // out, whereas removeAll deletes rows outright.
        return markRowDeleted(ids);
    }

    /**
     * Filter and sort options used by {@link DownloadManager#query}.
     */
    public static class Query {

        /**
         * Sort direction constants.
         */
        public final static int ORDER_ASCENDING = 1;
        public final static int ORDER_DESCENDING = 2;

        /**
         * Null means no id filter; when set, runQuery adds one _id = ? term per id and binds the
         * ids as the only selection arguments.
         */
        private long[] filterIds = null;
        // bit field of the STATUS_* values that the query should return
        private Integer filterStatusFlags = null;

        /**
         * The defaults give an order of lastmod DESC, most recently modified first.
         */
        private String orderColumn = "lastmod";
        private int orderDirection = ORDER_DESCENDING;

        /**
         * When true, runQuery adds is_visible_in_downloads_ui != '0' to the selection.
         */
        private boolean onlyVisibleInUi = false;

        /**
         * Include only the downloads with the given IDs.
         */
        public Query setFilterById(long... ids) {
            // Keeps the array itself, so later changes to the caller's array change the filter.
            filterIds = ids;
            return this;
        }

        /**
         * Include only the downloads that are visible in the downloads ui
         */
        public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
            onlyVisibleInUi = value;
            return this;
        }

        /**
         * Join the clauses with the given conjunction
         */
        private String joinClauses(String conjunction, Iterable<String> clauses) {
            // Puts the conjunction only between clauses, never before the first; an empty iterable
            // gives an empty string. Example: ["a", "b"] with " AND " gives "a AND b".
            StringBuilder fullSelection = new StringBuilder();
            boolean start = true;
            for (String clause : clauses) {
                if (!start) {
                    fullSelection.append(conjunction);
                }
                fullSelection.append(clause);
                start = false;
            }
            return fullSelection.toString();
        }

        /**
         * Quotes the number as a literal. Example: statusClause(">=", 400) gives status>='400'.
         */
        private String statusClause(String operator, int value) {
            return COLUMN_STATUS + operator + "'" + value + "'";
        }

        /**
         * Builds the selection from parts joined with AND: the optional id group, the optional
         * status group, the optional visibility test and always the deleted test. Example: ids {3,
         * 7} alone give (_id = ? OR _id = ? ) AND deleted != '1' with args ["3", "7"] and order
         * lastmod DESC.
         */
        Cursor runQuery(ContentResolver resolver, String[] projection, Uri baseUri) {
            List<String> selectionParts = new ArrayList<String>();
            String[] selectionArgs = null;

            // Only the id clause uses bound arguments; every other part is literal text, so
            // selectionArgs stays null when no ids are set.
            if (filterIds != null) {
                selectionParts.add(getWhereClauseForIds(filterIds));
                selectionArgs = getWhereArgsForIds(filterIds);
            }

            // Each set flag adds raw status codes. Example: STATUS_PENDING | STATUS_SUCCESSFUL
            // gives status='190' OR status='200', and STATUS_FAILED adds the range 400 to 599.
            if (filterStatusFlags != null) {
                List<String> parts = new ArrayList<String>();
                if ((filterStatusFlags & STATUS_PENDING) != 0) {
                    parts.add(statusClause("=", 190));
                }
                if ((filterStatusFlags & STATUS_RUNNING) != 0) {
                    parts.add(statusClause("=", 192));
                }
                if ((filterStatusFlags & STATUS_PAUSED) != 0) {
                    parts.add(statusClause("=", 193));
                }
                // One flag covers two raw codes here, 195 and 196.
                if ((filterStatusFlags & STATUS_WAITING_FOR_NETWORK) != 0) {
                    parts.add(statusClause("=", 195));
                    parts.add(statusClause("=", 196));
                }
                if ((filterStatusFlags & STATUS_WAITING_TO_RETRY) != 0) {
                    parts.add(statusClause("=", 194));
                }
                if ((filterStatusFlags & STATUS_SUCCESSFUL) != 0) {
                    parts.add(statusClause("=", 200));
                }
                if ((filterStatusFlags & STATUS_FAILED) != 0) {
                    parts.add("(" + statusClause(">=", 400) + " AND "
                            + statusClause("<", 600) + ")");
                }
                selectionParts.add(joinClauses(" OR ", parts));
            }

            if (onlyVisibleInUi) {
                selectionParts.add("is_visible_in_downloads_ui != '0'");
            }

            // Added unconditionally, so rows soft-deleted by remove or markRowDeleted never appear
            // in query results, and selectionParts is never empty.
            selectionParts.add("deleted != '1'");

            String selection = joinClauses(" AND ", selectionParts);
            // Any direction other than ORDER_ASCENDING sorts descending.
            String orderDirectionString = (orderDirection == ORDER_ASCENDING ? "ASC" : "DESC");
            String orderBy = orderColumn + " " + orderDirectionString;

            return resolver.query(baseUri, projection, selection, selectionArgs, orderBy);
        }

    }

    /**
     * Soft-deletes by setting deleted = 1: a single id is updated through its per-row URI, several
     * through an OR'd _id clause, and the result is the provider's count of updated rows.
     */
    public int markRowDeleted(long... ids) {
        // Empty input is refused here; otherwise getWhereClauseForIds would be called with no ids
        // and return the selection ().
        if (ids == null || ids.length == 0) {
            // called with nothing to remove!
            throw new IllegalArgumentException("input param 'ids' can't be null");
        }
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        if (ids.length == 1) {
            return mResolver.update(ContentUris.withAppendedId(mBaseUri, ids[0]), values, null, null);
        }
        return mResolver.update(mBaseUri, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Sets the rows' visibility to Request.VISIBILITY_HIDDEN.
     */
    public int markNotified(long... ids) {
        // Same one-versus-many split as markRowDeleted, writing visibility = VISIBILITY_HIDDEN
        // instead; it does not cancel any notification itself.
        if (ids == null || ids.length == 0) {
            throw new IllegalArgumentException("input param 'ids' can't be null");
        }
        ContentValues values = new ContentValues();
        values.put("visibility", Request.VISIBILITY_HIDDEN);
        if (ids.length == 1) {
            return mResolver.update(ContentUris.withAppendedId(mBaseUri, ids[0]), values, null, null);
        }
        return mResolver.update(mBaseUri, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Request parameters to use when enqueueing a download.
     */
    public static class Request {

        /**
         * Values for the allowed_network_types column; a Request uses NETWORK_WIFI unless
         * setAllowedNetworkTypes changes it.
         */
        public final static int NETWORK_MOBILE = 1;

        public final static int NETWORK_WIFI = 2;

        public final static int ALL_NETWORK = -1;

        /**
         * Values for the visibility column, with VISIBILITY_VISIBLE_NOTIFY_COMPLETED as the
         * default; VISIBILITY_HIDDEN (2) is the value canStartForegroundService leaves out with
         * visibility<>'2'.
         */
        public final static int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
        public final static int VISIBILITY_HIDDEN = 2;
        public final static int VISIBILITY_ONLY_PROGRESS = 3;

        /**
         * Not written to the row; enqueue binds it to the new id as a per-download listener.
         */
        private DownloadListener downloadListener;

        private Uri sourceUri;
        /**
         * When true, buildContentValues writes destination 5 instead of the default 4.
         */
        private boolean systemPath = false;

        /**
         * Kept in insertion order, duplicates included; each pair becomes its own http_header_N
         * column.
         */
        private List<Pair<String, String>> requestHeaders = new ArrayList<Pair<String, String>>();
        private CharSequence title;
        private CharSequence description;
        private String mimeType;

        private boolean allowRoaming = true;
        private int allowedNetworkTypes = NETWORK_WIFI;
        private boolean visibleInDownloadsUi = true;
        /**
         * -1 unless setTotalSize is called; it goes into total_bytes unchanged.
         */
        private long totalSize = -1;

        /**
         * Becomes scanned = 0 when true and scanned = 2 when false.
         */
        private boolean allowScanning = false;
        private Uri destinationUri;

        private int notificationVisibility = VISIBILITY_VISIBLE_NOTIFY_COMPLETED;

        /**
         * Refuses null and any scheme other than http or https before anything is stored, so every
         * Request holds a non-null source URI.
         */
        public Request(Uri url) {
            if (url == null) {
                throw new NullPointerException();
            }
            String scheme = url.getScheme();
            if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + url);
            }
            sourceUri = url;
        }

        /**
         * Set the local destination for the downloaded file to a file inside
         * the given directory, creating the directory if needed.
         *
         * @param filePath  the directory to download into
         * @param fileName  the name of the file within that directory
         * @return this object
         * @throws IllegalStateException If the directory exists as a file
         *                               or cannot be created.
         */
        public Request setDestinationInExternalPublicDir(String filePath, String fileName) {
            // filePath is treated as a directory and created with its parents if missing; a
            // regular file at that path, or a failed mkdirs, throws IllegalStateException before
            // any destination is set.
            File file = new File(filePath);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    throw new IllegalStateException(file.getAbsolutePath() +
                            " already exists and is not a directory");
                }
            } else {
                if (!file.mkdirs()) {
                    throw new IllegalStateException("Unable to create directory: "+
                            file.getAbsolutePath());
                }
            }
            // A null fileName clears destinationUri instead of pointing at the directory.
            setDestinationInDir(file, fileName);
            return this;
        }

        /**
         * Set the local destination for the downloaded file.
         * <p>
         * The downloaded file is not scanned by MediaScanner. But it can be
         * made scannable by calling {@link DownloadManager.Request#allowScanningByMediaScanner()}.
         *
         * @return this object
         */
        public Request setDestinationUri(Uri uri) {
            // Replaces any destination set by setDestinationInExternalPublicDir; whichever of the
            // two runs last wins.
            destinationUri = uri;
            return this;
        }

        /**
         * Set the destination to subPath inside base; a null subPath clears it.
         */
        private void setDestinationInDir(File base, String subPath) {
            if (subPath == null) {
                destinationUri = null;
                return;
            }
            destinationUri = Uri.withAppendedPath(Uri.fromFile(base), subPath);
        }

        /**
         * If the file to be downloaded is to be scanned by MediaScanner, this method
         * should be called before {@link DownloadManager#enqueue}
         * is called.
         */
        public void allowScanningByMediaScanner() {
            allowScanning= true;
        }

        /**
         * Set whether this download should be displayed in the Downloads UI. True by
         * default.
         * @param isVisible whether to display this download in the Downloads UI
         * @return this object
         */
        public Request setVisibleInDownloadsUi(boolean isVisible) {
            visibleInDownloadsUi = isVisible;
            return this;
        }

        /**
         * @param description the description of this download
         * @return this object
         */
        public Request setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        /**
         * @param title the title of this download
         * @return this object
         */
        public Request setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the MIME type of this download.
         * @param mimeType the MIME type of this download
         * @return this object
         */
        public Request setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /**
         * Set whether this download goes to the system path destination.
         *
         * @param isSystemPath whether to use the system path destination
         * @return this object
         */
        public Request isSystemPath(boolean isSystemPath) {
            systemPath = isSystemPath;
            return this;
        }

        /**
         * Set default download's listener
         *
         * @return this object
         */
        public Request setDownloadListener(DownloadListener downloadListener) {
            this.downloadListener = downloadListener;
            return this;
        }

        /**
         * Set the visibility of the notifications during the download.
         *
         * @return this object
         */
        public Request setNotificationVisibility(int visibility) {
            this.notificationVisibility = visibility;
            return this;
        }

        /**
         * Set alllowed download network types.
         *
         * @return this object
         */
        public Request setAllowedNetworkTypes(int flags) {
            this.allowedNetworkTypes = flags;
            return this;
        }

        /**
         * Add a custom header that will be used when fetching the file over HTTP or HTTPS.
         *
         * @param header the header name, which may not contain ':'
         * @param value the header value; null is stored as an empty string
         * @return this object
         */
        public Request addRequestHeader(String header, String value) {
            // ':' is refused in the name because putRequestHeaders joins name and value with ": "
            // into one string; a null value becomes empty, so ("X-Token", null) is stored as
            // "X-Token: ".
            if (header == null) {
                throw new NullPointerException("header cannot be null");
            }
            if (header.contains(":")) {
                throw new IllegalArgumentException("header may not contain ':'");
            }
            if (value == null) {
                value = "";
            }
            requestHeaders.add(Pair.create(header, value));
            return this;
        }

        /**
         * Set the total size of the file being downloaded.
         *
         * @return this object
         */
        public Request setTotalSize(long totalSize) {
            this.totalSize = totalSize;
            return this;
        }

        /**
         * Set if download to be performed when the device is roaming.
         *
         * @return this object
         */
        public Request setAllowedOverRoaming(boolean allowed) {
            allowRoaming = allowed;
            return this;
        }

        /**
         * Stores value.toString(), so a styled CharSequence title or description keeps only its
         * text; a null value leaves the column unset rather than writing null.
         */
        private void putIfNotNull(ContentValues contentValues, String key, Object value) {
            if (value != null) {
                contentValues.put(key, value.toString());
            }
        }

        /**
         * Numbers the columns from 0 in list order. Example: pairs (A, 1) and (B, 2) become
         * http_header_0 = "A: 1" and http_header_1 = "B: 2".
         */
        private void putRequestHeaders(ContentValues values) {
            int index = 0;
            for (Pair<String, String> pair : requestHeaders) {
                String headerString = pair.first + ": " + pair.second;
                String headerIKey = "http_header_" + index;
                values.put(headerIKey, headerString);
                index++;
            }
        }

        /**
         * Called by enqueue with the manager's package name; each row starts at raw status 190,
         * which translateStatus reports as STATUS_PENDING.
         */
        ContentValues buildContentValues(String packageName) {
            ContentValues values = new ContentValues();

            // The constructor already rejects a null source, and Java asserts run only when
            // enabled, so this line never changes the result.
            assert sourceUri != null;
            values.put("uri", sourceUri.toString());

            values.put("is_public_api", true);

            values.put("notificationpackage", packageName);

            if (systemPath) {
                values.put("destination", 5);
            } else {
                values.put("destination", 4);
            }
            // The chosen destination is sent as hint; with none, hint is left unset.
            if (destinationUri != null) {
                values.put("hint", destinationUri.toString());
            }
            values.put("scanned", (allowScanning) ? 0 : 2);
            if (!requestHeaders.isEmpty()) {
                putRequestHeaders(values);
            }
            putIfNotNull(values, "title", title);
            putIfNotNull(values, "description", description);
            putIfNotNull(values, "mimetype", mimeType);
            values.put("visibility", notificationVisibility);

            values.put("allowed_network_types", allowedNetworkTypes);
            values.put("allow_roaming", allowRoaming);
            values.put("is_visible_in_downloads_ui", visibleInDownloadsUi);

            // -1 when setTotalSize was never called.
            values.put("total_bytes", totalSize);

            values.put("status", 190);
            return values;
        }
    }

    /**
     * Empties both listener collections but leaves the receiver registered and mHasRegistered
     * true.
     */
    public synchronized void clearListener() {
        mGlobalListeners.clear();
        mPairedListeners.clear();
    }

    /**
     * Created lazily by getInstance under the class lock, the same lock registerCallback takes.
     */
    private static DownloadManager sInstance = null;

    /**
     * add listener for a download with long type of id
     *
     * @param id task id
     */
    public synchronized void addDownloadListener(long id,
                                                 DownloadListener downloadListener) {
        // Negative ids, such as the -1 that enqueue returns on failure, are rejected.
        if (id < 0) {
            throw new IllegalArgumentException("id must be >= 0");
        }

        // The receiver is registered, or its registration attempted, before the listener is
        // stored.
        registerCallback();

        // The list for an id is created on first use, and a listener already in it is not added
        // twice; the same listener may still sit under several ids and in the global list.
        if (!mPairedListeners.containsKey(id)) {
            mPairedListeners.put(id, new ArrayList<DownloadListener>());
        }
        if (!mPairedListeners.get(id).contains(downloadListener)) {
            mPairedListeners.get(id).add(downloadListener);
        }
    }

    /**
     * add global download listener, maybe the id of task is unknown
     */
    public synchronized void addDownloadListener(DownloadListener downloadListener) {
        if (downloadListener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }

        registerCallback();

        // A listener already present, by equals, is not added again.
        if (!mGlobalListeners.contains(downloadListener)) {
            mGlobalListeners.add(downloadListener);
        }
    }

    /**
     * remove listener for a download with long type of id
     *
     * @param id task id
     */
    public synchronized void removeDownloadListener(long id) {
        // Drops every listener bound to that id at once; this class has no way to remove one
        // listener from an id's list.
        mPairedListeners.remove(id);
    }

    /**
     * remove global download listener
     */
    public synchronized void removeDownloadListener(DownloadListener downloadListener) {
        mGlobalListeners.remove(downloadListener);
    }

    /**
     * Locks on the class while being called from synchronized instance methods, so callers take
     * the instance lock and then the class lock.
     */
    private void registerCallback() {
        synchronized (DownloadManager.class) {
            // The flag is set before registerReceiver runs, so if registration throws, the
            // exception is swallowed and later calls skip the attempt.
            if (!mHasRegistered) {
                mHasRegistered = true;
                try {
                    mContext.registerReceiver(mDownloadCallbackReceiver,
                            mDownloadCallbackReceiver.getIntentFilter());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Schedules job id 1 for the job service named by string, but only if no job with that id is
     * pending: it may start at once, must run within 30 seconds (1000 * 30 ms), accepts any
     * network and needs neither charging nor idle; scheduling errors are swallowed.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void startDownloadJobService(Context context){
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // getPendingJob exists only from API 24, which the annotation records;
        // startDownloadService calls this method only on API 26 and up.
        JobInfo jobInfo = jobScheduler.getPendingJob(1);
        if (null == jobInfo) {
            try {
                jobScheduler.schedule(new JobInfo.Builder(1,
                        new ComponentName(context.getPackageName(),
                                "com.syrenor.downloadlibrary.DownloadJobService")).
                        setMinimumLatency(0).
                        setOverrideDeadline(1000 * 30).
                        setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).
                        setRequiresCharging(false).
                        setRequiresDeviceIdle(false).build());
            } catch (Exception e) {
            }
        }
    }

    /**
     * With isCheckDownloadTask true, nothing starts unless hasDownloadingTask finds a downloading
     * row. On API 26 and up a foreground service is started only when canStartForegroundService
     * allows it and the job is scheduled otherwise; below 26 a plain startService is used, with
     * errors swallowed.
     */
    public void startDownloadService(boolean isCheckDownloadTask){
        if (!isCheckDownloadTask || hasDownloadingTask()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!canStartForegroundService()) {
                    startDownloadJobService(mContext);
                } else {
                    Intent intent = new Intent();
                    // The service class is given by string name under this app's package, which
                    // makes the intent explicit.
                    intent.setClassName(mContext.getPackageName(), "com.syrenor.downloadlibrary.DownloadService");
                    intent.setPackage(mContext.getPackageName());
                    mContext.startForegroundService(intent);
                    // Once the foreground service has been requested, any pending job 1 left by
                    // startDownloadJobService is cancelled.
                    JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    JobInfo jobInfo = jobScheduler.getPendingJob(1);
                    if (null != jobInfo) {
                        jobScheduler.cancel(1);
                    }
                }
            } else  {
                try {
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(), "com.syrenor.downloadlibrary.DownloadService");
                    intent.setPackage(mContext.getPackageName());
                    mContext.startService(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns true at once when both a long-stay notification and its id are set. Otherwise it
     * scans rows whose visibility is not 2 (VISIBILITY_HIDDEN), newest first, and returns true at
     * the first raw status that Downloads.Impl counts as neither an error nor completed; a null
     * cursor, or only hidden, failed or finished rows, gives false.
     */
    public boolean canStartForegroundService() {
        if (mNotificationSetting == null || mNotificationSetting.mLongStayNotification == null
                || mNotificationSetting.mLongStayNotificationId == -1) {
            Cursor cursor = mResolver.query(mBaseUri, null, "visibility<>?", new String[]{"2"}, "_id DESC");
            if (cursor != null) {
                boolean canStart = false;
                while (cursor.moveToNext()) {
                    int status = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
                    if (!Downloads.Impl.isStatusError(status) && !Downloads.Impl.isStatusCompleted(status)) {
                        canStart = true;
                        break;
                    }
                }
                cursor.close();
                return canStart;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Starts the service only in the process whose name equals the package name, so other
     * processes of the app skip it; it passes true, so the service starts only when a download is
     * in progress.
     */
    public void init(Application application) {
        String currentProcessName = Libs.getCurrentProcessName();
        if (TextUtils.equals(currentProcessName, application.getPackageName())) {
            startDownloadService(true);
        }
    }

    /**
     * Per-row URI: mBaseUri with the id appended, so id 42 gives the base URI followed by /42.
     */
    Uri getDownloadUri(long id) {
        return ContentUris.withAppendedId(mBaseUri, id);
    }

    /*
     * This class intercepts cursors obtained from:
     * - databases managed by android's download provider
     * filters out some columns, and add some
     * computed columns
     */
    private static class DownloadCursor extends CursorWrapper {

        /**
         * Used only to build a content URI for rows whose destination is not a local file.
         */
        private Uri baseUri;

        public DownloadCursor(Cursor cursor, Uri baseUri) {
            super(cursor);
            this.baseUri = baseUri;
        }

        /**
         * Rewrites two columns on read: reason is computed from the raw status and status is
         * turned into a STATUS_* flag, while every other column passes through. Both read the raw
         * status through super.getInt, so the translation is never applied twice.
         */
        @Override
        public long getLong(int columnIndex) {
            // In SQL the reason column holds only the literal 'placeholder' from
            // UNDERLYING_COLUMNS; its real value comes from this branch.
            if (getColumnName(columnIndex).equals(COLUMN_REASON)) {
                return mapReason(super.getInt(super.getColumnIndex(COLUMN_STATUS)));
            }
            if (getColumnName(columnIndex).equals(COLUMN_STATUS)) {
                return translateStatus2(super.getInt(super.getColumnIndex(COLUMN_STATUS)));
            }

            return super.getLong(columnIndex);
        }

        /**
         * Goes through getLong so the status and reason rewrites also apply to getInt, which
         * resumeDownload relies on.
         */
        @Override
        public int getInt(int columnIndex) {
            return (int) getLong(columnIndex);
        }

        /**
         * local_uri likewise holds only 'placeholder' in SQL and is computed here; other string
         * columns, status included, come back raw, because only getLong and getInt translate.
         */
        @Override
        public String getString(int columnIndex) {
            if (getColumnName(columnIndex).equals(COLUMN_LOCAL_URI)) {
                return getLocalUri();
            }

            return super.getString(columnIndex);
        }

        /**
         * Same table as the outer translateStatus. Examples: 195, 196 and 499 all read as
         * STATUS_WAITING_FOR_NETWORK, 198 reads as ERROR_INSUFFICIENT_SPACE (1006, not a STATUS_*
         * bit), and with assertions off any unlisted code falls to STATUS_FAILED.
         */
        private int translateStatus2(int status) {
            switch (status) {
                case 190:
                    return STATUS_PENDING;

                case 192:
                    return STATUS_RUNNING;

                case 193:
                    return STATUS_PAUSED;

                case 194:
                    return STATUS_WAITING_TO_RETRY;

                case 195:
                case 196:
                case 499:
                    return STATUS_WAITING_FOR_NETWORK;

                case 198:
                    return DownloadManager.ERROR_INSUFFICIENT_SPACE;
                case 200:
                    return STATUS_SUCCESSFUL;

                default:
                    assert Downloads.Impl.isStatusError(status);
                    return STATUS_FAILED;
            }
        }

        private String getLocalUri() {
            long destinationType = getLong(getColumnIndex("destination"));
            if (destinationType == 4L
                    || destinationType == 5L
                    || destinationType == 6L) {
                String localPath = getString(getColumnIndex(COLUMN_LOCAL_FILENAME));
                if (localPath == null) {
                    return null;
                }
                return Uri.fromFile(new File(localPath)).toString();
            }

            // return content URI for cache download
            long downloadId = getLong(getColumnIndex("_id"));
            return ContentUris.withAppendedId(baseUri, downloadId).toString();
        }

        /**
         * Picks the branch from the translated status and computes the value from the raw one.
         * Examples: raw 492 gives ERROR_FILE_ERROR (1001), raw 404 gives 404, raw 195 gives
         * PAUSED_WAITING_FOR_NETWORK (2), and pending, running and successful rows give 0.
         */
        private long mapReason(int status) {
            switch (translateStatus2(status)) {
                case STATUS_FAILED:
                    return errorCode(status);

                case STATUS_PAUSED:
                    return pausedReason(status);

                case STATUS_WAITING_TO_RETRY:
                    return PAUSED_WAITING_TO_RETRY;
                case STATUS_PENDING:
                    return 0L;
                case STATUS_WAITING_FOR_NETWORK:
                    return PAUSED_WAITING_FOR_NETWORK;
                case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                    return DownloadManager.ERROR_INSUFFICIENT_SPACE;
                default:
                    return 0;
            }
        }

        /**
         * Same mapping as the outer getErrorCode; a change to one has to be made in the other too,
         * so that query results and getReason keep agreeing.
         */
        private long errorCode(int status) {
            if ((400 <= status && status < 488)
                    || (500 <= status && status < 600)) {
                return status;
            }

            switch (status) {
                case 199:
                    return ERROR_DEVICE_NOT_FOUND;

                case 404:
                case 493:
                case 494:
                case 495:
                case 500:
                case 503:
                    return ERROR_SERVER_PROBLEM;

                case 488:
                    return ERROR_FILE_ALREADY_EXISTS;

                case 489:
                    return ERROR_CANNOT_RESUME;

                case 492:
                    return ERROR_FILE_ERROR;

                case 497:
                    return ERROR_TOO_MANY_REDIRECTS;

                case 498:
                    return ERROR_BLOCKED;

                case 499:
                    return ERROR_BAD_NETWORK;

                default:
                    return ERROR_UNKNOWN;
            }
        }

        /**
         * Mirrors the outer getPausedReason: 198 maps to ERROR_INSUFFICIENT_SPACE and any other
         * code to PAUSED_UNKNOWN.
         */
        private long pausedReason(int status) {
            switch (status) {
                case 198:
                    return DownloadManager.ERROR_INSUFFICIENT_SPACE;
                default:
                    return DownloadManager.PAUSED_UNKNOWN;
            }
        }
    }

    /**
     * Projects UNDERLYING_COLUMNS so the public aliases and computed columns exist, then wraps the
     * result in DownloadCursor; it returns null only when the provider does, and the caller must
     * close the cursor.
     */
    public Cursor query(Query query) {
        Cursor underlyingCursor = query.runQuery(mResolver, UNDERLYING_COLUMNS, mBaseUri);
        if (underlyingCursor == null) {
            return null;
        }
        return new DownloadCursor(underlyingCursor, mBaseUri);
    }

    public DownloadParamConfig getDownloadParaConfig() {
        return mDownloadParamConfig;
    }

    public void setDownloadParamConfig(DownloadParamConfig downloadParamConfig) {
        mDownloadParamConfig = downloadParamConfig;
    }

    /**
     * Hard delete of every row with no selection, unlike remove, which only sets deleted; returns
     * the provider's count.
     */
    public int removeAll() {
        return mResolver.delete(mBaseUri, null, null);
    }

    /**
     * Restart task
     *
     * @param hint new file name hint, kept unchanged when empty
     * @param ids    array of task ids
     */
    public void restartDownload(String hint, long... ids) {
        Query query = new Query().setFilterById(ids);
        Cursor cursor = query(query);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
            }
        } finally {
            cursor.close();
        }
        // Resets the rows for a fresh start: numfailed and current_bytes go to 0, total_bytes to
        // -2, control to 0, threads_msg is cleared and _data set to null, and the status goes back
        // to raw 190 (STATUS_PENDING).
        ContentValues values = new ContentValues();
        values.put("numfailed", 0);
        values.put("current_bytes", 0);
        values.put("total_bytes", -2);
        values.put("control", 0);
        values.put("threads_msg", "");
        values.putNull("_data");
        if (!TextUtils.isEmpty(hint)) {
            values.put("hint", hint);
        }
        values.put("status", 190);
        // Every listed row gets the same values in one update.
        mResolver.update(mBaseUri, values, getWhereClauseForIds(ids), getWhereArgsForIds(ids));
    }

    /**
     * Per-row update through the appended-id URI, returning the provider's count of changed rows.
     */
    @VisibleForTesting
    int update(long id, ContentValues values) {
        return mResolver.update(ContentUris.withAppendedId(mBaseUri, id), values, null, null);
    }

    /**
     * Emits one placeholder per id in the same order as getWhereArgsForIds, so the two must always
     * be given the same array. Example: {5, 9} gives (_id = ? OR _id = ? ), and an empty array
     * gives ().
     */
    static String getWhereClauseForIds(long[] ids) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                whereClause.append("OR ");
            }
            whereClause.append("_id");
            whereClause.append(" = ? ");
        }
        whereClause.append(")");
        return whereClause.toString();
    }

    /**
     * Example: {5, 9} gives ["5", "9"], matching the placeholders of getWhereClauseForIds.
     */
    static String[] getWhereArgsForIds(long[] ids) {
        String[] whereArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            whereArgs[i] = Long.toString(ids[i]);
        }
        return whereArgs;
    }

    /**
     * Returns the live map, not a copy, and takes no lock, so a caller that iterates it while
     * listeners are being added or removed has to synchronize on the manager.
     */
    Map<Long, List<DownloadListener>> getPairedListeners() {
        return mPairedListeners;
    }

    List<DownloadListener> getGlobalListeners() {
        return mGlobalListeners;
    }

    /**
     * True if the listener is bound under any id.
     */
    @VisibleForTesting
    synchronized boolean isAvalaibleInPaired(DownloadListener listener) {
        for (List<DownloadListener> listeners : mPairedListeners.values()) {
            if (listeners.contains(listener)) {
                return true;
            }
        }
        return false;
    }

    @VisibleForTesting
    synchronized boolean isAvalaibleInGlobal(DownloadListener listener) {
        return mGlobalListeners.contains(listener);
    }

    /**
     * Static counterpart of DownloadCursor.mapReason for a raw status. Examples: raw 489
     * translates to STATUS_FAILED and returns ERROR_CANNOT_RESUME (1008), raw 194 returns
     * PAUSED_WAITING_TO_RETRY (1), and running or successful rows return 0.
     */
    public static long getReason(int status) {
        switch (translateStatus(status)) {
            case STATUS_FAILED:
                return getErrorCode(status);
            case STATUS_PAUSED:
                return getPausedReason(status);
            case STATUS_PENDING:
                return 0;
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                return DownloadManager.ERROR_INSUFFICIENT_SPACE;
            case STATUS_WAITING_TO_RETRY:
                return PAUSED_WAITING_TO_RETRY;
            case STATUS_WAITING_FOR_NETWORK:
                return PAUSED_WAITING_FOR_NETWORK;
            default:
                return 0;
        }
    }

    /**
     * Returns one int that is either a STATUS_* flag or a reason: failed codes become their error
     * code, paused codes their paused reason, and everything else keeps its flag. Examples: 192
     * gives STATUS_RUNNING (2), 404 gives 404, 198 gives 1006, and 193 gives PAUSED_UNKNOWN (4),
     * the same number as STATUS_PAUSED.
     */
    public static int transformDBStatus(int status) {
        int result = translateStatus(status);
        switch (result) {
            case DownloadManager.STATUS_FAILED:
                result = getErrorCode(status);
                break;
            case DownloadManager.STATUS_PAUSED:
                result = getPausedReason(status);
                break;
        }

        return result;
    }

    /**
     * Turns a raw provider code into a STATUS_* flag with the same switch as
     * DownloadCursor.translateStatus2, so a change to one has to be made in both; the assert fires
     * only when assertions are enabled, and otherwise any unlisted code returns STATUS_FAILED.
     */
    private static int translateStatus(int status) {
        switch (status) {
            case 190:
                return STATUS_PENDING;

            case 192:
                return STATUS_RUNNING;

            case 193:
                return STATUS_PAUSED;

            case 194:
                return STATUS_WAITING_TO_RETRY;

            case 195:
            case 196:
            case 499:
                return STATUS_WAITING_FOR_NETWORK;

            case 198:
                return DownloadManager.ERROR_INSUFFICIENT_SPACE;
            case 200:
                return STATUS_SUCCESSFUL;

            default:
                assert Downloads.Impl.isStatusError(status);
                return STATUS_FAILED;
        }
    }
}
