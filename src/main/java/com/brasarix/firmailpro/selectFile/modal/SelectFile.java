package com.brasarix.firmailpro.selectFile.modal;

/**
 * One picked file as the picker returns it (serialized to JSON by its field names).
 */
public class SelectFile {
    private String name;
    private String path;
    private long size;
    private String extension;
    private String md5;

    public SelectFile(String name, String path, long size, String extension, String md5) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.extension = extension;
        this.md5 = md5;
    }
}
