/*
 * Shows the user's favourite and downloaded CP entries as a grid of icons inside a fragment, and
 * opens a detail screen when one is picked. If the user is not logged in, both lists come from the
 * local cache. Otherwise a request goes through CloudHttpHelper, and the reply comes back to
 * mHandler. Each list is appended to mCpDetailArray, and then one icon is loaded at a time, in
 * index order, by getMainicon and the handler's image replies. mgetImageIndex tracks which index
 * is in progress. onActivityCreated must run before setFocus, setNoFocus or resetData, because it
 * sets up the grid and adapter they use.
 */
package com.Lanrelor.dihai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Lanrelor.dihai.adapter.MyCpAdapter;
import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.CpDetailStruct;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.MyGridView;

import java.util.ArrayList;

/**
 * Taps (onItemClick) and MyGridView's own selection callback (onItemSelected) both end in
 * enterCpDetail.
 */
public class MyCpActivity extends Fragment implements AdapterView.OnItemClickListener, MyGridView.Callbacks {
	private LayoutInflater mInflater;
	private MyGridView mMyFavorView;
	private ArrayList<MainViewItemInfo> mMainViewInfos;
	private MyCpAdapter mAdapter;
	private TextView mMessageView;
	/**
	 * Favour and download entries in order of arrival. Its indexes are the ones carried in arg2 of
	 * image messages and in each item's mId.
	 */
	private ArrayList<CpDetailStruct> mCpDetailArray = new ArrayList<CpDetailStruct>();
	/**
	 * Index whose icon is being fetched now. It only grows during a chain, and restarts at 0 when
	 * a list arrives.
	 */
	private int mgetImageIndex = 0;
	private boolean hasMeasured = false;
	/**
	 * Last list parsed or read from cache. Each of its entries is also added to mCpDetailArray.
	 */
	private ArrayList<CpDetailStruct> mCpDetailFavorArray;
	private ArrayList<CpDetailStruct> mCpDetailDownloadArray;
	private int[] mMyFavor_icons = {
		R.drawable.ic_main_icon_cp1,
		R.drawable.ic_main_icon_cp1,
		R.drawable.ic_main_icon_cp1,
		R.drawable.ic_main_icon_cp1,
		R.drawable.ic_main_icon_cp1,
		R.drawable.ic_main_icon_cp1,
		R.drawable.ic_main_icon_cp1
	};
	private int[] mMyReview_icons = {
		R.drawable.ic_main_icon_cp3,
		R.drawable.ic_main_icon_cp3,
		R.drawable.ic_main_icon_cp3,
		R.drawable.ic_main_icon_cp3,
		R.drawable.ic_main_icon_cp3,
		R.drawable.ic_main_icon_cp3,
		R.drawable.ic_main_icon_cp3
	};
	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState){
		return inflater.inflate(R.layout.activity_my_cp_gridview, null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("mao", "MyCpActivity   onCreate");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("mao", "MyCpActivity    onActivityCreated"); 
		// Looked up through the activity. This works because the fragment's view is attached by
		// the time onActivityCreated runs.
		mMyFavorView = (MyGridView) getActivity().findViewById(R.id.my_favor_gridview);
		// The adapter gets this same list. Later code fills it and builds new adapters over it,
		// rather than replacing it.
		mMainViewInfos = new ArrayList<MainViewItemInfo>();
		LogUtils.i("mMainViewInfos:"+mMainViewInfos);
		if(getActivity() != null){
			mAdapter = new MyCpAdapter(getActivity(),mMainViewInfos);
			mMyFavorView.setAdapter(mAdapter);
			
		}
		mMyFavorView.setOnItemClickListener(this); 
		// An empty StateListDrawable shows no selector. The highlight comes from the adapter's
		// select position instead.
		mMyFavorView.setSelector(new StateListDrawable());
		// A fresh list, so a recreated view does not keep entries from before.
		mCpDetailArray = new ArrayList<CpDetailStruct>();
		// In the cache path both calls run synchronously here. So when GET_FAVOR_LIST_SUCCEED is
		// handled, both lists are already in mCpDetailArray.
		getFavorCpList();
		getDownloadedCpList();
	 }
	@Override
	public void onResume() {
		super.onResume();
		Log.e("mao", "MyCpActivity   onResume");
	 }
	   
	public MyGridView getGridView() {
		return mMyFavorView;
	}
	
	
	/**
	 * 
	 * 当主页tab点击我的收藏时重新获取数据并且生成界面
	 * 
	 */

	public void resetData() {
		// Both lists are read again into the emptied mCpDetailArray.
		Log.e("mao", "MyCpActivity   resetData");
		mCpDetailArray.clear();
		getFavorCpList();
		getDownloadedCpList();
	}
	
	
	
	/**
	 * Gives the grid focus: highlights cell 0, and registers this fragment for MyGridView's
	 * callbacks. It also keeps the grid's current position and the adapter's highlight in step as
	 * selection moves.
	 */
	public void setFocus() {
		mMyFavorView.setSelected(true);
		
		mMyFavorView.setCurrentPosition(0);
		mAdapter.setSelectPosition(0);
		mAdapter.notifyDataSetChanged();
		
		mMyFavorView.setCallBacks(this);
		mMyFavorView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mMyFavorView.setCurrentPosition(position);
				mAdapter.setSelectPosition(position);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}
	
	/**
	 * A select position of -1 clears the highlight that setFocus set up.
	 */
	public void setNoFocus() {
		mMyFavorView.setSelected(false);
		mMyFavorView.setAdapter(mAdapter);
		mAdapter.setSelectPosition(-1);
		mAdapter.notifyDataSetChanged();
		
	}
	
	

	@Override
	public void onDestroyView() {
		Log.e("mao", "MyCpActivity   onDestroyView");
		super.onDestroyView();

	}
	
	@Override
	public void onDetach() {
		Log.e("mao", "MyCpActivity   onDetach");
		super.onDetach();

	}

   @Override
   public void onDestroy() {
	   Log.e("mao", "MyCpActivity   onDestroy");
	   // Drops messages already queued. A reply that arrives later still reaches handleMessage,
	   // which returns once getActivity() is null.
	   mHandler.removeCallbacksAndMessages(null);
	   super.onDestroy();
	}
		
/**
 * 
 *获取下载cp列表和收藏cp列表（未登录时读取本地缓存）
 *
 */
	
	private void getDownloadedCpList(){
		// The login status is kept as a string. Anything but "true", null included, uses the local
		// cache.
		if(!"true".equals(LocalStaticValue.getLogInStatus(getActivity()))){
			mCpDetailDownloadArray = LocalStaticValue.GetDownloadFromlocal(getActivity());
			for(int i=0;i<mCpDetailDownloadArray.size();i++){
				CpDetailStruct mCpdetail = mCpDetailDownloadArray.get(i);
				mCpDetailArray.add(mCpdetail);
			}
			// The handler has no case for this value, so it falls to default. Icon loading for
			// cached data starts from the favour path's GET_FAVOR_LIST_SUCCEED.
			mHandler.sendEmptyMessage(Constants.GET_DOWNLOAD_LIST_SUCCEED);	
			return;
		}
		String cookies = LocalStaticValue.getCookies(getActivity());
		Message mMessage = mHandler.obtainMessage(Constants.RESULT_GET_DOWNLOAD_LIST);
		// The reply comes back as mMessage, with the JSON string in obj, and is handled as
		// RESULT_GET_DOWNLOAD_LIST.
		CloudHttpHelper.getDownloadCpList(100, 0, cookies, mMessage);
	}
	
	private void getFavorCpList(){
		if(!"true".equals(LocalStaticValue.getLogInStatus(getActivity()))){
			mCpDetailFavorArray = LocalStaticValue.GetFavorFromlocal(getActivity());
			for(int i=0;i<mCpDetailFavorArray.size();i++){
				CpDetailStruct mCpdetail = mCpDetailFavorArray.get(i);
				// Only favour entries are flagged. Download entries keep whatever flag they came
				// with.
				mCpdetail.setFavor(true);
				mCpDetailArray.add(mCpdetail);
			}
			mHandler.sendEmptyMessage(Constants.GET_FAVOR_LIST_SUCCEED);	
			return;
		}
		String cookies = LocalStaticValue.getCookies(getActivity());
		Message mMessage = mHandler.obtainMessage(Constants.RESULT_GET_FAVOR_LIST);
		CloudHttpHelper.getFavorCpList(300, 0, cookies, mMessage);
	}
	
   /**
    * Loads the icon for one index. An index at or past the end ends the chain. On a cache hit it
    * builds the grid item at once and posts RESULT_GETIMAGE for the same index. Both branches of
    * that case then move on to the next index. On a miss, the message carrying the index in arg2
    * goes to CloudHttpHelper, and the reply is matched on it.
    */
   private void getMainicon(int index) {
		 if(index<mCpDetailArray.size()){
		 	Bitmap mBitmap = LocalStaticValue.GetBitmapFromCache(mCpDetailArray.get(index).getCpId(), "mainIcon");
		 	if(null != mBitmap){
		 		LogUtils.e("(null != mBitmap)##########");
				int i = index + LocalStaticValue.ARG2_PREVIEW_ICON1;
				MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
				mMainViewItemInfo.setmId(""+index);
				mMainViewItemInfo.setmName(mCpDetailArray.get(index).getCpname());
				mMainViewItemInfo.setFavor(mCpDetailArray.get(index).isFavor());
				mMainViewItemInfo.setmBitmap(mBitmap);
				if(mMainViewInfos.size()>=i){
					mMainViewInfos.set(index, mMainViewItemInfo);
				}else{
					mMainViewInfos.add(mMainViewItemInfo);
				}
				if(mMainViewInfos.size() > 0 && getActivity() != null){
					// A new adapter over the same list, so the grid redraws with the item just
					// added.
					mAdapter = new MyCpAdapter(getActivity(),mMainViewInfos);
					mMyFavorView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
				
				mHandler.obtainMessage(Constants.RESULT_GETIMAGE, 0, index).sendToTarget();
				
					
		 	}else{
		 		Message mMessage = mHandler.obtainMessage(Constants.RESULT_GETIMAGE);
					mMessage.arg1 = LocalStaticValue.ARG1_MAIN_ICON;
					mMessage.arg2 = index;
					CpDetailStruct mCpdetail = mCpDetailArray.get(index);
					LogUtils.e("mCpdetail.getCpicon_uri():"+mCpdetail.getCpicon_uri());
					CloudHttpHelper.getImageFromUri(mCpdetail.getCpicon_uri(), mMessage);
		 	}
		}		
	}
	
	
	   /**
	    * Created without a Looper, so it handles messages on the thread that builds the fragment.
	    * All list and image results are processed there, one at a time.
	    */
	   private Handler mHandler = new Handler(){
	    	private JsonDecode mJsonDecode;
	        @Override
	   	    public void handleMessage(Message msg) {
	   	    	String server_json = null;
	   	    	String picturename = "";
	   	    	LogUtils.e("handleMessage!!!!msg.what:"+msg.what);
	   	    	LogUtils.e("handleMessage!!!!msg.arg1:"+msg.arg1);
	   	    	LogUtils.e("handleMessage!!!!msg.arg2:"+msg.arg2);
	   	    	// Nothing is shown or fetched once the fragment has left its activity.
	   	    	if(getActivity() == null){
	   	    		return;
	   	    	}
	   	    	// Both network list replies end by posting GET_FAVOR_LIST_SUCCEED. That way the
	   	    	// cached and remote paths share one start for icon loading.
	   	    	switch(msg.what){
	   	    	
	   	    	    case Constants.RESULT_GET_FAVOR_LIST:
	   	    	    	// Both list replies carry JSON text in obj and use the same parser.
	   	    	    	server_json = (String) msg.obj;
					mJsonDecode = new JsonDecode();
					mCpDetailFavorArray = mJsonDecode.parseFavorListResponse(server_json);
					LogUtils.i("mCpDetailArray.lenth:"+mCpDetailArray.size());
					for(int i=0;i<mCpDetailFavorArray.size();i++){
							CpDetailStruct mCpdetail = mCpDetailFavorArray.get(i);
							mCpdetail.setFavor(true);
							mCpDetailArray.add(mCpdetail);
							LogUtils.w(""+i+" item <<<<<<<");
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
					
							// The preview URIs are only logged here. Nothing is fetched for them.
							ArrayList<String> mpreview_img = mCpdetail.getCppreview_img_uri();
							if(null != mpreview_img){
								LogUtils.w(""+i+" item previewURI <<<<<<<");
								LogUtils.i("mpreview_img.lenth:"+mpreview_img.size());
								for(int j=0;j<mpreview_img.size();j++){
									LogUtils.i(j+"mpreview_img:"+mpreview_img.get(j));
								}
								LogUtils.w(""+i+" item previewURI >>>>>>>");
							}
							LogUtils.w(""+i+" item >>>>>>>");
					  }
					mHandler.sendEmptyMessage(Constants.GET_FAVOR_LIST_SUCCEED);
	   	    	    	break;	
	   	    	    case Constants.GET_FAVOR_LIST_SUCCEED:
	   	    	    	LogUtils.e("GET_FAVOR_LIST_SUCCEED!!!:::"+mCpDetailArray.size());
	   	    	    	if(mCpDetailArray.size() > 0){
	   	    	    		// Each list arrival restarts icon loading from the first entry, which
	   	    	    		// covers entries from both lists. Replies for another index than
	   	    	    		// mgetImageIndex belong to the chain this replaces and are dropped.
	   	    	    		mgetImageIndex = 0;
	   	    	    			getMainicon(mgetImageIndex);
	   	    	    	}
	   	    	    	 break;	
	   	    	
	   	    	    case Constants.RESULT_GET_DOWNLOAD_LIST:
	   	    	    	server_json = (String) msg.obj;
					mJsonDecode = new JsonDecode();
					// Download entries are not flagged favour, unlike those in the favour case
					// above.
					mCpDetailDownloadArray = mJsonDecode.parseFavorListResponse(server_json);
					LogUtils.i("mCpDetailArray.lenth:"+mCpDetailArray.size());
					for(int i=0;i<mCpDetailDownloadArray.size();i++){
						CpDetailStruct mCpdetail = mCpDetailDownloadArray.get(i);
						mCpDetailArray.add(mCpdetail);
						LogUtils.w(""+i+" item <<<<<<<");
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
						if(null != mpreview_img){
							LogUtils.w(""+i+" item previewURI <<<<<<<");
							LogUtils.i("mpreview_img.lenth:"+mpreview_img.size());
							for(int j=0;j<mpreview_img.size();j++){
								LogUtils.i(j+"mpreview_img:"+mpreview_img.get(j));
							}
							LogUtils.w(""+i+" item previewURI >>>>>>>");
						}
						LogUtils.w(""+i+" item >>>>>>>");
					  }
					mHandler.sendEmptyMessage(Constants.GET_FAVOR_LIST_SUCCEED);
	   	    	    	break;	    
	   	    	
	   	    	    case Constants.NO_NET:
	   	    	    	LogUtils.e("search no network!!!!");
	   	    	    	break;
	   	    	    	 
	   	    	    case Constants.RESULT_GETIMAGE:
	   	    	    	 LogUtils.e("RESULT_GETIMAGE!!!!");
					// The reply for the current index is the only one processed.
					if(msg.arg2 != mgetImageIndex){
						break;
					}
					byte[] bitByte =(byte[])msg.obj;
					Bitmap bitmap = LocalStaticValue.convertBytesToBitmap(bitByte);
					
					if(null == bitmap){
						// 图片无效时直接取下一个
						if(mCpDetailArray.size() > mgetImageIndex){
							getMainicon(++mgetImageIndex);}
						break;
					}else{
						// Scaled to a square, with the cell width used for both sides.
						Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, mMyFavorView.getCellWidth(), mMyFavorView.getCellWidth(), true);
						MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
						// mId keeps the index into mCpDetailArray, because grid positions can fall
						// behind it. If entry 1 yields no bitmap, entry 2 is added at position 1
						// with mId "2".
						mMainViewItemInfo.setmId(""+msg.arg2);
						mMainViewItemInfo.setmName(mCpDetailArray.get(msg.arg2).getCpname());
						mMainViewItemInfo.setFavor(mCpDetailArray.get(msg.arg2).isFavor());
						mMainViewItemInfo.setmBitmap(mBitmap);
						// Replaces the slot if it exists, otherwise appends. In the example, size
						// 1 is not greater than 2, so the item is appended.
						if(mMainViewInfos.size()>msg.arg2){
							mMainViewInfos.set(msg.arg2, mMainViewItemInfo);
						}else{
							mMainViewInfos.add(mMainViewItemInfo);
						}
						if(mMainViewInfos.size() > 0 && getActivity() != null){
							mAdapter = new MyCpAdapter(getActivity(),mMainViewInfos);
							mMyFavorView.setAdapter(mAdapter);
						}
						
						
						if(msg.arg1 == LocalStaticValue.ARG1_MAIN_ICON){
							
							picturename = "mainIcon";
						}else{
							
							picturename = "previewIcon"+msg.arg2;
						}
						// Stored under the CP id. A later getMainicon for this entry finds it with
						// GetBitmapFromCache and "mainIcon".
						LocalStaticValue.SavePicturesToCache(mCpDetailArray.get(msg.arg2).getCpId(),picturename,mBitmap);
						// Worked example: with 3 entries and index 2 done, 3 > 2 holds, so
						// getMainicon(3) runs. It returns at once because 3 is not less than 3,
						// and the chain stops with mgetImageIndex at 3.
						if(mCpDetailArray.size() > mgetImageIndex){
							getMainicon(++mgetImageIndex);}
					}
					break;
	   	    	    case Constants.GETIMAGE_FAILED:
	   	    	    	 LogUtils.e("GETIMAGE_FAILED!!!!");
	   	    	    	 // A failed fetch for the current index skips to the next one. Failures
	   	    	    	 // for other indexes are ignored.
	   	    	    	 if(msg.arg2 == mgetImageIndex && mCpDetailArray.size() > mgetImageIndex){
						getMainicon(++mgetImageIndex);}
	   	    	    	 break;
	   	    	    default:
	   	    	    	 break;
	   	    	}
	        }
	    };

@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	LogUtils.e("onItemClick!!!!");
	mMainViewInfos.get(position).getmName();
	LogUtils.i("main_ico_click getmName:"+mMainViewInfos.get(position).getmId());
	// mId is parsed back to the mCpDetailArray index, not the grid position.
	enterCpDetail(Integer.parseInt(mMainViewInfos.get(position).getmId()));

}


 public void enterCpDetail(int index){
	 if(index < 0 || null == mCpDetailArray || null == mCpDetailArray.get(index)){
		 return;
	 }
	 LogUtils.e("enterCpDetail:"+index);
	 Intent intent = new Intent(getActivity(),CpDetailActivity.class);
		// The entry travels as an Intent extra, so CpDetailStruct must be Serializable or
		// Parcelable for this putExtra overload.
		intent.putExtra(LocalStaticValue.EXTRA_CP_DETAIL, mCpDetailArray.get(index));
		startActivity(intent);
	 }
@Override
public void onItemSelected(int id) {
	enterCpDetail(id);
}


	
}
