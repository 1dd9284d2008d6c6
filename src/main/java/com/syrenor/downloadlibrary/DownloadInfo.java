package com.syrenor.downloadlibrary;

/**
 * Snapshot of one download row as the listeners and callers see it.
 */
public class DownloadInfo {
    public long mId;
    public int mStatus;
    public long mCurrentByte;
    public long mTotalByte;
    public int mControl;
    public String mFailedMsg;
    public String mFileName;
}
