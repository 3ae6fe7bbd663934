/*
 * Static, mutable settings shared across the template pages: cell and screen sizes, page size,
 * template count and unlock state.
 */
package com.pridano.photocollage.view;

public class CollageTemplates {
    public static int cellSize;
    public static int screenWidth;
    public static int screenHeight;
    public static int galleryRowHeight;
    public static boolean unlocked = false;
    public static int pageSize = 16;
    public static int firstIndex = 0;
    public static String unlockedIds = "";
    public static int templateCount = 183;
}
