/*
 * Image header row built from the caller's header index, album id, album name, an image path and
 * an image count. type() is always HEADER; the adapter uses getImageCount() both in the header
 * text and as the number of image rows directly following this header when counting or toggling
 * selections.
 */
package com.solsavo.pack.wifitransfer.stickyheader;

public class SectionHeader implements Section {

    private int section;
    private String albumName;
    private String imageUrl;
    private String albumId;
    private int imgCount;

    public SectionHeader(int section, String albumId, String albumName, String imageUrl, int imgCount) {
        this.section = section;
        this.albumId = albumId;
        this.albumName = albumName;
        this.imageUrl = imageUrl;
        this.imgCount = imgCount;
    }

    @Override
    public int type() {
        return Section.HEADER;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public int getImageCount() {
        return imgCount;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getAlbumName() {
        return albumName;
    }

}
