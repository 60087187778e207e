/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.norrivik.toydefense4free;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.norrivik.toydefense4free.permission.C2D_MESSAGE";
	}
}
