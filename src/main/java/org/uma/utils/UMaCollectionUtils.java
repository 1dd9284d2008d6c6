package org.uma.utils;

import java.util.Collection;

public class UMaCollectionUtils {

	/**
	 * @return the size, 0 for null
	 */
	public static int sizeOf(Collection<?> collection) {
		return collection == null ? 0 : collection.size();
	}
}
