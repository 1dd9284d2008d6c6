/*
 * Base class that turns a chosen batch of events into a network upload and then reacts to the
 * result code. uploadEvents asks the BatchSelector for a batch. A non-empty batch is saved, marked
 * uploading and sent by uploadBatch; an empty one falls through to uploadFromCache. Both callbacks
 * record the last upload time and either reset the count under "u_e_f_c" to 0 or raise it by one.
 * On success they can chain into another upload, so one trigger may send several batches. Every
 * callback path clears the transport's uploading flag except code -11.
 */
package alex.upload;

import java.util.List;

import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.core.domain.AppBatch;
import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.BatchInfo;
import org.zenlatec.analytics.biz.core.domain.UploadRequest;
import org.zenlatec.analytics.utils.SharedPrefUtils;
import org.obvabex.common.net.NetworkInfoUtil;

import alex.core.AnalyticsContext;
import alex.storage.EventStore;

/**
 * 上传器基类 (封装了两条上传链:
 * 1. uploadEvents(): 由 BatchSelector 选出批次, 批次中有事件时上传该批次, 否则从缓存上传
 * 2. uploadFromCache(): 从缓存取一批上传
 */
public class Uploader {

    /**
     * 有网络时选出批次并上传
     */
    protected void uploadEvents(UploadRequest bundle,
                                BatchSelector batchSelector,
                                List<AppEvent> newEvents,
                                final AnalyticsContext context,
                                final int eventUploadFailedCount) {
        // Without a connection nothing is selected or saved, and the failure count stays as it is.
        if (!NetworkInfoUtil.isNetworkConnected(AlexManager.getContext())) {
            return;
        }

        // The result is used without a null check, so the selector must return a batch object even
        // when it is empty.
        AppBatch appBatch = batchSelector.selectBatch(bundle, context.getEventStore(), newEvents);

        // An empty selection still tries the cache, so saved batches go out even when there are no
        // new events.
        if (appBatch.getEventCount() > 0) {
            uploadBatch(bundle, batchSelector, appBatch, context, eventUploadFailedCount);
        } else {
            uploadFromCache(context, eventUploadFailedCount);
        }
    }

    /**
     * 保存批次并上传
     */
    private void uploadBatch(final UploadRequest bundle,
                             final BatchSelector batchSelector,
                             final AppBatch appBatch,
                             final AnalyticsContext context,
                             final int eventUploadFailedCount) {

        final EventStore store = context.getEventStore();
        final alex.net.Uploader uploader = context.getUploadClient();
        // On -1 nothing more happens: no mark, no upload and no callback.
        final long appBatchId = store.saveBatch(appBatch);

        if (appBatchId != -1) {
            // Type 1 sends the primary events and any other type sends the secondary ones. The
            // same list is later passed to removeUploadedEvents.
            final List<AppEvent> appEvents =
                    (appBatch.getType() == 1 ? appBatch.getPrimaryEvents() : appBatch.getSecondaryEvents());
            final BatchInfo appInfo = store.getBatchInfo(appBatchId);
            // Marked before the call: a busy transport answers -11 at once, and the restore it
            // triggers must come after this mark.
            store.markUploading(appBatchId);

            uploader.uploadEventsWithInfo(appEvents,
                    context.getSettings().getServerConfig(),
                    appInfo,
                    new alex.net.Uploader.UploadCallback() {
                        @Override
                        public void onResult(int code) {
                            // This runs for every result code, failures included. Later time-based
                            // checks that read the context's last upload time measure from this
                            // callback.
                            context.setLastUploadTime(System.currentTimeMillis());

                            if (code == 0) {
                                // The tag comparison decides whether a follow-up upload starts. If
                                // this batch's tag equals the one stored by the previous success,
                                // the chain stops here.
                                String storedTag = SharedPrefUtils.getString("s_k_t_i_i_s");
                                String batchTag = appInfo.getTag();

                                // 上传失败次数置为 0.
                                SharedPrefUtils.putInt("u_e_f_c", 0);

                                // The uploading flag is cleared only after the events are removed.
                                // A trigger that arrives in between still sees an upload running
                                // and returns.
                                boolean cr = store.removeUploadedEvents(appBatchId, appEvents);
                                uploader.setUploading(false);

                                // Example: removal returns true and the tag differs from the
                                // stored one, so the new tag is stored and the chain goes on. If
                                // removal returns false, nothing further is uploaded.
                                if (cr && !batchTag.equals(storedTag)) {
                                    SharedPrefUtils.putString("s_k_t_i_i_s", batchTag);
                                    // Below the limit, the chain turns to cached batches. At or
                                    // above it, uploadEvents runs again with the same request and
                                    // selector to pick another batch.
                                    if (appBatch.getEventCount() < AlexThreshold.MAX_EVENT_COUNT_FOR_UPLOAD.getValue()) {
                                        uploadFromCache(context, eventUploadFailedCount);
                                    } else {
                                        // This passes the count captured when the upload began,
                                        // not the 0 that was just stored.
                                        uploadEvents(bundle, batchSelector, null, context, eventUploadFailedCount);
                                    }
                                }
                            } else if (code == -2 || code == -3) {
                                // For -2 and -3 the batch is restored through restoreBatch and the
                                // transport is freed.
                                store.restoreBatch(appInfo);
                                uploader.setUploading(false);
                                // The increment starts from the count passed in, not from a fresh
                                // read: a value of 2 passed in stores 3.
                                SharedPrefUtils.putInt("u_e_f_c", eventUploadFailedCount + 1);
                            } else if (code == -11) {
                                // -11 restores the batch but leaves the uploading flag as it is.
                                // Per the note above, this code answers a transport that is
                                // already busy.
                                store.restoreBatch(appInfo);
                                SharedPrefUtils.putInt("u_e_f_c", eventUploadFailedCount + 1);
                            } else { // 上传失败
                                // Other codes free the transport and raise the count but do not
                                // call restoreBatch.
                                uploader.setUploading(false);
                                SharedPrefUtils.putInt("u_e_f_c", eventUploadFailedCount + 1);
                            }
                        }
                    });
        }
    }

