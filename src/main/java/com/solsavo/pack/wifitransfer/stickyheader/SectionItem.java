package com.solsavo.pack.wifitransfer.stickyheader;

/**
 * A grid cell for one file; its type is ITEM, and section holds the adapter position of
 * its header.
 */
public class SectionItem implements Section {
    private int section;
    private String imgUrl;

    /**
     * section is stored as-is and returned by sectionPosition, so it must be the header's
     * index in the list.
     */
    public SectionItem(int section, String photoUrl) {
        this.section = section;
        this.imgUrl = photoUrl;
    }

    @Override
    public String getAlbumName() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return imgUrl;
    }

    @Override
    public int getImageCount() {
        return 0;
    }


    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public int type() {
        return Section.ITEM;
    }

}
