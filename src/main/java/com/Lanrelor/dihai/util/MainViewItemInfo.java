/*
 * Holds the display state of one main-view item: its bitmap, id, name, position, uri, resource
 * number, favourite flag, download progress and status, each set and read through a plain getter
 * and setter pair with no checks. Until set, the bitmap is null, the item is not a favourite,
 * progress is 0 and status is -1.
 */
package com.Lanrelor.dihai.util;

import android.graphics.Bitmap;

public class MainViewItemInfo {

    private Bitmap mBitmap = null;

    private String mId;

    private String mName;

    private String mPosition;

    private boolean isFavor = false;

    private int downloadProcess = 0;

    private String mUri;

    private int mResource;

    /**
     * Starts at -1, so a status never set differs from any value of 0 or above.
     */
    private int mCpStatus = -1;

    public int getmCpStatus() {
        return mCpStatus;
    }

    public void setmCpStatus(int mCpStatus) {
        this.mCpStatus = mCpStatus;
    }

    public int getDownloadProcess() {
        return downloadProcess;
    }

    public void setDownloadProcess(int downloadProcess) {
        this.downloadProcess = downloadProcess;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }

    public String getmPosition() {
        return mPosition;
    }

    public void setmPosition(String mPosition) {
        this.mPosition = mPosition;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String id) {
        this.mId = id;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public int getmResource() {
        return mResource;
    }

    public void setmResource(int resource) {
        this.mResource = resource;
    }

    public String getmUri() {
        return mUri;
    }

    public void setmUri(String Uri) {
        this.mUri = Uri;
    }
}
