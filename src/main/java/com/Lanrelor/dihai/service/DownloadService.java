/*
 * Bound Android service that starts app downloads, tracks each one's whole-percent progress by id,
 * and reports it to clients. A client binds, gets the instance from ServiceBinder.getService,
 * registers a DownloadStatusChangeListener for an id and calls download_cp. Progress then comes
 * back through mChangeListener.onProcessChanged, which updates mCpStatus, calls that id's listener
 * and sends a broadcast. getCpStatus combines this in-memory map with what is on storage and what
 * is installed. mCpStatus and mListeners are plain HashMaps keyed by id and shared by all these
 * methods.
 */
package com.Lanrelor.dihai.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.Lanrelor.dihai.DownloadProcessListener;
import com.Lanrelor.dihai.DownloadStatusChangeListener;
import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.DownloadStruct;
import com.Lanrelor.dihai.util.LocalStaticValue;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DownloadService extends Service {
	
	private static int STOPWATCHNOTIFYID = 1025;
	private int mForegroundRunningId = -1;
	private long mStartTime = 0;
	private long mPauseTime = 0;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			LogUtils.e("handleMessage!!!!msg.what:"+msg.what);	
			switch (msg.what) {
			case Constants.DOWNLOAD_CP_PROCESS:
				//show progress				
				LogUtils.e("msg.arg2:"+msg.arg2+"msg.arg1:"+msg.arg1);	
				int process = msg.arg2 * 100 / msg.arg1;				
				break;
			case Constants.NO_NET:
				LogUtils.e("search no network!!!!");
				break;	
				
			default:				
				break;
			}	
		};
	};	
	private final int TIME_INTERVAL = 31;
	private final int MSG = 1;

	
	/**
	 * Progress callback handed to CloudHttpHelper. It turns process and total into a whole
	 * percentage with (long)process*100/total. The long cast stops process*100 from overflowing an
	 * int once process passes 21,474,836. Example: process 512 and total 2048 give 25.
	 */
	DownloadProcessListener mChangeListener = new DownloadProcessListener() {
		
		@Override
		public void onProcessChanged(String id, int process, int total) {
			if(mCpStatus.containsKey(id))
			{  
				// Drops repeats: when the stored percentage for this id equals the new one,
				// nothing is stored, called or broadcast, so listeners get at most one call per
				// whole percent. With total 2048, process 520 and 530 both give 25, so the second
				// call returns here.
				if(mCpStatus.get(id).getProcess() == (int)((long)process*100/total))
				{
				  return;
				}
				
				mCpStatus.remove(id);				
			}
			LogUtils.w("id:"+id+"process:"+process+"total:"+total);
			// The fresh entry always has DOWNLOADING, even when process equals total. getCpStatus
			// still reports DOWNLOADED then, because it checks for the apk file before it looks at
			// this map.
			DownloadStruct CpStatus = new DownloadStruct();
			CpStatus.setCpId(id);
			CpStatus.setStatus(DownloadStruct.DOWNLOADING);
			CpStatus.setProcess((int)((long)process*100/total));
			mCpStatus.put(id, CpStatus);
			
			if(mListeners.containsKey(id))
            {
				// Completion is detected only when process equals total exactly. The id's listener
				// then gets DOWNLOADED with 100, and the package installer is opened on
				// /DiHai/<id>/<id>.apk under external storage. The installer is only opened for
				// ids that have a registered listener.
				if(process == total)
				{
					//download succeed, open the installer for the apk
					mListeners.get(id).onStatusChanged(DownloadStruct.DOWNLOADED,100,id);	
					
					String dirName = Environment.getExternalStorageDirectory() + "/DiHai/" + id +"/" + id+ ".apk";						
					Intent intent = new Intent(Intent.ACTION_VIEW);
	                intent.setDataAndType(Uri.fromFile(new File(dirName)),
								          "application/vnd.android.package-archive");
	                // NEW_TASK is required because startActivity is called from a Service rather
	                // than an Activity.
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(intent);
				}
				else
				{
					mListeners.get(id).onStatusChanged(DownloadStruct.DOWNLOADING, (int)((long)process*100/total), id);
				}
            }
			
			//broadcast the progress change
			Intent intent = new Intent("com.Lanrelor.dihai.download_change");
			// Sent on every percentage change, whether or not a listener is registered. Receivers
			// read download_cpid, download_status (DOWNLOADED when process equals total, else
			// DOWNLOADING) and download_process as an int from 0 to 100.
			intent.putExtra("download_cpid", id);
			intent.putExtra("download_status", process == total ? DownloadStruct.DOWNLOADED : DownloadStruct.DOWNLOADING);
			intent.putExtra("download_process", (int)((long)process*100/total));
			DownloadService.this.sendBroadcast(intent);						
		}
    };

    /**
     * Hands CloudHttpHelper a handler message with both args zeroed, the stored cookies and
     * mChangeListener. Progress arrives later through that listener, so register a callback for
     * the id first if you want per-id calls.
     */
    public void download_cp(String id, String uri) {
		Message mMessage = mHandler.obtainMessage(Constants.DOWNLOAD_CP_PROCESS);
		mMessage.arg1 = 0;
		mMessage.arg2 = 0;
        String cookies = LocalStaticValue.getCookies(DownloadService.this);  
		
		CloudHttpHelper.download_cp(this, id, uri, mMessage, cookies, mChangeListener);
    }
    
    /**
     * Last known status and percentage per id, written by onProcessChanged and setCpStatus. It is
     * held only in memory, so it starts empty each time the service is created.
     */
    HashMap<String,DownloadStruct> mCpStatus = new HashMap<String,DownloadStruct>();
    HashMap<String,DownloadStatusChangeListener> mListeners = new HashMap<String,DownloadStatusChangeListener>();
    HashMap<String,NotificationHelper> mNotifications = new HashMap<String,NotificationHelper>();
    
		
		/**
		 * Only checks that the apk file exists, so a file that is still being written counts as
		 * downloaded too.
		 */
		private boolean IsCpHavebeenDownload(String cpId) {			
		String dirName = Environment.getExternalStorageDirectory() + "/DiHai/" + cpId +"/" + cpId+ ".apk";
    	File f = new File(dirName);            
        return f.exists(); 
    }
    
    /**
     * Returns true only when some launcher activity belongs to packageName, so an installed
     * package without a MAIN/LAUNCHER activity counts as not installed. Any exception is printed
     * and gives false.
     */
    private boolean findCpInAlreadyInstallList(String packageName) {
            try {
                    Intent localIntent = new Intent("android.intent.action.MAIN", null);
                    localIntent.addCategory("android.intent.category.LAUNCHER");
                    List<ResolveInfo> localList = getPackageManager().queryIntentActivities(localIntent, 0);
                    for (int i = 0; i < localList.size(); i++)
                    {
						if (localList.get(i).activityInfo.packageName.equals(packageName))
						{		
						    LogUtils.i("packageName @found !!!!");						    
						    return true;
						}
                    }
            }
            catch (Exception mException)
            {
                    mException.printStackTrace();
            }
            return false;
    }
    //these code to get the installed state of cp
    private boolean IsCpHaveBeenInstalled(String cpId) {
    	    boolean findRet = false;
    	    // The package name is read from the downloaded apk itself. Without that file the app
    	    // is reported as not installed even if it is on the device, and an unreadable archive
    	    // gives null info and false.
    	    if(IsCpHavebeenDownload(cpId)){
	        PackageManager pm = this.getPackageManager();  
	        PackageInfo info = pm.getPackageArchiveInfo(Environment.getExternalStorageDirectory() + "/DiHai/" + cpId +"/" + cpId+ ".apk",PackageManager.GET_ACTIVITIES);  
	          
	        if(info != null){  
	            String packageName = info.applicationInfo.packageName; 
	            findRet = findCpInAlreadyInstallList(packageName);
	        } else {  
	        	LogUtils.e("not found !!!!");
	        }  
	    	}  	
        return findRet; 
  	}
    
    /**
     * Checks in this order: installed, then apk on storage (DOWNLOADED), then the in-memory
     * status, otherwise NO_ACTION. An id that has never been seen and has no file gives NO_ACTION.
     */
    public int getCpStatus(String cpId){
             int retStatus = DownloadStruct.NO_ACTION;    
    	     if(IsCpHaveBeenInstalled(cpId))
                 return DownloadStruct.INSTALLED;
    	     if(IsCpHavebeenDownload(cpId))
                 return DownloadStruct.DOWNLOADED;	
	    	 if(mCpStatus.containsKey(cpId)){
	    	     DownloadStruct status = mCpStatus.get(cpId);
	    	     retStatus = status.getStatus();	    	
	    	 }  
		     return retStatus;
    }
    
    /**
     * Replaces any entry for cpId. The next onProcessChanged for that id compares its percentage
     * against this object's process.
     */
    public void setCpStatus(String cpId,DownloadStruct CpStatus){
		
		if(mCpStatus.containsKey(cpId))
        {            
           mCpStatus.remove(cpId);
        }        
                
        mCpStatus.put(cpId, CpStatus);		
		
    }
    
    public void registerCallBack(String cpId,DownloadStatusChangeListener paramListener){
    	    	
        if (mListeners.containsKey(cpId))
        {            
        	mListeners.remove(cpId);
        }        
                
        mListeners.put(cpId, paramListener);
        
        // Reports the current status at once, with 0 as the percentage whatever is stored, so a
        // client learns the state without waiting for progress. A second registration for the same
        // id replaces the first listener.
        paramListener.onStatusChanged(getCpStatus(cpId),0, cpId);
        
    }
    
    
    
    public void UnRegisterCallBack(String cpId){
    	if (mListeners.containsKey(cpId))
        {            
            mListeners.remove(cpId);
        }        
    }
    
    
    public void dismissNotification() {
		
	}
    
	public void show_title_bar(){
	}
   
    
    private NotificationHelper stopWatchNotify = null;    
   
	private void showStopWatchNotification() {		
		
	}
	
	private void dismissStopWatchNotification() {
		
	}
		
	
	//start stop watch
	public void startStopWatch(){
 		
	}
	
	//stop stop watch
	public void stopStopWatch(){	
        
	}
		

    // Binder given to clients
    private final IBinder mBinder = new ServiceBinder();

     /**
     * Class used for the client Binder.
     */
    public class ServiceBinder extends Binder {		
        public DownloadService getService() 
		{						
            // Return this instance so clients can call public methods
            return DownloadService.this;
        }		
		
    }
    
	@Override
	public IBinder onBind(Intent paramIntent) {
		LogUtils.w("DownloadService onBind");	
		return mBinder;		
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.w("DownloadService onUnbind");
		return false;
	}
  
	@Override
	public void onCreate() {
		LogUtils.w("DownloadService onCreate");
        
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		LogUtils.w("DownloadService onDestroy");
		
		super.onDestroy();
	}
	
	/**
	 * Wraps one notification id: set the notification up through getBuilder, then call show.
	 * Showing again under the same id replaces the notification already shown, and dismiss cancels
	 * that id.
	 */
	public class NotificationHelper {
        private NotificationManager            mNotifManager;
        
        private NotificationCompat.Builder     mBuilder;
        
        private int                             mNotifyId;
        
        public NotificationHelper(Context content, int notify_id) {
        	mNotifManager = (NotificationManager)content.getSystemService(Context.NOTIFICATION_SERVICE);
        	mBuilder = new NotificationCompat.Builder(content);
        	mNotifyId = notify_id;
        }
        
        public NotificationCompat.Builder getBuilder() {
        	return mBuilder;
        }
        
        public void show() {
        	mNotifManager.notify(mNotifyId, mBuilder.build());
        }
        
        public void dismiss() {
        	mNotifManager.cancel(mNotifyId);
        }
	}

}
