package com.Lanrelor.dihai;

/**
 * Reports status changes for one download, identified by its CP id.
 */
public interface DownloadStatusChangeListener {
    /**
     * on status changed
     *
     * @param status
     * @param process
     * @param cpId
     */
    void onStatusChanged(int status, int process, String cpId);
}
