/*
 * Defines the custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.renvonor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renvonor.permission.C2D_MESSAGE";
    }
}
