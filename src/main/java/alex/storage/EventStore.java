package alex.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.biz.core.domain.AppBatch;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.BatchInfo;
import org.zenlatec.analytics.utils.NetworkUtils;

/**
 * Events and upload batches in SQLite. An event with batch id 0 is pending; saving a batch moves
 * its events into it. A saved batch stays cached, whatever its attempts, until a successful upload
 * removes it with its events or a restore hands its events back to the pending ones.
 */
public class EventStore extends SQLiteOpenHelper {

    private static final String EVENT_COLUMNS = "event_id, value, time, net, from_id, session, version_code, "
            + "version_name, channel, module, strategy, _id";

    private final Context context;

    public EventStore(Context context) {
        super(context, "alex_events.db", null, 1);
        this.context = context;
        getWritableDatabase().delete("events", "time < ?", new String[]{String.valueOf(System.currentTimeMillis()
                - AlexThreshold.MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT.getValue())});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, value TEXT, "
                + "time INTEGER, net INTEGER, from_id INTEGER, session TEXT, version_code INTEGER, version_name TEXT, "
                + "channel TEXT, module TEXT, strategy TEXT, batch_id INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE batches (_id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT, "
                + "request_count INTEGER NOT NULL DEFAULT 0, server_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(AppEvent event) {
        ContentValues values = new ContentValues();
        values.put("event_id", event.getEventName());
        values.put("value", event.getEventValue());
        values.put("time", event.getTime());
        values.put("net", event.getNetworkType());
        values.put("from_id", event.getFromId());
        values.put("session", event.getSessionID());
        values.put("version_code", event.getVersionCode());
        values.put("version_name", event.getVersionName());
        values.put("channel", event.getChannel());
        values.put("module", event.getModuleName());
        values.put("strategy", event.getStrategyId());
        return getWritableDatabase().insert("events", null, values);
    }

    /**
     * Pending events, oldest first; limited to MAX_EVENT_COUNT_FOR_UPLOAD when asked.
     */
    public List<AppEvent> queryPendingEvents(boolean limited) {
        return query("batch_id = 0", null, limited);
    }

    public List<AppEvent> queryEvents(boolean limited) {
        return queryPendingEvents(limited);
    }

    /**
     * The pending events of one module, for the product server.
     */
    public AppBatch createSessionBatch(String sessionKey, boolean limited) {
        List<AppEvent> events = query("batch_id = 0 AND module = ?", new String[]{sessionKey}, limited);
        return new AppBatch(1, events, Collections.<AppEvent>emptyList());
    }

    /**
     * All pending events, for the advertisement server.
     */
    public AppBatch createPendingBatch(boolean limited) {
        return new AppBatch(2, Collections.<AppEvent>emptyList(), queryPendingEvents(limited));
    }

    /**
     * Returns the new batch id, or -1 when nothing could be saved.
     */
    public long saveBatch(AppBatch batch) {
        SQLiteDatabase db = getWritableDatabase();
        List<AppEvent> events = batch.getType() == 1 ? batch.getPrimaryEvents() : batch.getSecondaryEvents();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("token", NetworkUtils.generateUniqueId(context));
            values.put("server_type", batch.getType() == 1 ? 0 : 1);
            long batchId = db.insert("batches", null, values);
            if (batchId == -1) {
                return -1;
            }
            ContentValues moved = new ContentValues();
            moved.put("batch_id", batchId);
            for (AppEvent event : events) {
                db.update("events", moved, "_id = ? AND batch_id = 0", new String[]{String.valueOf(event.getId())});
            }
            db.setTransactionSuccessful();
            return batchId;
        } finally {
            db.endTransaction();
        }
    }

    public BatchInfo getBatchInfo(long batchId) {
        return queryBatch("_id = ?", new String[]{String.valueOf(batchId)});
    }

    /**
     * The oldest saved batch, or null.
     */
    public BatchInfo nextCachedBatch() {
        return queryBatch(null, null);
    }

    public List<AppEvent> loadBatchEvents(long batchId) {
        return query("batch_id = ?", new String[]{String.valueOf(batchId)}, false);
    }

    /**
     * Counts an attempt; the next upload of the batch sends the count.
     */
    public void markUploading(long batchId) {
        getWritableDatabase().execSQL("UPDATE batches SET request_count = request_count + 1 WHERE _id = ?",
                new Object[]{batchId});
    }

    /**
     * Hands the batch's events back to the pending ones and drops the batch.
     */
    public void restoreBatch(BatchInfo batch) {
        String[] args = {String.valueOf(batch.getBatchId())};
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("batch_id", 0);
        db.update("events", values, "batch_id = ?", args);
        db.delete("batches", "_id = ?", args);
    }

    public void deleteBatch(long batchId) {
        getWritableDatabase().delete("batches", "_id = ?", new String[]{String.valueOf(batchId)});
    }

    /**
     * Deletes the uploaded batch with its events; true when the batch was there.
     */
    public boolean removeUploadedEvents(long batchId, List<AppEvent> events) {
        String[] args = {String.valueOf(batchId)};
        SQLiteDatabase db = getWritableDatabase();
        db.delete("events", "batch_id = ?", args);
        return db.delete("batches", "_id = ?", args) > 0;
    }

    private List<AppEvent> query(String selection, String[] args, boolean limited) {
        String limit = limited ? String.valueOf(AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getValue()) : null;
        List<AppEvent> events = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("events", EVENT_COLUMNS.split(", "), selection, args,
                null, null, "_id", limit)) {
            while (c.moveToNext()) {
                AppEvent event = new AppEvent(c.getInt(0), c.getString(1), c.getLong(2), c.getInt(3), c.getInt(4),
                        c.getString(5), c.getInt(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10));
                event.setId(c.getLong(11));
                events.add(event);
            }
        }
        return events;
    }

    private BatchInfo queryBatch(String selection, String[] args) {
        try (Cursor c = getReadableDatabase().query("batches", new String[]{"_id", "token", "request_count", "server_type"},
                selection, args, null, null, "_id", "1")) {
            if (c.moveToFirst()) {
                return new BatchInfo(c.getLong(0), c.getString(1), c.getString(1), c.getInt(2), c.getInt(3));
            }
        }
        return null;
    }
}
