package com.lorvono.resources.event;

/**
 * Posted once by a scan job when it ends.
 */
public class JobFinishedEvent {
    public int version;
    public int jobType;

    public JobFinishedEvent(int version, int jobType) {
        this.version = version;
        this.jobType = jobType;
    }
}
