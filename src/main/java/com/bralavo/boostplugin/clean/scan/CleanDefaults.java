package com.bralavo.boostplugin.clean.scan;

/**
 * The lowest process score CleanTarget accepts for cleaning.
 */
public final class CleanDefaults {
   public static int threshold = 0;
}
