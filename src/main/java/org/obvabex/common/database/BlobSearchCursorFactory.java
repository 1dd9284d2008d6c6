/*
 * Cursor factory that binds one fixed byte array before each cursor is built, so a query can
 * filter on a blob value.
 */
package org.obvabex.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class BlobSearchCursorFactory implements SQLiteDatabase.CursorFactory {
    final byte[] blob;

    public BlobSearchCursorFactory(byte[] data) {
        this.blob = data;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery sqLiteQuery) {
        // Index 1 is the query's first placeholder, so the blob must be its first argument.
        sqLiteQuery.bindBlob(1, this.blob);
        return new SQLiteCursor(driver, editTable, sqLiteQuery);
    }
}
