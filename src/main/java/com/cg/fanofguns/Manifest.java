/*
 * Exposes a custom permission name as a string constant for code to reference.
 */
package com.cg.fanofguns;

public final class Manifest {
    public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.cg.fanofguns.permission.C2D_MESSAGE";
	}
}
