/*
 * Exposes the app's C2D_MESSAGE permission name as a constant.
 */
package com.solvovia.kpi;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvovia.kpi.permission.C2D_MESSAGE";
    }
}
