package com.Lanrelor.dihai;

/**
 * Reports byte progress for one download, identified by its url.
 */
public interface DownloadProcessListener {
    /**
     * process changed
     *
     * @param url the download item
     * @param receivedSize
     * @param totalSize
     */
    void onProcessChanged(String url, int receivedSize, int totalSize);
}
