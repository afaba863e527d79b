/*
 * Builds the home screen grid, seeds every tile with a bundled icon, and then replaces the leading
 * tiles with CPs from the server's recommend reply. onCreate shows the placeholder tiles, reports
 * the user online, sends the recommend request, and starts DownloadService if it is not already
 * listed as running. Replies come back through mHandler. RESULT_RECOMMEND parses the list into
 * mCpDetailArray, RECOMMEND_SUCCEED fills each tile from the picture cache or requests its icon,
 * and RESULT_GETIMAGE fills one tile and caches its icon. Taps are dispatched by each tile's
 * position name, and onDestroy reports the user offline.
 */
package com.Lanrelor.dihai;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.Lanrelor.dihai.adapter.MainViewAdapter;
import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.service.DownloadService;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.CpDetailStruct;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class DiHaiActivity1 extends BaseActivity implements AdapterView.OnItemClickListener{
	private LayoutInflater mInflater;
	private boolean hasMeasured = false;
	private MyGridView mMainView;
	private MainViewAdapter mAdapter;

	/**
	 * One entry per grid tile, in grid order. Entries are replaced in place with set(i), so
	 * adapter position i still lines up with mMain_names[i].
	 */
	private ArrayList<MainViewItemInfo> mMainViewInfos;
	/**
	 * Stays null until the first successful recommend reply. Entry i backs tile i, and both the
	 * handler and enterCpDetail use that same index.
	 */
	private ArrayList<CpDetailStruct> mCpDetailArray;
	
	
	/**
	 * Runs parallel to mMain_names: entry i is the placeholder icon that onCreate shows for tile
	 * i.
	 */
	private int mMain_icons[] = {R.drawable.recommend_cp1_press, // 
			R.drawable.recommend_cp2_press, //
			R.drawable.recommend_cp3_press, //
			R.drawable.recommend_cp1_press, //
			R.drawable.main_icon_more_cp_press,//
			R.drawable.main_icon_my_cps_press, //
			R.drawable.main_icon_welfare_press, //
			R.drawable.main_icon_settings_press //
			};

	/**
	 * The position name of each tile. onItemClick dispatches on these names, so a tile keeps its
	 * action after its icon and title are replaced.
	 */
	private String mMain_names[] = { LocalStaticValue.MAIN_ICON_NAME_CP1, //
			LocalStaticValue.MAIN_ICON_NAME_CP2, //
			LocalStaticValue.MAIN_ICON_NAME_CP3, //
			LocalStaticValue.MAIN_ICON_NAME_CP4, //
			LocalStaticValue.MAIN_ICON_NAME_MORE_CP, //
			LocalStaticValue.MAIN_ICON_NAME_MY_CP, //
			LocalStaticValue.MAIN_ICON_NAME_WELFARE, //
			LocalStaticValue.MAIN_ICON_NAME_SETTINGS //
			};
	
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_main_gridview, null);
	}
	/**
	 * Reads the MAC reported for the current Wi-Fi connection. SendOnlineStatus sends it with
	 * every online or offline report.
	 */
	private String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		LogUtils.e("getMacAddress::::"+info.getMacAddress());
		return info.getMacAddress();
	}
	/**
	 * The reply comes back as message RESULT_SEND_STATUS, which is only logged.
	 */
	private void SendOnlineStatus(String status) {
		String cookies = LocalStaticValue.getCookies(this);
    	String MAC = getLocalMacAddress();
    	Message mMessage = mHandler.obtainMessage(Constants.RESULT_SEND_STATUS);
    	CloudHttpHelper.SendOnlineStatus(cookies,status,MAC,mMessage);
	}
	/**
	 * Message codes: RESULT_RECOMMEND recommend reply, RECOMMEND_SUCCEED fill tiles from the cache
	 * or start downloads, RESULT_GETIMAGE one downloaded icon, RESULT_SEND_STATUS status reply.
	 * ERROR_POST and NO_NET are logged only.
	 */
	private Handler mHandler = new Handler() {
		// A fresh JsonDecode is created for each message, so no parse state is kept between
		// replies.
		public void handleMessage(Message msg) {
   			JsonDecode mJsonDecode = new JsonDecode();
			LogUtils.e("handleMessage!!!!msg.what:" + msg.what);

			switch (msg.what) {
			case Constants.ERROR_POST:
				LogUtils.e("search no ERROR_POST!!!!");
				break;
			case Constants.NO_NET:
				LogUtils.e("search no network!!!!");
				break;
			case Constants.RESULT_RECOMMEND:
				String server_json = (String) msg.obj;
				 int size = 0;
				if (server_json != null) {
					// mCpDetailArray is replaced and RECOMMEND_SUCCEED posted only on a successful
					// reply. Otherwise the list stays as it was and the placeholders remain.
					if (mJsonDecode.checkIsActionSuccessed(server_json)) {
						mCpDetailArray = mJsonDecode.parseRecommendResponse(server_json);
						
						LogUtils.i("mCpDetailArray.lenth:"+mCpDetailArray.size());
						size = mCpDetailArray.size();
						CpDetailStruct mCpdetail;
						for(int i = 0; i < size;i++)
						{
							mCpdetail = mCpDetailArray.get(i);
															
							LogUtils.i("getCpicon_uri():"+mCpdetail.getCpicon_uri());
							LogUtils.i("getCpdownload_count():"+mCpdetail.getCpdownload_count());
							LogUtils.i("getCpcollect_count():"+mCpdetail.getCpcollect_count());
							
							LogUtils.i("getCpname():"+mCpdetail.getCpname());
							LogUtils.i("getCptype():"+mCpdetail.getCptype());
							LogUtils.i("getCpId():"+mCpdetail.getCpId());
						}
						
						// The tile refresh is queued as its own message, so it runs only after
						// this message has returned and mCpDetailArray has been assigned.
						mHandler.sendEmptyMessage(Constants.RECOMMEND_SUCCEED);
						
					}
				}
				break;
			case Constants.RECOMMEND_SUCCEED:
				 // mCpDetailArray is never null here, because RECOMMEND_SUCCEED is sent only right
				 // after it is assigned.
				 size = mCpDetailArray.size();
				Bitmap mBitmap;
				for(int i = 0; i < size;i++)
				{
					// On a cache hit the tile is filled at once. On a miss a download starts, and
					// its result arrives as RESULT_GETIMAGE.
					mBitmap = LocalStaticValue.GetBitmapFromCache(mCpDetailArray.get(i).getCpId(), "mainIcon");

					if(mBitmap != null)//already downloaded.
					{
						 // A cached icon is scaled to a square of cell width by cell width, the
						 // same size as the placeholders.
						 mBitmap = Bitmap.createScaledBitmap(mBitmap, mMainView.getCellWidth(),
								 mMainView.getCellWidth(), true);
					}
					
					if(mBitmap != null)
					{
						MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
						mMainViewItemInfo.setmPosition(mMain_names[i]);
						mMainViewItemInfo.setmName(mCpDetailArray.get(i).getCpname());//name should from the server.
						mMainViewItemInfo.setmBitmap(mBitmap);
						// A new adapter is set for each filled tile. For example, three cached
						// icons rebind the grid three times.
						mMainViewInfos.set(i, mMainViewItemInfo);
						mAdapter = new MainViewAdapter(DiHaiActivity1.this,
								mMainViewInfos);
						mMainView.setAdapter(mAdapter);
					}
					else
					{
						// On a cache miss the tile keeps its placeholder until RESULT_GETIMAGE
						// delivers the download.
						getMainicon(i);
					}
				}
				break;
			case Constants.RESULT_GETIMAGE:
				byte[] bitByte = (byte[]) msg.obj;
				// If the bytes do not decode, the message is dropped: the tile keeps its
				// placeholder and nothing is cached.
				Bitmap bitmap = LocalStaticValue.convertBytesToBitmap(bitByte);
				if (bitmap != null) {
					Bitmap mBitmap2 = Bitmap.createScaledBitmap(bitmap, mMainView.getCellWidth(),
							mMainView.getCellWidth(), true);
					MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
					// arg2 minus one is used as both the tile index and the list index.
					// getMainicon sets arg2 to ARG2_PREVIEW_ICON1 plus the index.
					mMainViewItemInfo.setmPosition(mMain_names[msg.arg2-1]);
					mMainViewItemInfo.setmName(mCpDetailArray.get(msg.arg2-1).getCpname());//name should from the server.
					mMainViewItemInfo.setmBitmap(mBitmap2);
					mMainViewInfos.set(msg.arg2-1, mMainViewItemInfo);
					mAdapter = new MainViewAdapter(DiHaiActivity1.this,
							mMainViewInfos);
					mMainView.setAdapter(mAdapter);
					//save to the cache
					String picturename;
					// A main icon is saved as "mainIcon", the name RECOMMEND_SUCCEED reads, so the
					// next launch finds it in the cache instead of downloading it.
					if(msg.arg1 == LocalStaticValue.ARG1_MAIN_ICON)
					{
						picturename = "mainIcon";
					}
					else
					{
						// Any other arg1 is cached as "previewIcon" plus arg2. For example, arg2 3
						// gives "previewIcon3".
						picturename = "previewIcon"+msg.arg2;
					}
					LocalStaticValue.SavePicturesToCache(mCpDetailArray.get(msg.arg2-1).getCpId(),
							picturename,mBitmap2);
				}
				break;
			case Constants.RESULT_SEND_STATUS:
	 			LogUtils.w("RESULT_SEND_STATUS:"+msg.obj);
				break;
			default:
 				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		// The offline status is sent before super.onDestroy, while the activity and its handler
		// are still in place.
		SendOnlineStatus(LocalStaticValue.USER_STATUS_OFFLINE);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocalStaticValue.dealWithFirstOpen(this);
		    			//this is the first open the CP market
		SendOnlineStatus(LocalStaticValue.USER_STATUS_ONLINE);
		
		mMainView = (MyGridView) findViewById(R.id.main_gridview);
		mMainView.setMainActivity(true);//to make the icon larger!!!
		mMainViewInfos = new ArrayList<MainViewItemInfo>();
		// Each placeholder is scaled to a square of cell width. Its resource id is stored
		// alongside the scaled bitmap.
		for (int i = 0; i < LocalStaticValue.MAX_MAIN_MENU_ITEMS; i++) {
			MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
			mMainViewItemInfo.setmPosition(mMain_names[i]);
			
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), mMain_icons[i]);
			Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, mMainView.getCellWidth(),
					 mMainView.getCellWidth(), true);
			
			if(mBitmap != null)
			{
				 mMainViewItemInfo.setmBitmap(mBitmap);
			}

			mMainViewItemInfo.setmResource(mMain_icons[i]);
			mMainViewInfos.add(mMainViewItemInfo);
		}
		mAdapter = new MainViewAdapter(DiHaiActivity1.this, mMainViewInfos);
		mMainView.setAdapter(mAdapter);
		// The request goes out only after the placeholder adapter is set, so the reply always
		// finds tiles to replace.
		mMainView.setOnItemClickListener(this);
	    
	    // The recommend reply is delivered as RESULT_RECOMMEND, which starts the tile refresh.
	    Message mMessage = mHandler.obtainMessage(Constants.RESULT_RECOMMEND);
	    
	    CloudHttpHelper.recommend(4, 1, mMessage);
	    
	    LogUtils.e("isServiceRunning ???");
	    
	    // Matches by class name against the services that ActivityManager reports.
	    if(!isServiceRunning("com.Lanrelor.dihai.service.DownloadService"))
	    {
	    	startService(new Intent(DiHaiActivity1.this, DownloadService.class));

	    	LogUtils.i("startService !!!!!");
	    }
	    else
	    	LogUtils.i("Service is Running !!!!!");
	}

	/**
	 *    CpDetailActivity
	 *    enter the cp detail view
	 * @param item
	 */
	public void enterCpDetail(int item)
	{
		// Taps on recommendation tiles are ignored until the recommend reply has been parsed, and
		// taps on tiles that the reply has no entry for.
		if(mCpDetailArray == null)
			return;
		if(item >= mCpDetailArray.size() || mCpDetailArray.get(item) == null)
			return;
		
		// The whole CpDetailStruct is passed as an extra, so the detail screen needs no further
		// lookup.
		Intent intent = new Intent(this, CpDetailActivity.class);
		LogUtils.e("enterCpDetail:"+item);
		intent.putExtra(LocalStaticValue.EXTRA_CP_DETAIL, mCpDetailArray.get(item));
		
		this.startActivity(intent);
	}
	
	/**
	 * arg1 marks the download as a main icon, so RESULT_GETIMAGE caches it under "mainIcon".
	 */
	private void getMainicon(int item) {
		Message mMessage = mHandler.obtainMessage(Constants.RESULT_GETIMAGE);
		mMessage.arg1 = LocalStaticValue.ARG1_MAIN_ICON;
		// Encodes the tile index so that RESULT_GETIMAGE can recover it by subtracting one.
		mMessage.arg2 = LocalStaticValue.ARG2_PREVIEW_ICON1+item;
		CpDetailStruct mCpdetail = mCpDetailArray.get(item);
		CloudHttpHelper.getImageFromUri(mCpdetail.getCpicon_uri(),mMessage);
	}


	public Bitmap GetQrdBitmap()
	{
		// Scales the QR icon to 150/288 of the cell width, rounded. For example, a cell of 200
		// gives 200*150/288 + 0.5 = 104.67, which becomes 104.
		int qrdWidth = (int) ((mMainView.getCellWidth()*150.0f/288.0f)+0.5f);
		LogUtils.e("qrdWidth:"+qrdWidth);
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), 
				R.drawable.main_icon_qr_code);
		return Bitmap.createScaledBitmap(mBitmap, qrdWidth,
				qrdWidth, true);
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.e("onItemClick!!!!");
		// Dispatch uses the tile's position name, not the raw position.
		String item_name =mMainViewInfos.get(position).getmPosition();
		LogUtils.i("main_ico_click getmName:"+mMainViewInfos.get(position).getmName());
		
		// A tile with an empty position name does nothing when tapped.
		if (!TextUtils.isEmpty(item_name)) {

			if (item_name.equals(LocalStaticValue.MAIN_ICON_NAME_MORE_CP)) { // 跳转更多CP.
				// The more-CP, my-CP and settings tiles all open DiHaiActivity. Only the welfare
				// tile opens a different screen.
				Intent intent = new Intent(this, DiHaiActivity.class);
				startActivity(intent);

			} else if (item_name.equals(LocalStaticValue.MAIN_ICON_NAME_MY_CP)) { // 跳转我的CP.
				Intent intent = new Intent(this, DiHaiActivity.class);
				startActivity(intent);

			} else if (item_name.equals(LocalStaticValue.MAIN_ICON_NAME_SETTINGS)) { // 跳转系统设置.
				Intent intent = new Intent(this, DiHaiActivity.class);
				startActivity(intent);

			} else if (item_name.equals(LocalStaticValue.MAIN_ICON_NAME_WELFARE)) { // 跳转福利平台.
				Intent intent = new Intent(this, WelfareActivity.class);
				startActivity(intent);
			} 
			else if (item_name.equals(LocalStaticValue.MAIN_ICON_NAME_CP1)) { // 跳转CP详情.
				// CP1 to CP4 map to indexes 0 to 3. enterCpDetail drops the tap if the reply has
				// no entry at that index.
				enterCpDetail(0);
			} 
			else if (item_name.equals(LocalStaticValue.MAIN_ICON_NAME_CP2)) { // 跳转CP详情.
				enterCpDetail(1);
			} 
			else if (item_name.equals(LocalStaticValue.MAIN_ICON_NAME_CP3)) { // 跳转CP详情.
				enterCpDetail(2);
			} 
			else if (item_name.equals(LocalStaticValue.MAIN_ICON_NAME_CP4)) { // 跳转CP详情.
				enterCpDetail(3);
			} 
		}	
		
	}
	private boolean isServiceRunning(String className){
		ActivityManager am=(ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 30 running services, so a service outside that list counts as not
		// running.
		List<ActivityManager.RunningServiceInfo> serviceList=am.getRunningServices(30);

		if(!(serviceList.size()>0)){
			return false;
		}
		
		for(int i=0;i<serviceList.size();i++){
			if(serviceList.get(i).service.getClassName().equals(className)){
				return true;
			}
		}
		return false;
	}
}
