package com.raltania.photolab.model;

/**
 * A frame of the frame picker: lockStatus 0 is locked, 1 unlocked. Stored as JSON with Gson.
 */
public class FrameItem {
    private int lockStatus;
    private int thumb;
    private int frame;

    public FrameItem(int lockStatus, int thumb, int frame) {
        this.lockStatus = lockStatus;
        this.thumb = thumb;
        this.frame = frame;
    }

    public int getFrameId() {
        return frame;
    }

    public int getThumbId() {
        return thumb;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }
}
