package com.lorvono.resources.model;

public class SectionInfo {
    public int titleId;
    public long size;
}
