package com.selnelor.tvsetting;

/**
 *
 * Wrapping the AndroidManifest.xml constant definitions.
 *
 *
 */
public final class Manifest {
    /**
     * Defines the permission names.
     */
    public static final class permission {
        /**
         * Common permission.
         */
        public static final String COMMON_PERMISSION = "com.selnelor.permission.COMMON_PERMISSION";
    }
}
