package org.uma.utils;

public class UMaFlagUtils {

	/**
	 * @return true when every bit of flag is set in flags
	 */
	public static boolean isFlagEnabled(int flags, int flag) {
		return (flags & flag) == flag;
	}
}
