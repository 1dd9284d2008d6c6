package org.uma.marker;

/**
 * Something holding resources it can drop on request.
 */
public interface IReleasable {

	void release();
}
