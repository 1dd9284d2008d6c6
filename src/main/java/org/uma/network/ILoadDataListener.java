package org.uma.network;

/**
 * Receives the result of a load: onResponse with the data, then onPostResponse.
 */
public interface ILoadDataListener<T> {

	void onResponse(int event, String dataEncoding, T data);

	void onPostResponse(int event, Object extraData);
}
