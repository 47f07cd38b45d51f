/*
 * One audio list row: its kind, header index, song path and album name.
 */
package com.solsavo.pack.wifitransfer.stickyheader;

public interface AudioSection {

    int HEADER = 0;
    int ITEM = 1;
    int CUSTOM_HEADER = 2;

    int type();

    int sectionPosition();

    String getSongUrl();

    String getAlbumName();
}
