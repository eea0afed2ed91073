/*
 * Holds one favorites row as it is copied between the provider cursor and the backup file.
 */
package com.welvaza.android;

public class launcherItem {

    public launcherItem(){}

    int _id = 0;
    String title = "";
    String intent = "";
    int container = 0;
    int screen = 0;
    int cellX = 0;
    int cellY = 0;
    int spanX = 0;
    int spanY = 0;
    /**
     * -1 stays when the provider's column was null.
     */
    int itemType = -1;
    int appWidgetId = -1;
    int isShortcut = -1;
    int iconType = 0;
    String iconPackage = "";
    String iconResource = "";
    String icon = "";
    String uri = "";
    int displayMode = 0;
}
