package com.nordenix.intergration.common.wps;

/**
 * The office app that opens documents: its professional edition when USE_PRO, else the
 * international one.
 */
public class WpsUtil {
    public static final boolean USE_PRO = false;
}
