package org.zenlatec.analytics.utils;

import bolts.Continuation;
import bolts.Task;

import alex.core.AlexExecutors;

public class TaskDelayUtils {

    /**
     * Runs the continuation on the background executor after the delay in ms. The follow-up step
     * receives its task, so an exception from the continuation ends up as that task's error, whose
     * stack trace is printed; it does not escape.
     */
    public static void delayThenContinue(long delay, Continuation<Void, Void> continuation) {
        Task.delay(delay)
            .continueWith(continuation, AlexExecutors.BACKGROUND_EXECUTOR)
            .continueWith(new Continuation<Void, Object>() {
                @Override
                public Object then(Task<Void> task) throws Exception {
                    checkTaskError(task);
                    return null;
                }
            });
    }

    private static <T> void checkTaskError(Task<T> task) {
        if (task != null) {
            Exception exception = task.getError();
            if (exception != null) {
                exception.printStackTrace();
            }
        }
    }
}
