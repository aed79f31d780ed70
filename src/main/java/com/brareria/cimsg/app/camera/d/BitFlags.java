package com.brareria.cimsg.app.camera.d;

public class BitFlags {

	/**
	 * Check whether some integer bit flags contain a given flag.
	 * @param flags The integer bit values.
	 * @param flag The flag value to test.
	 * @return Whether the flag is set in the flags integer.
	 */
	public static boolean hasFlag(int flags, int flag) {
		// True only when every bit of flag is set in flags. A flag of 0 always gives true.
		return ((flags & flag) == flag);
	}
	
}
