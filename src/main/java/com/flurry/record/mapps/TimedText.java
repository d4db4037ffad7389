package com.flurry.record.mapps;

public class TimedText {
    long timestamp;
    String text;

    public String getText() {
        return text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }
}
