/*
 * One image list row: its kind, header index, image count, image path and album name.
 */
package com.solsavo.pack.wifitransfer.stickyheader;

public interface Section {

    int HEADER = 0;
    int ITEM = 1;
    int CUSTOM_HEADER = 2;

    int type();

    int sectionPosition();

    int getImageCount();

    String getImageUrl();

    String getAlbumName();
}
