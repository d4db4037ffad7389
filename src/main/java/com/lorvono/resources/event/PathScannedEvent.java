package com.lorvono.resources.event;

/**
 * Posted by a scan job for each folder it has looked at.
 */
public class PathScannedEvent {
    public String path;

    public PathScannedEvent(String path) {
        this.path = path;
    }
}
