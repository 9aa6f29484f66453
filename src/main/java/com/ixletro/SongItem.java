/*
 * Plain holder for one list entry: its display title, the asset path used for playback, and the
 * drawable id of its icon; the constructor is package-private, so only this package creates items.
 */
package com.ixletro;

public class SongItem {

    private String title;
    private String path;
    private int imageResId;

    SongItem() {
    }

    public String getTitle() {
        return title;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public int getImageResId() {
        return imageResId;
    }
}
