package com.mibeza.myHUB;

/**
 * The Class Manifest.
 */
public final class Manifest {

	/**
	 * The Class permission.
	 */
	public static final class permission {

		/** The Constant C2D_MESSAGE. */
		public static final String C2D_MESSAGE = "com.mibeza.myHUB.permission.C2D_MESSAGE";
	}
}
