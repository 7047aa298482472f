/*
 * Holds the names of two custom permissions as string constants for permission checks in code.
 */
package com.tornelio.aota;

public final class Manifest {
	public static final class permission {
		public static final String ACCESS_PREVIEW_DATA = "android.permission.ACCESS_PREVIEW_DATA";
		public static final String PREVIEW_INSTALL = "com.tornelio.aota.PREVIEW_INSTALL";
	}
}
