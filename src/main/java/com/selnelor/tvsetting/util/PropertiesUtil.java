/*
 * Holds the keys of two persistent system properties about the primary storage path.
 */
package com.selnelor.tvsetting.util;

public class PropertiesUtil {
    public static final String SYS_PRIMARY_PATH = "persist.sys.primary.path";
    public static final String SYS_PRIMARY_PHYSICAL = "persist.sys.primary_physical";
}
