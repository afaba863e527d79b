/*
 * Shows one downloadable item's detail screen and drives its download, install, open, uninstall,
 * favourite, share and discussion actions. onCreate takes the item from the launching intent,
 * renders it, then asks CloudHttpHelper for fresh detail and the discussion list, with the
 * main-thread mHandler as the reply target. Images come from a local cache or are fetched and then
 * cached. While the activity is started it stays bound to DownloadService, whose per-item callback
 * stores status and progress and posts DOWNLOAD_PROCESS so that statusChanging redraws the buttons
 * on the main thread.
 */
package com.Lanrelor.dihai;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.service.DownloadService;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.CpDetailStruct;
import com.Lanrelor.dihai.util.DiscussStruct;
import com.Lanrelor.dihai.util.DownloadStruct;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.LocalStaticValue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CpDetailActivity extends BaseActivity{
	private LayoutInflater mInflater;
	private TextView mDescription;
	private TextView mCpName;
	private TextView mDiscussTitle;
	
	private TextView mCpPreview_1;
	private TextView mCpPreview_2;
	private TextView mCpPreview_3;

	
	private TextView mCpTimeText;
	private TextView mCpDownloadCount;
	
	private TextView mCpFavorCount;
	private EditText mDiscussEditText;
	private ImageView mBg_cpIcon;
	private ImageButton mShareButton;
	private ImageButton mCpFavorButton;
	private ImageButton mCpdiscussButton;
	private ImageButton mCpUninstall;
	private ImageButton mCpDownload;
	private TextView mCpHaveDownload;
	private TextView mProcessText;
	private ProgressBar mProcessBar;
	
	/**
	 * Backing rows for the discussion ListView, one map per comment keyed by "discuss_user" and
	 * "discuss_detail"; rebuilt on each successful discussion fetch.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private final int MAX_RECORD_COUNT=1024;
	/**
	 * Last status reported by DownloadService for this item; -1 until the first callback, which
	 * makes statusChanging show only the plain download button and dealWithDownButton do nothing.
	 */
	private int mCpStatus = -1;
	/**
	 * Percentage 0-100 from the last service callback, shown only while the status is DOWNLOADING.
	 */
	private int mDownloadProcess = 0;
	private DownloadService mService;
	/**
	 * Set from the launching intent in onCreate and replaced by each successful detail response;
	 * most methods call getCpId on it, so it must be present before onStart binds the service.
	 */
	private CpDetailStruct mCpdetail = null;
	
	private ArrayList<DiscussStruct> mCpDiscussArray;
	
	private final int DOWNLOAD_PROCESS=0;
	
	private ImageButton mCpReturn;
	private boolean writeDiscussFlag = false;	
    private ListView mDiscuss;
	
	/**
	 * The binder is cast to DownloadService.ServiceBinder, so this connection only works with the
	 * in-process DownloadService bound in doBindService.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {  
	        @Override
	        public void onServiceConnected(ComponentName className, IBinder service) {  
	        	LogUtils.w("onServiceConnected");
	            mService = ((DownloadService.ServiceBinder)service).getService();
	            // The listener is keyed by the item id, so doUnbindService must unregister with
	            // the same id.
	            mService.registerCallBack(mCpdetail.getCpId(), mChangeListener);
	                   
	                }  
	  
	            @Override  
	            public void onServiceDisconnected(ComponentName className) {  
	            		LogUtils.e("onServiceDisconnected");
	            }  
	        };  
	  
	 /**
	  * May be called off the main thread, so it only stores the values and posts DOWNLOAD_PROCESS;
	  * all view changes happen later in statusChanging via mHandler.
	  */
	 DownloadStatusChangeListener mChangeListener = new DownloadStatusChangeListener() {
 
		public void onStatusChanged(int status, int process, String cpId) {
			LogUtils.e("onStatusChanged:status:"+status+"process"+process);
			mDownloadProcess = process;
			mCpStatus = status;
			mHandler.sendEmptyMessage(DOWNLOAD_PROCESS);
		}
		  
	 };
	 
	/**
	 * Single reply target for every network and service result; each request passes a Message from
	 * obtainMessage with its own what code, so the case chosen here is what links a reply to its
	 * request.
	 */
	private Handler mHandler = new Handler(){
  		public void handleMessage(Message msg){
      		JsonDecode mJsonDecode = new JsonDecode();
      		LogUtils.e("handleMessage!!!!msg.what:"+msg.what);
      		switch(msg.what){
      			case Constants.RESULT_GETIMAGE: // image downloaded
      				{
      				LogUtils.e("RESULT_GETIMAGE!!!!");
              		
      				// The reply carries raw bytes; arg1 says main icon or preview and arg2 says
      				// which preview slot, as set in update_cp_detail_info.
      				byte[] bitByte = (byte[])msg.obj;
      				Bitmap bitmap = LocalStaticValue.convertBytesToBitmap(bitByte);
      				
      				if(bitmap != null)
      				{
      					
      					if(msg.arg1 == LocalStaticValue.ARG1_MAIN_ICON)
      						mBg_cpIcon.setImageBitmap(bitmap);
      					else if(msg.arg1 == LocalStaticValue.ARG1_PREVIEW_ICON)
                  		{
                  	    	if(msg.arg2 == LocalStaticValue.ARG2_PREVIEW_ICON1) {
                  	    		mCpPreview_1.setBackground(new BitmapDrawable(bitmap));
          						mCpPreview_1.setVisibility(View.VISIBLE);
                  	    	}
                  	    	else if(msg.arg2 == LocalStaticValue.ARG2_PREVIEW_ICON2){
          						mCpPreview_2.setBackground(new BitmapDrawable(bitmap));
          						mCpPreview_2.setVisibility(View.VISIBLE);
                  	    	}
                  	    	else if(msg.arg2 == LocalStaticValue.ARG2_PREVIEW_ICON3) {
                  	    		mCpPreview_3.setBackground(new BitmapDrawable(bitmap));
          						mCpPreview_3.setVisibility(View.VISIBLE);
                  	    	}
                  		}
      					// The cache name must match the one update_cp_detail_info looks up, e.g. a
      					// preview sent with arg2 = ARG2_PREVIEW_ICON1+1 is saved as
      					// "previewIcon"+(ARG2_PREVIEW_ICON1+1) and found there on the next visit
      					// without a fetch.
      					String picturename=null;
      					if(msg.arg1 == LocalStaticValue.ARG1_MAIN_ICON)
      						picturename="mainIcon";
      					else 
      						picturename="previewIcon"+msg.arg2;
      					LocalStaticValue.SavePicturesToCache(mCpdetail.getCpId(), picturename, bitmap);
      				}
						break;
      				}
      			case Constants.GETIMAGE_SUCCEED: // image download finished
      				LogUtils.e("GETIMAGE_SUCCEED!!!");
      				break;
      			case DOWNLOAD_PROCESS:
          		{
          			statusChanging();
          		}
	      		break;

      			case Constants.GET_DISCUSS: // discussion list response
      			{
      			String server_json= (String)msg.obj;
		
      			if(mJsonDecode.checkIsActionSuccessed(server_json))  	
      			{
      				// The list is rendered only via a second GET_DISCUSS_SUCCEED message, and only
      				// when non-empty; an empty or failed response leaves the rows already shown.
      				mCpDiscussArray = mJsonDecode.parseGetDiscussResponse(server_json);
      				
      				if(mCpDiscussArray!=null){
      					LogUtils.i("mCpDiscussArray.lenth:"+mCpDiscussArray.size());
      					for(int i=0; i<mCpDiscussArray.size(); i++)
      					{
      						DiscussStruct Cpdiscuss = mCpDiscussArray.get(i);
      						LogUtils.w(i+" item <<<<<<<");

      						LogUtils.w("getTime:"+Cpdiscuss.getTime());
      						LogUtils.w("getTitle:"+Cpdiscuss.getTitle());
      						LogUtils.w("getContent:"+Cpdiscuss.getContent());
      						LogUtils.w("getUserName:"+Cpdiscuss.getUserName());
      						LogUtils.w(i+" item >>>>>>>");
      					}
      					if(mCpDiscussArray.size()>0)
      					{
      						mHandler.sendEmptyMessage(Constants.GET_DISCUSS_SUCCEED);
      					}
      				}
      			}
      		}
      			break;
      			case Constants.WRITE_DISCUSS: // discussion posted
      			{
      			String server_json= (String)msg.obj;
      			
      			if(mJsonDecode.checkIsActionSuccessed(server_json))
      			{
      				// After a successful post the whole list is fetched again, so the new comment
      				// appears in the server's own order.
      				getDiscussOfCp();
      				mDiscussEditText.setText("");
      			}
      			
      		  	// The server's message is toasted whether or not the post succeeded, so failures
      		  	// are reported as well.
      		  	String op_message=mJsonDecode.GetOperatorMessage(server_json);
    			if(op_message != null)
    				ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
      			
      			}
      			break;
      			case Constants.GET_DISCUSS_SUCCEED: // discussion list parsed
      				UpdateDiscussList();
    				LogUtils.w(" Constants.GET_DISCUSS_SUCCEED <<<<<<<");
      				break;
      			case Constants.FAVOR_RESULT: // favor saved
      			{
      			String server_json= (String)msg.obj;
      			
      			// A successful favour refetches the detail, so the screen is redrawn through the
      			// RESULT_DETAIL case.
      			if(mJsonDecode.checkIsActionSuccessed(server_json))
      				getDetailOfCp();
      			
      		  	String op_message=mJsonDecode.GetOperatorMessage(server_json);
    			if(op_message != null)
    				ShowInfoToast(mJsonDecode.GetOperatorMessage(server_json));
      			
      			}
      			break;
      			
      		    case Constants.RESULT_DETAIL: // detail response
      		    	{
                    String server_json= (String)msg.obj;
                    	if(mJsonDecode.checkIsActionSuccessed(server_json))  	
                    	{	
                    		mCpdetail =mJsonDecode.parseGetDetailResponse(server_json);
                    		}
                    	// Runs even when the response failed, redrawing whatever detail is already
                    	// held.
                    	update_cp_detail_info();
      		    	}
            	break;
      		    
                case Constants.DOWNLOAD_CP: // download finished, start installer
                {
                	// Builds the same external-storage path as InstallCp,
                	// <storage>/DiHai/<id>/<id>.apk, and hands it to the system package installer.
                	String fileName = Environment.getExternalStorageDirectory() + "/DiHai/" + mCpdetail.getCpId() + "/" + mCpdetail.getCpId() + ".apk";
                	Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
                    startActivity(intent);
                    mCpDownload.setVisibility(View.VISIBLE);
            		mProcessText.setVisibility(View.GONE);
            		mProcessBar.setVisibility(View.GONE);
                }
                
            	break;
				case Constants.DOWNLOAD_CP_PROCESS: // download progress
					{
						int total = msg.arg1;
						int current = msg.arg2;		
						// The long cast keeps current*100 from overflowing int on large files,
						// e.g. current 30,000,000 and total 60,000,000 give
						// 3,000,000,000/60,000,000 = 50 percent.
						int process = (int)((long)current * 100 / total);
						mCpDownload.setVisibility(View.GONE);
						mProcessText.setVisibility(View.VISIBLE);
						mProcessBar.setVisibility(View.VISIBLE);
						mProcessText.setText(String.valueOf(process)+"%");
						mProcessBar.setProgress(process);
					}
					break;
      			case Constants.NO_NET: // no network
      				LogUtils.e("search no network!!!!");
      				break;
      		}
		}
	};
	
	/**
	 * Maps mCpStatus to one consistent set of visible widgets: a single action button whose image
	 * means install, open or download, or the percent text and bar while downloading. The final
	 * else covers -1 and any other unlisted status.
	 */
	private void statusChanging(){
  
  		// Downloaded but not installed: the action button switches to its install image, which
  		// dealWithDownButton turns into InstallCp.
  		if(mCpStatus == DownloadStruct.DOWNLOADED){
  			mCpUninstall.setVisibility(View.GONE);
 			mCpDownload.setVisibility(View.VISIBLE);
  			mProcessText.setVisibility(View.GONE);
  			mProcessBar.setVisibility(View.GONE);
  			mCpDownload.setBackgroundResource(R.drawable.ic_cp_install_button);
  			mCpHaveDownload.setVisibility(View.VISIBLE);
  		}
  		else if(mCpStatus == DownloadStruct.INSTALLED){
 			// Installed: the uninstall button appears and the action button opens the app.
 			mCpUninstall.setVisibility(View.VISIBLE);
 			mCpDownload.setVisibility(View.VISIBLE);
  			mProcessText.setVisibility(View.GONE);
  			mProcessBar.setVisibility(View.GONE);
  			mCpDownload.setBackgroundResource(R.drawable.ic_cp_open_button);
  			mCpHaveDownload.setVisibility(View.VISIBLE);
  		}
  		else if(mCpStatus == DownloadStruct.NO_ACTION ){
  			mCpHaveDownload.setVisibility(View.GONE);
  			mCpUninstall.setVisibility(View.GONE);
  			mCpDownload.setVisibility(View.VISIBLE);
  			mProcessText.setVisibility(View.GONE);
  			mProcessBar.setVisibility(View.GONE);
  			mCpDownload.setBackgroundResource(R.drawable.ic_download_button);
  		}
  		else if(mCpStatus == DownloadStruct.DOWNLOADING ){
  			mCpHaveDownload.setVisibility(View.GONE);
  			mCpUninstall.setVisibility(View.GONE);
  			mCpDownload.setVisibility(View.GONE);
  			mProcessText.setVisibility(View.VISIBLE);
  			mProcessText.setText(String.valueOf(mDownloadProcess)+"%");
  			mProcessBar.setVisibility(View.VISIBLE);
  			mProcessBar.setProgress(mDownloadProcess);
  		}
  		else {
 			mCpHaveDownload.setVisibility(View.GONE);
 			mCpUninstall.setVisibility(View.GONE);
 			mCpDownload.setVisibility(View.VISIBLE);
  			mProcessText.setVisibility(View.GONE);
  			mProcessBar.setVisibility(View.GONE);
  		}
	}
	
	/**
	 * Opens the system installer on the downloaded APK; the file must already exist at the shared
	 * download path.
	 */
	private void InstallCp(){
		String fileName = Environment.getExternalStorageDirectory() + "/DiHai/" + mCpdetail.getCpId() + "/" + mCpdetail.getCpId() + ".apk";
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        startActivity(intent);
	}
	/**
	 * The package name is read from the downloaded APK file rather than from the detail, so
	 * opening depends on that file still being on storage.
	 */
	private void OpenCp(){
		String cpId = mCpdetail.getCpId();
		PackageManager pm = getPackageManager();
		// GET_ACTIVITIES parses the archive's activity list; only applicationInfo.packageName is
		// used afterwards.
		PackageInfo info = pm.getPackageArchiveInfo(Environment.getExternalStorageDirectory() + "/DiHai/" + cpId + "/" + cpId + ".apk", PackageManager.GET_ACTIVITIES);
		if (info != null) {
		    String packageName = info.applicationInfo.packageName;// 包名
		    // getLaunchIntentForPackage returns the app's launcher entry, so this starts the
		    // installed app, not the archive.
		    Intent localIntent2 = this.getPackageManager().getLaunchIntentForPackage(packageName);//调用在配置文件中找到并能够启动的第一个activity
		    localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    this.startActivity(localIntent2);
		}
	}
	
	/**
	 * One button, three actions chosen by the status last set by the service; DOWNLOADING and -1
	 * fall through with no action.
	 */
	private void dealWithDownButton(){
  		if(mCpStatus == DownloadStruct.DOWNLOADED){
  		 	InstallCp();
  		}
  		else if(mCpStatus == DownloadStruct.INSTALLED){
  			OpenCp();
  		}
  		else if(mCpStatus == DownloadStruct.NO_ACTION ){
  			download_cp();
  		}	
	}
	
	/**
	 * Like OpenCp, it reads the package name from the APK on storage and then asks the system to
	 * uninstall that package through ACTION_DELETE with a "package:" URI.
	 */
	private void UninstallCp(){
		String cpId = mCpdetail.getCpId();
		PackageManager pm = getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(Environment.getExternalStorageDirectory() + "/DiHai/" + cpId + "/" + cpId + ".apk", PackageManager.GET_ACTIVITIES);
		if (info != null) {
		    String packageName = info.applicationInfo.packageName;// 包名
			Intent intent = new Intent(Intent.ACTION_DELETE,Uri.parse("package:"+packageName));
			startActivity(intent);
		}
	}
	/**
	 * BIND_AUTO_CREATE creates the service if needed; the callback is registered only once
	 * onServiceConnected delivers the binder.
	 */
	private void doBindService() {  
		LogUtils.e("doBindService()");
        bindService(new Intent(CpDetailActivity.this, com.Lanrelor.dihai.service.DownloadService.class), mServiceConnection, Context.BIND_AUTO_CREATE);  
    }  
    private void doUnbindService() {  
    	LogUtils.e("doUnbindService()");
    	// mService stays null until the first connection, so the callback is unregistered only if
    	// one was ever registered.
    	if(mService != null)
    		mService.UnRegisterCallBack(mCpdetail.getCpId());
        unbindService(mServiceConnection);  
    }
    /**
     * Binding in onStart and unbinding in onStop keep each bind paired with one unbind, so status
     * callbacks arrive only while the screen is visible.
     */
    public void onStart(){
    	LogUtils.e("onStart()");
    	super.onStart();  
    	 doBindService();
    }
	public void onStop(){
	   	LogUtils.e("onStop()");
	    super.onStop();  
	    doUnbindService();   
	}

	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);		
		return mInflater.inflate(R.layout.activity_cp_detail_view, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById is used only after super.onCreate, since the views must be in place by the
		// time it returns.
		mDiscuss =(ListView) findViewById(R.id.discuss_list); 
		mDiscuss.setDividerHeight(0);
		
		Intent i = getIntent();
		mCpdetail = i.getParcelableExtra(LocalStaticValue.EXTRA_CP_DETAIL);
		
		mBg_cpIcon=(ImageView) findViewById(R.id.cp_bg_icon_view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBg_cpIcon.getLayoutParams();
		// The icon is sized as a square one third of ScreenHeight, e.g. 1920 gives 640 by 640.
		params.height = ScreenHeight / 3;
		params.width = ScreenHeight / 3;
		mBg_cpIcon.setMinimumWidth(ScreenHeight / 3);
		mBg_cpIcon.setLayoutParams(params);
		
		mDescription=(TextView)findViewById(R.id.cp_detail_description);
		// A fixed height of a fifth of the screen less 10 (e.g. 1920 gives 374) plus a scrolling
		// movement method lets long descriptions scroll inside the box.
		mDescription.setHeight(ScreenHeight / 5 - 10);
		mDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		mCpDownloadCount=(TextView)findViewById(R.id.cp_download_count);
		mCpFavorCount=(TextView)findViewById(R.id.cp_favor_count);
		mDiscussEditText=(EditText)findViewById(R.id.write_discuss_edit);
		
		mDiscussTitle=(TextView)findViewById(R.id.cp_discuss_title);

		mCpTimeText=(TextView)findViewById(R.id.cp_detail_time);
		
		mShareButton=(ImageButton)findViewById(R.id.cp_recommend_to);
		mShareButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				shareCpToOthers();
			}
		});
		
		mCpdiscussButton=(ImageButton)findViewById(R.id.cp_write_discuss);
		mCpdiscussButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				WritediscussToserver();
			}
		});
		
		mCpFavorButton=(ImageButton)findViewById(R.id.cp_favor_button);
		mCpFavorButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SaveFavorCpToserver();
			}
		});
		
		mCpUninstall = (ImageButton)findViewById(R.id.button_uninstall);
		mCpUninstall.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UninstallCp();
			}
		});
		mCpHaveDownload =  (TextView)findViewById(R.id.text_downloaded);
		mCpDownload = (ImageButton)findViewById(R.id.button_download);
		mCpDownload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dealWithDownButton();
			}
		});
		
		mCpName=(TextView)findViewById(R.id.cp_detail_name);
		mProcessText = (TextView)findViewById(R.id.text_download_process);
		mProcessBar =  (ProgressBar)findViewById(R.id.download_process_bar);
		
		mCpPreview_1=(TextView)findViewById(R.id.cp_small_icon01_view);
		mCpPreview_2=(TextView)findViewById(R.id.cp_small_icon02_view);
		mCpPreview_3=(TextView)findViewById(R.id.cp_small_icon03_view);
		// The passed-in detail is shown at once; the server copy then replaces it when
		// RESULT_DETAIL arrives.
		update_cp_detail_info();	
		getDetailOfCp();
		getDiscussOfCp();
	}
	private void getDetailOfCp(){
		// The reply Message is handed to the helper, which sends it back to mHandler with the JSON
		// in obj.
		CloudHttpHelper.getResourceDetail(mCpdetail.getCpId(), mHandler.obtainMessage(Constants.RESULT_DETAIL));
	}
	private void getDiscussOfCp(){
		CloudHttpHelper.getResourceDiscuss(1,500,mCpdetail.getCpId(), mHandler.obtainMessage(Constants.GET_DISCUSS));
	}
	private void SaveFavorCpToserver(){
		// The favourite is saved locally before the server request, so it is kept whether or not
		// the request succeeds.
		LocalStaticValue.SaveFavorTolocal(this, mCpdetail.getCpId(), mCpdetail.getCpicon_uri());
		String cookies = LocalStaticValue.getCookies(this);
		CloudHttpHelper.SendSaveFavor(cookies, mCpdetail.getCpId(), 
			mHandler.obtainMessage(Constants.FAVOR_RESULT));
	}

	/**
	 * A two-tap toggle: the first tap swaps the title for the edit box and shows the OK image; the
	 * second restores the title and sends the text only if it is non-empty, e.g. an empty second
	 * tap just closes the editor.
	 */
	private void WritediscussToserver(){
		if(writeDiscussFlag)
		{
			mCpdiscussButton.setBackgroundResource(R.drawable.ic_write_discuss_button);
			mDiscussTitle.setVisibility(View.VISIBLE);
			mDiscussEditText.setVisibility(View.GONE);
			
			if(!mDiscussEditText.getText().toString().isEmpty()){
				String cookies = LocalStaticValue.getCookies(this);
				CloudHttpHelper.SendCpDiscuss(cookies,mCpdetail.getCpId(), mDiscussEditText.getText().toString(), 
					mHandler.obtainMessage(Constants.WRITE_DISCUSS));
			}
		}
		else
		{
			mDiscussTitle.setVisibility(View.GONE);
			mDiscussEditText.setVisibility(View.VISIBLE);
			mCpdiscussButton.setBackgroundResource(R.drawable.ic_ok_bg);
		}
		// Flipped after both branches so the next tap takes the other one.
		writeDiscussFlag = !writeDiscussFlag;	
	}
	private void shareCpToOthers(){
		// Shares the download URI as plain text through the system chooser; if nothing can handle
		// it, the exception is logged and nothing else happens.
		Intent send = new Intent(Intent.ACTION_SEND);  
	    String stringToSend = mCpdetail.getCpdownload_uri();  
	    String chooserDialogTitle = "Select one to share ";  
	    send.setType("text/plain");  
	    send.putExtra(android.content.Intent.EXTRA_TEXT, stringToSend);  
	    LogUtils.e("shareCpToOthers");
	    try {
	        Intent intent = Intent.createChooser(send, chooserDialogTitle);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	    } catch (ActivityNotFoundException ex) {
	        LogUtils.e( "no app handles it");
	    }  
	}
	/**
	 * The do/while(false) lets the null check break out and skip every rendering step below.
	 */
	private void update_cp_detail_info()
	{
		do{
		if(mCpdetail == null) {
			LogUtils.e("CpDetailActivity (mCpdetail == null ) return!");
			break;
		}
		
		mCpTimeText.setText(mCpdetail.getCpupload_time());
		mDescription.setText(mCpdetail.getCpdescription());
		mCpName.setText(mCpdetail.getCpname());
		mCpDownloadCount.setText(String.valueOf((int)(Math.random()*1000)+10000));
		mCpFavorCount.setText(String.valueOf((int)(Math.random()*1000)+1500));
		
        LogUtils.w("CpDetailActivity:::: "+mCpdetail.getCpdownload_uri());
		
    	Bitmap mBitmap = LocalStaticValue.GetBitmapFromCache(mCpdetail.getCpId(), "mainIcon");
		if(mBitmap != null){
      		mBg_cpIcon.setImageBitmap(mBitmap);
      	}
		else{
			// On a cache miss the main icon is fetched and drawn when RESULT_GETIMAGE returns;
			// arg1 = ARG1_MAIN_ICON routes it to mBg_cpIcon and to the "mainIcon" cache name.
			Message mMessage = mHandler.obtainMessage(Constants.RESULT_GETIMAGE);
			mMessage.arg1 = LocalStaticValue.ARG1_MAIN_ICON;
			mMessage.arg2 = LocalStaticValue.ARG2_PREVIEW_ICON1;
			CloudHttpHelper.getImageFromUri(mCpdetail.getCpicon_uri(), mMessage);    		  		
		}
      		
		// Each preview index i uses slot ARG2_PREVIEW_ICON1+i for both the cache name and the
		// fetch message; only i 0, 1 and 2 have a view here.
		for(int i=0; i<mCpdetail.getCppreview_img_uri().size(); i++){
      		LogUtils.e("update preview icon!!!!");
      		mBitmap = LocalStaticValue.GetBitmapFromCache(mCpdetail.getCpId(), "previewIcon"+(LocalStaticValue.ARG2_PREVIEW_ICON1+i));
           	if(null != mBitmap){
           	    LogUtils.e("(null != mBitmap)i===="+i);
           	    if(i==0) {
      				mCpPreview_1.setBackground(new BitmapDrawable(mBitmap));
      				mCpPreview_1.setVisibility(View.VISIBLE);
           	    }
      	    	else if(1==i) {      	    		
      				mCpPreview_2.setBackground(new BitmapDrawable(mBitmap));
      				mCpPreview_2.setVisibility(View.VISIBLE);
      	    	}
	    		else if(2==i) {
      				mCpPreview_3.setBackground(new BitmapDrawable(mBitmap));
      				mCpPreview_3.setVisibility(View.VISIBLE);
	    		}
           	}
      		else{       			 
      			Message mMessage = mHandler.obtainMessage(Constants.RESULT_GETIMAGE);
      			mMessage.arg1 = LocalStaticValue.ARG1_PREVIEW_ICON;
      			mMessage.arg2 = LocalStaticValue.ARG2_PREVIEW_ICON1+i;    		  

      			LogUtils.e("get Preview IMG:"+ mCpdetail.getCppreview_img_uri().get(i));
      			CloudHttpHelper.getImageFromUri(mCpdetail.getCppreview_img_uri().get(i), mMessage);
      		}
		}
		}while(false);
	}
	
	/**
	 * A null message is ignored, so callers can pass the server's operator message straight
	 * through.
	 */
	private void ShowInfoToast(String s) {	
		if(s!=null){
			Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
			ToastMaster.setToast(toast);
			toast.show();
		}
	}
		
	/**
	 * Records the download locally, then hands id and URI to the bound service, which reports
	 * progress through mChangeListener; mService is set only after onServiceConnected.
	 */
	private void download_cp(){
		LocalStaticValue.SaveDownloadTolocal(this, mCpdetail.getCpId(), mCpdetail.getCpicon_uri());
		mService.download_cp(mCpdetail.getCpId(),mCpdetail.getCpdownload_uri());
	}
	
	/**
	 * Posts a DOWNLOAD_CP_PROCESS message so that the UI is updated on the main thread; total
	 * travels in arg1 and current in arg2, matching the handler case that turns them into a
	 * percent.
	 */
	public void updateDownloadProcess(int total, int current){
		LogUtils.e("updateDownloadProcess:total:"+total+"current"+current);
		Message msg = mHandler.obtainMessage(Constants.DOWNLOAD_CP_PROCESS);
		msg.arg1 = total;
		msg.arg2 = current;
		mHandler.sendMessage(msg);
	}
	/**
	 * Builds a fresh SimpleAdapter from mCpDiscussArray each time, binding user name and content
	 * to the two text views of discuss_view.
	 */
	private void UpdateDiscussList(){
		if(mCpDiscussArray.size() > 0)
		{
			listItem.clear();
			for(int i=0;i<mCpDiscussArray.size();i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				DiscussStruct Cpdiscuss = mCpDiscussArray.get(i);
				map.put("discuss_user", Cpdiscuss.getUserName());
				map.put("discuss_detail", Cpdiscuss.getContent());
				listItem.add(map);
			}
			// MAX_RECORD_COUNT is 1024.
			if(listItem.size() > MAX_RECORD_COUNT)
				listItem.remove(listItem.size()-1);
	        SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, 
	        		R.layout.discuss_view,
	        		new String[]{"discuss_user", "discuss_detail"}, 
	                new int[] {R.id.discuss_user,R.id.discuss_detail}
	           );
	        mDiscuss.setAdapter(listItemAdapter);
		}
	}
}