    /**
     * 处理缓存事件，等待上传
     */
    protected void uploadFromCache(final AnalyticsContext context, final int eventUploadFailedCount) {
        final EventStore store = context.getEventStore();
        final alex.net.Uploader uploader = context.getUploadClient();

        // On null the method returns without uploading or changing any state.
        final BatchInfo appInfo = store.nextCachedBatch(); // 从缓存中拿到需要上传的批次
        if (appInfo != null) {
            final long appBatchId = appInfo.getBatchId();
            // Events are looked up by the keys stored in the batch info.
            final List<AppEvent> appEvents = store.loadBatchEvents(appInfo.getEventKeys());
            if (appEvents != null && appEvents.size() > 0) {
                // The batch is marked before the call, as in uploadBatch, so an immediate -11
                // answer arrives after the mark.
                store.markUploading(appBatchId);
                uploader.uploadEventsWithInfo(appEvents,
                        context.getSettings().getServerConfig(),
                        appInfo,
                        new alex.net.Uploader.UploadCallback() {
                            @Override
                            public void onResult(int code) {
                                // This is set for every code, as in uploadBatch.
                                context.setLastUploadTime(System.currentTimeMillis());

                                if (code == 0) {
                                    String batchTag = appInfo.getTag();
                                    String storedTag = SharedPrefUtils.getString("s_k_t_i_i_s");

                                    // 上传失败次数置为零
                                    SharedPrefUtils.putInt("u_e_f_c", 0);
                                    boolean cr = store.removeUploadedEvents(appBatchId, appEvents);
                                    uploader.setUploading(false);

                                    // On a new tag the chain continues with the next cached batch.
                                    // It passes the count just reset to 0, not the captured value
                                    // as uploadBatch does.
                                    if (cr && !batchTag.equals(storedTag)) {
                                        SharedPrefUtils.putString("s_k_t_i_i_s", batchTag);
                                        uploadFromCache(context, SharedPrefUtils.getInt("u_e_f_c", 0));
                                    }
                                } else if (code == -2 || code == -3) {
                                    // No code path here calls restoreBatch. -2 and -3 only raise
                                    // the count and free the transport.
                                    SharedPrefUtils.putInt("u_e_f_c", eventUploadFailedCount + 1);
                                    uploader.setUploading(false);
                                } else if (code == -11) {
                                    // -11 raises the count but leaves the uploading flag set.
                                    SharedPrefUtils.putInt("u_e_f_c", eventUploadFailedCount + 1);
                                } else { // 上传失败
                                    SharedPrefUtils.putInt("u_e_f_c", eventUploadFailedCount + 1);
                                    uploader.setUploading(false);
                                }
                            }
                        });
            } else {
                // A null or empty event list deletes the batch instead of sending it, so a batch
                // whose events cannot be loaded is not picked again.
                store.deleteBatch(appBatchId);
            }
        }
    }
}
