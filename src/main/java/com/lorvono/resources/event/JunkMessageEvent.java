package com.lorvono.resources.event;

import com.lorvono.resources.model.JunkInfo;

/**
 * Posted by a scan job for each item it finds, with the job's version (the scan id).
 */
public class JunkMessageEvent {
    public int version;
    private final JunkInfo message;

    public JunkMessageEvent(int version, JunkInfo message) {
        this.version = version;
        this.message = message;
    }

    public JunkInfo getMessage() {
        return message;
    }
}
