/*
 * Holds custom permission name strings for this package as constants in a nested class.
 */
package com.project.bik;

public final class Manifest {
    public static final class permission{
        public static final String C2D_MESSAGE="com.project.bik.permission.C2D_MESSAGE";

		public static final String MAPS_RECEIVE = "com.project.bik.permission.MAPS_RECEIVE";
    }
}
