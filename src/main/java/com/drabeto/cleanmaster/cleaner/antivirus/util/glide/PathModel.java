/*
 * Holder for a path string, used as the Glide model type; a null path makes the loader decline it.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.glide;

public class PathModel {
    public String path;

    public PathModel(String path) {
        this.path = path;
    }

}
