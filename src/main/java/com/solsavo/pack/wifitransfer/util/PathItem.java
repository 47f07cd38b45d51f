package com.solsavo.pack.wifitransfer.util;

/**
 * One breadcrumb of the Files tab: the folder's full path and the title shown for it.
 */
public class PathItem {
    private final String path;
    private final String title;

    /**
     * The Files tab shows the title, such as "Docs", and keeps the full path for opening.
     */
    public PathItem(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
