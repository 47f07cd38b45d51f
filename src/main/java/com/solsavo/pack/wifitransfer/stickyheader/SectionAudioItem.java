/*
 * Audio song row pairing a song file path with the index in items of its header, which the adapter
 * pins above it; type() is always ITEM and it carries no album name.
 */
package com.solsavo.pack.wifitransfer.stickyheader;

public class SectionAudioItem implements AudioSection {

    private int section;
    private String songUrl;

    public SectionAudioItem(int section, String songUrl) {
        this.section = section;
        this.songUrl = songUrl;
    }

    @Override
    public int type() {
        return AudioSection.ITEM;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getSongUrl() {
        return songUrl;
    }

    @Override
    public String getAlbumName() {
        return "";
    }

}
