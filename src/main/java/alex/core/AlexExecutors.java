package alex.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import bolts.Task;

/**
 * Background work runs on the bolts pool; uploads run one after another on their own thread.
 */
public class AlexExecutors {

    public static final Executor BACKGROUND_EXECUTOR = Task.BACKGROUND_EXECUTOR;

    public static final Executor UPLOAD_EXECUTOR = Executors.newSingleThreadExecutor();
}
