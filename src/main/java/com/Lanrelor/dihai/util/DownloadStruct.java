/*
 * Status and whole-percent progress for one download id, as DownloadService keeps them in its
 * mCpStatus map.
 */
package com.Lanrelor.dihai.util;

public class DownloadStruct{
	  /**
	   * These are not final, so they are not compile-time constants and cannot be used as switch
	   * case labels; compare with == instead.
	   */
	  public  static int NO_ACTION = 0;
	  public  static int DOWNLOADING = 1;
	  public  static int DOWNLOAD_PAUSE = 2;
	  public  static int DOWNLOADED = 3;
	  public  static int INSTALLED = 4;
      
      private int mStatus = NO_ACTION;
      private String mCpId = Constants.EMPTY_STRING;
      private int mProcess = 0;
      
      
      public DownloadStruct(){
      	mStatus = NO_ACTION;
      	mProcess = 0;
      }
      
      public String getCpId() {
    	  return this.mCpId;	  
      }
      public void setCpId(String mid) {
    	  this.mCpId = mid;
      }
      
      public int getStatus() {
    	  return this.mStatus;	  
      }
      public void setStatus(int status) {
    	  this.mStatus= status;
      }
      public int getProcess() {
    	  return this.mProcess;
      }
      public void setProcess(int process) {
    	  this.mProcess = process;
      }
}
