package com.Lanrelor.dihai;

/**
 * Reports status changes for one download, identified by its id.
 */
public interface DownloadStatusChangeListener {
    /**
     * on status changed
     *
     * @param downloadID
     * @param status
     * @param message
     */
    void onStatusChanged(int downloadID, int status, String message);
}
