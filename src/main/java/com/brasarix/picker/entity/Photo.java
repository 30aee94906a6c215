/*
 * Holds one media store entry, immutable after construction.
 */
package com.brasarix.picker.entity;

/**
 * One image or video of the media store.
 */
public class Photo {
    /**
     * The media store _ID; MediaManager keys its checked photos by it.
     */
    private final int id;
    private final String path;
    private final long size;

    public Photo(int id, String path, long size) {
        this.id = id;
        this.path = path;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /** Bytes. */
    public long getSize() {
        return size;
    }

}
