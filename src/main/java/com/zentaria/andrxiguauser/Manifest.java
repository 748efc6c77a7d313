/*
 * Holds one custom permission name constant, scoped to the app package.
 */
package com.zentaria.andrxiguauser;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zentaria.andrxiguauser.permission.JPUSH_MESSAGE";
    }
}
