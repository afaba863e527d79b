/*
 * Shows the signed-in user's downloaded items as a grid of icon tiles and keeps each tile's
 * download progress current. The list comes from the server when the login status is "true" and
 * from local storage otherwise; both paths reach GET_DOWNLOAD_LIST_SUCCEED on mHandler. From there
 * icons load one at a time in a chain: getMainicon takes an icon from the cache or requests it,
 * and each RESULT_GETIMAGE message places a tile and asks for the next index. mDownloadMap, filled
 * as tiles are placed, lets progress broadcasts find their tile. Selecting a tile opens its detail
 * screen.
 */
package com.Lanrelor.dihai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.Lanrelor.dihai.adapter.MyCpDownloadAdapter;
import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.service.DownloadService;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.CpDetailStruct;
import com.Lanrelor.dihai.util.DownloadStruct;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDownloadActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyGridView.Callbacks{

	private LayoutInflater mInflater;
	private MyGridView mMyDownloadView;
	private MyCpDownloadAdapter mAdapter;
	private ArrayList<MainViewItemInfo> mMainViewInfos;
	/**
	 * Position in mCpDetailArray of the icon being loaded; case RESULT_GETIMAGE advances it.
	 */
	private int mgetImageIndex = 0;
	private boolean hasMeasured = false;
    /**
     * Source items in the order that tile ids refer to; a tile's mId is its position in this list,
     * which enterCpDetail uses to find its item.
     */
    private ArrayList<CpDetailStruct> mCpDetailArray;
    /**
     * Message code for a progress update whose obj is a DownloadStruct; it shares mHandler with
     * the Constants codes.
     */
    private final  int  DOWNLOAD_PROCESS =0;
    private DownloadService mService;
    /**
     * Maps a cp id to its tile position, stored as a decimal string; only items whose tile has
     * been placed have an entry.
     */
    private HashMap<String, String> mDownloadMap;
    
    
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_my_cp_gridview, null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMyDownloadView = (MyGridView) findViewById(R.id.my_favor_gridview);		
		mMainViewInfos = new ArrayList<MainViewItemInfo>();
	    mAdapter = new MyCpDownloadAdapter(this, mMainViewInfos);
	    mMyDownloadView.setAdapter(mAdapter);
	    mMyDownloadView.setOnItemClickListener(this);
	    
	     // The map must exist before the list load starts, because tile placement writes into it.
	     mDownloadMap = new HashMap<String, String>();
	     getDownloadedCpList();
	     
	   //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.Lanrelor.dihai.download_change");
        // Receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired.
        registerReceiver(downloadReceiver, filter);
        
        setFocus();
    	
	 
	}
	/**
	 * Selects the first cell and registers this activity for MyGridView callbacks. The listener
	 * keeps the grid's current position and the adapter's highlighted position in step as
	 * selection moves.
	 */
	public void setFocus() {
		mMyDownloadView.setSelected(true);
		mMyDownloadView.setCurrentPosition(0);
		mMyDownloadView.setSelection(0);
		mMyDownloadView.setCallBacks(this);
		mAdapter.setSelectPosition(0);
		mAdapter.notifyDataSetChanged();

		mMyDownloadView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mMyDownloadView.setCurrentPosition(position);
				mAdapter.setSelectPosition(position);
				mAdapter.notifyDataSetChanged();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	
	private void getDownloadedCpList() {
		if("true".equals(LocalStaticValue.getLogInStatus(this))) {
			String cookies = LocalStaticValue.getCookies(this);	
			// The message is handed to the HTTP helper, which returns the result to mHandler as
			// RESULT_GET_DOWNLOAD_LIST; the request asks for 100 items from offset 0.
			Message mMessage = mHandler.obtainMessage(Constants.RESULT_GET_DOWNLOAD_LIST);
			CloudHttpHelper.getDownloadCpList(100, 0, cookies, mMessage);
		} else {
			// Local path: the list is ready now, so go straight to GET_DOWNLOAD_LIST_SUCCEED, the
			// step the server path reaches after parsing.
			mCpDetailArray = LocalStaticValue.GetDownloadFromlocal(this);
			mHandler.sendEmptyMessage(Constants.GET_DOWNLOAD_LIST_SUCCEED);
		}
	}
	
    private void getMainicon(int index) {
    	// An index at or past the end does nothing, which is how the chain stops.
    	if(index < mCpDetailArray.size()) {
    		Bitmap mBitmap = LocalStaticValue.GetBitmapFromCache(mCpDetailArray.get(index).getCpId(), "mainIcon");
        	
        	if(null != mBitmap) {
        		   LogUtils.e("(null != mBitmap)##########");

        		   // Same value the fetch branch puts in arg2, so this set-or-add test matches the
        		   // one in the RESULT_GETIMAGE case.
        		   int i = index +LocalStaticValue.ARG2_PREVIEW_ICON1;
        			// add to array
	    			MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
	    			mMainViewItemInfo.setmId(index+"");
	    			mMainViewItemInfo.setmName(mCpDetailArray.get(index).getCpname());
	    			mMainViewItemInfo.setmBitmap(mBitmap);
	    			// For example, with two tiles placed and i = 3, the size 2 is less than 3, so
	    			// the tile is appended; a smaller i replaces the existing entry.
	    			if(mMainViewInfos.size() >= i){
	    				mMainViewInfos.set(index, mMainViewItemInfo);
	    			}else{	
	    				mMainViewInfos.add(mMainViewItemInfo);
	    			}
	    			mDownloadMap.put(mCpDetailArray.get(index).getCpId(), String.valueOf(index));

	    			// A new adapter is set each time rather than notifying the old one, so the
	    			// grid redraws from the current list.
	    			mAdapter = new MyCpDownloadAdapter(this, mMainViewInfos);
					mMyDownloadView.setAdapter(mAdapter);		
						
					// Posting RESULT_GETIMAGE with no image only advances the chain to the next
					// item.
					mHandler.sendEmptyMessage(Constants.RESULT_GETIMAGE);
					return;

        	}
    	 
    	
    		// arg1 marks the picture as a main icon and arg2 carries the position shifted by
    		// ARG2_PREVIEW_ICON1; the RESULT_GETIMAGE case uses both.
    		Message mMessage = mHandler.obtainMessage(Constants.RESULT_GETIMAGE);
    		mMessage.arg1 = LocalStaticValue.ARG1_MAIN_ICON;
    		mMessage.arg2 = LocalStaticValue.ARG2_PREVIEW_ICON1 +index;
    		CpDetailStruct mCpdetail = mCpDetailArray.get(index);
    		LogUtils.e("mCpdetail.getCpicon_uri():"+mCpdetail.getCpicon_uri());
    		CloudHttpHelper.getImageFromUri(mCpdetail.getCpicon_uri(), mMessage);
    	}
	}
	private Handler mHandler = new Handler() {
    	
		@Override
		public void handleMessage(Message msg) {
			// All list loading, icon placement and progress updates run on this handler, so they
			// never overlap.
			String server_json = null;
			LogUtils.e("handleMessage!!!!msg.what:"+msg.what);
			LogUtils.e("handleMessage!!!!msg.arg1:"+msg.arg1);
			LogUtils.e("handleMessage!!!!msg.arg2:"+msg.arg2);

			switch (msg.what) {
			case DOWNLOAD_PROCESS:
				DownloadStruct  cpStatus  =(DownloadStruct) msg.obj;
				statusChanging(cpStatus);	
				break;
			case Constants.NO_NET: // no network
				LogUtils.e("search no network!!!!");
				break;
				
			case Constants.RESULT_GETIMAGE: // image loaded
				LogUtils.e("RESULT_GETIMAGE!!!!");

				byte[] bitByte = (byte[]) msg.obj;
				
				Bitmap bitmap = LocalStaticValue.convertBytesToBitmap(bitByte);

				if (null != bitmap) {
					
					// Scaled to a square of the grid's cell width so that every tile has the same
					// size.
					Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, mMyDownloadView.getCellWidth(), mMyDownloadView.getCellWidth(), true);					
					MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
					// The list position is recovered as arg2 - 1; that position serves as the tile
					// id, the list index and the map value.
					mMainViewItemInfo.setmId(String.valueOf(msg.arg2-1));
					mMainViewItemInfo.setmName(mCpDetailArray.get(msg.arg2-1).getCpname());
					mMainViewItemInfo.setmBitmap(mBitmap);
					if(mMainViewInfos.size() >= msg.arg2) {
						mMainViewInfos.set(msg.arg2-1, mMainViewItemInfo);
					} else {
						mMainViewInfos.add(mMainViewItemInfo);
					}
					mDownloadMap.put(mCpDetailArray.get(msg.arg2-1).getCpId(), String.valueOf(msg.arg2-1));
					mAdapter = new MyCpDownloadAdapter(MyDownloadActivity.this, mMainViewInfos);
					mMyDownloadView.setAdapter(mAdapter);
					String picturename = null;
					// Using "mainIcon" as the name matches the key getMainicon reads, so on a
					// later visit the cached branch is taken and no fetch is made.
					if(msg.arg1 == LocalStaticValue.ARG1_MAIN_ICON) {
    					picturename = "mainIcon";
    				} else {
    					picturename = "previewIcon"+msg.arg2;
    				}
					LocalStaticValue.SavePicturesToCache(mCpDetailArray.get(msg.arg2-1).getCpId(), picturename, mBitmap);
				}
						
				// The next fetch is requested once this image is placed, so a cached next tile
				// lands after it; getMainicon ignores an index equal to the size, so the chain
				// stops there.
				if(mCpDetailArray.size() > mgetImageIndex) {
					mgetImageIndex ++;
					getMainicon(mgetImageIndex);
				}
				break;
			case Constants.GET_DOWNLOAD_LIST_SUCCEED: // list ready, start loading icons
				LogUtils.e("GET_FAVOR_LIST_SUCCEED!!!:::"+mCpDetailArray.size());
				// An empty list starts no chain, so the grid stays empty.
				if(mCpDetailArray.size() > 0) {
					mgetImageIndex = 0;
					getMainicon(mgetImageIndex);
				}
				break;
			case Constants.RESULT_GET_DOWNLOAD_LIST: // server list response
				// obj holds the raw server JSON; it is parsed with the favor-list parser into the
				// same CpDetailStruct list that the local path fills.
				server_json = (String) msg.obj;
				
				JsonDecode mJsonDecode = new JsonDecode();
				mCpDetailArray = mJsonDecode.parseFavorListResponse(server_json);
				LogUtils.i("mCpDetailArray.lenth:"+mCpDetailArray.size());
				for(int i=0; i<mCpDetailArray.size(); i++) {
					CpDetailStruct mCpdetail = mCpDetailArray.get(i);
					LogUtils.w(i+" item <<<<<<<");
					LogUtils.w("getCpId:"+mCpdetail.getCpId());
					LogUtils.w("getCptype:"+mCpdetail.getCptype());
					LogUtils.w("getCpname:"+mCpdetail.getCpname());
					LogUtils.w("getCpdownload_uri:"+mCpdetail.getCpdownload_uri());
					LogUtils.w("getCpdownload_count:"+mCpdetail.getCpdownload_count());
					LogUtils.w("getCpdescription:"+mCpdetail.getCpdescription());
					LogUtils.w("getCpupload_time:"+mCpdetail.getCpupload_time());
					LogUtils.w("getCpicon_uri:"+mCpdetail.getCpicon_uri());
					LogUtils.w("getCpdescription:"+mCpdetail.getCpdescription());
					LogUtils.w("getCpId:"+mCpdetail.getCpId());
		
					ArrayList<String> mpreview_img = mCpdetail.getCppreview_img_uri();
					if(mpreview_img != null) {
						LogUtils.w(i+" item previewURI <<<<<<<");
						LogUtils.i("mpreview_img.lenth:"+mpreview_img.size());

						for(int j=0; j<mpreview_img.size(); j++) {
							LogUtils.i(j+"mpreview_img:"+mpreview_img.get(j));
						}
						LogUtils.w(i+" item previewURI >>>>>>>");

					}
					LogUtils.w(i+" item >>>>>>>");
				}
				// Parsed list goes through the same GET_DOWNLOAD_LIST_SUCCEED step as the local
				// list.
				mHandler.sendEmptyMessage(Constants.GET_DOWNLOAD_LIST_SUCCEED);
				break;
			default:
				break;
			}
		}
    	
    };

	//下载进度接收广播
	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
	   @Override
	   public void onReceive(Context context, Intent intent) {

	       // Builds a DownloadStruct from the intent extras; a missing status reads as -1 and a
	       // missing progress as 0.
	       if (intent.getAction().equals(
	               "com.Lanrelor.dihai.download_change")) {
	           DownloadStruct CpStatus = new DownloadStruct();
	           CpStatus.setCpId(intent.getStringExtra("download_cpid"));
	           CpStatus.setStatus(intent.getIntExtra("download_status",-1));
	           CpStatus.setProcess(intent.getIntExtra("download_process",0));
	           Log.d("download","download -->"+CpStatus.getCpId()+" Process="+CpStatus.getProcess());
			   statusChanging(CpStatus);
	       }
	   }   
	};	
	// 更新对应条目的下载进度和状态
	private void statusChanging(DownloadStruct downloadStruct) {
		 // Updates for a cp id with no entry, such as an item whose tile is not placed yet, are
		 // dropped.
		 if(!TextUtils.isEmpty(mDownloadMap.get(downloadStruct.getCpId()))){
			 // The stored string turns back into the tile position, for example "2" updates the
			 // third tile.
			 int index =Integer.valueOf(mDownloadMap.get(downloadStruct.getCpId()));
				mMainViewInfos.get(index).setDownloadProcess(downloadStruct.getProcess());
				mMainViewInfos.get(index).setmCpStatus(downloadStruct.getStatus());
				mAdapter = new MyCpDownloadAdapter(this, mMainViewInfos);
				mMyDownloadView.setAdapter(mAdapter);	
		 }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Key-up events and Back, Home and Menu go to the default activity handling; every other
		// key-down is passed to the grid for cell navigation.
		if ((KeyEvent.ACTION_UP == event.getAction())||(keyCode == KeyEvent.KEYCODE_BACK)
				||(keyCode == KeyEvent.KEYCODE_HOME)
	    		||(keyCode == KeyEvent.KEYCODE_MENU)){
			return super.onKeyDown(keyCode, event);
		} else {
			return mMyDownloadView.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtils.e("onItemClick!!!!");
		mMainViewInfos.get(position).getmName();
		LogUtils.i("main_ico_click getmName:" + mMainViewInfos.get(position).getmId());
		// mId holds the item's position in mCpDetailArray, so the click position is turned back
		// into that index.
		enterCpDetail(Integer.parseInt(mMainViewInfos.get(position).getmId()));
	}
	public void enterCpDetail(int index){
		// A negative index is ignored before any list access.
		if(index < 0) {
			return;
		}
		if((mCpDetailArray != null) &&(null != mCpDetailArray.get(index))){
			LogUtils.e("enterCpDetail:"+index);
			Intent intent = new Intent(this, CpDetailActivity.class);
			// The whole CpDetailStruct travels to CpDetailActivity as the EXTRA_CP_DETAIL extra.
			intent.putExtra(LocalStaticValue.EXTRA_CP_DETAIL, mCpDetailArray.get(index));
			startActivity(intent);
				
		}
	}
	@Override
	public void onItemSelected(int id) {
		// Callback from MyGridView; its id is treated as an index into mCpDetailArray.
		enterCpDetail(id);
	}

}
