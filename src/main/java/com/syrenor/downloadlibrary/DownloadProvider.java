package com.syrenor.downloadlibrary;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The download queue behind Downloads.Impl.getContentUri: one SQLite row per download. The
 * request's http_header_N values are kept together in http_headers, one "Name: value" a line.
 * A row set to pending (190), released (control 0) or marked deleted wakes the download service.
 */
public class DownloadProvider extends ContentProvider {

    private static final String TABLE = "downloads";

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new SQLiteOpenHelper(getContext(), "syrenor_downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, uri TEXT, status INTEGER, "
                        + "control INTEGER DEFAULT 0, current_bytes INTEGER DEFAULT 0, "
                        + "total_bytes INTEGER DEFAULT -1, errorMsg TEXT, numfailed INTEGER DEFAULT 0, "
                        + "threads_msg TEXT, hint TEXT, title TEXT, description TEXT, mimetype TEXT, "
                        + "destination INTEGER, visibility INTEGER, scanned INTEGER, deleted INTEGER DEFAULT 0, "
                        + "is_visible_in_downloads_ui INTEGER DEFAULT 1, is_public_api INTEGER, "
                        + "notificationpackage TEXT, allow_roaming INTEGER, allowed_network_types INTEGER, "
                        + "lastmod INTEGER, mediaprovider_uri TEXT, http_headers TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] args = whereArgs(uri, selectionArgs);
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection), args,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        StringBuilder headers = new StringBuilder();
        for (int i = 0; values.containsKey("http_header_" + i); i++) {
            headers.append(values.getAsString("http_header_" + i)).append('\n');
            row.remove("http_header_" + i);
        }
        if (headers.length() > 0) {
            row.put("http_headers", headers.toString());
        }
        if (!row.containsKey("lastmod")) {
            row.put("lastmod", System.currentTimeMillis());
        }
        long id = mOpenHelper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        if (Integer.valueOf(190).equals(row.getAsInteger("status"))) {
            DownloadInfo info = new DownloadInfo();
            info.mId = id;
            info.mStatus = 190;
            DownloadCallbackReceiver.send(getContext(), DownloadCallbackReceiver.EVENT_CREATE, info);
            DownloadManager.getInstance(getContext()).startDownloadService(false);
        }
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        String[] args = whereArgs(uri, selectionArgs);
        boolean pending = Integer.valueOf(190).equals(values.getAsInteger("status"));
        List<Long> ids = new ArrayList<>();
        if (pending) {
            Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, new String[]{"_id"}, where, args,
                    null, null, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where, args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            for (long id : ids) {
                DownloadInfo info = new DownloadInfo();
                info.mId = id;
                info.mStatus = 190;
                DownloadCallbackReceiver.send(getContext(), DownloadCallbackReceiver.EVENT_PENDING, info);
            }
            if (pending || values.containsKey("deleted") || Integer.valueOf(0).equals(values.getAsInteger("control"))) {
                DownloadManager.getInstance(getContext()).startDownloadService(false);
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return isRowUri(uri) ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
    }

    private static boolean isRowUri(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    /**
     * A row URI (.../my_downloads/ID) adds "_id = ?" before the caller's selection.
     */
    private static String where(Uri uri, String selection) {
        if (!isRowUri(uri)) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isRowUri(uri)) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(uri.getLastPathSegment());
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }
}
