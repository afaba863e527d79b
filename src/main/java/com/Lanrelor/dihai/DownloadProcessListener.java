package com.Lanrelor.dihai;

/**
 * Reports byte progress for one download, identified by its CP id.
 */
public interface DownloadProcessListener {
    /**
     * process changed
     *
     * @param cpId the download item
     * @param receivedSize
     * @param totalSize
     */
    void onProcessChanged(String cpId, int receivedSize, int totalSize);
}
