package org.uma.network;

/**
 * Listener whose onPostResponse does nothing unless overridden.
 */
public abstract class LoadDataListener<T> implements ILoadDataListener<T> {

	@Override
	public void onPostResponse(int event, Object extraData) {
	}
}
