/*
 * Audio header row holding the caller's header index and the album name shown above its songs;
 * type() is always HEADER and it carries no song path.
 */
package com.solsavo.pack.wifitransfer.stickyheader;

public class SectionAudioHeader implements AudioSection {

    private int section;
    private String albumName;

    public SectionAudioHeader(int section, String albumName) {
        this.section = section;
        this.albumName = albumName;
    }

    @Override
    public int type() {
        return AudioSection.HEADER;
    }

    @Override
    public int sectionPosition() {
        return section;
    }

    @Override
    public String getSongUrl() {
        return "";
    }

    @Override
    public String getAlbumName() {
        return albumName;
    }

}
