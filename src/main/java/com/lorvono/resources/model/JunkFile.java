package com.lorvono.resources.model;

/**
 * size is in bytes; FileScanner sets it to 0 for folders.
 */
public class JunkFile {
    public String name;
    public String path;
    public long size;
}
