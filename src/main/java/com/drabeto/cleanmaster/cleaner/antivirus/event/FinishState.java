package com.drabeto.cleanmaster.cleaner.antivirus.event;

/**
 * Posted when a section of the junk scan ends (allFinish false) and when the whole scan ends.
 */
public class FinishState {
    private final boolean allFinish;

    /**
     * Only the end of the whole scan posts true; every section end posts false.
     */
    public FinishState(boolean allFinish) {
        this.allFinish = allFinish;
    }

    public boolean isAllFinish() {
        return allFinish;
    }
}
