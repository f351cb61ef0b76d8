/*
 * Holds the application's custom permission name as a constant.
 */
package com.talnemex.tva;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.talnemex.tva.permission.C2D_MESSAGE";
    }
}
