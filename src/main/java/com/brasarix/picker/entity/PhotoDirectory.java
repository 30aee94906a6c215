package com.brasarix.picker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (media store bucket) of images and videos; the first photo is its cover.
 */
public class PhotoDirectory {
    private final String name;
    private final List<Photo> photos = new ArrayList<>();
    private boolean selected;

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
