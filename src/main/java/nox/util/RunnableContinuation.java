/*
 * Wraps a Runnable so it can be posted directly or chained as a bolts continuation; then ignores
 * the previous task's result and returns null.
 */
package nox.util;

import bolts.Continuation;
import bolts.Task;

public class RunnableContinuation implements Continuation<Void,Object>,Runnable{
	private final Runnable runnable;

	public RunnableContinuation(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public Object then(Task<Void> task) throws Exception {
		runnable.run();
		return null;
	}

	@Override
	public void run() {
		runnable.run();
	}
}
