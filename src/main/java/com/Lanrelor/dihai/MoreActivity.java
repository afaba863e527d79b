/*
 * Shows a grid of entries fetched from a server and opens a detail screen for the one the user
 * picks. getCpList asks CloudHttpHelper for the list with a Message aimed at mHandler, and the
 * handler parses the JSON reply into mCpDetailArray. Icons then load one at a time. Each icon
 * reply comes back to the handler, which adds a grid cell and calls getMainicon for the next
 * index, so mgetImageIndex is the shared cursor of that chain. setFocus and setNoFocus switch the
 * adapter's highlight on and off, and both taps and the grid's callback go through enterCpDetail.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lanrelor.dihai.adapter.MoreCpAdapter;
import com.Lanrelor.dihai.net.CloudHttpHelper;
import com.Lanrelor.dihai.util.Constants;
import com.Lanrelor.dihai.util.CpDetailStruct;
import com.Lanrelor.dihai.util.JsonDecode;
import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.MyGridView;

import java.util.ArrayList;

/**
 * 
 * MoreActivity more界面显示activity
 * 
 */
public class MoreActivity extends Fragment implements MyGridView.Callbacks
{
    private LinearLayout mMainLayout;

    private LayoutInflater mInflater;
    
    private MoreCpAdapter mAdapter;
    
    private MyGridView mMainView;

    private TextView mMessageView;

    /**
     * Parsed server entries, stays null until the list reply is handled. Grid cells point back
     * into it by index.
     */
    private ArrayList<CpDetailStruct> mCpDetailArray;
    
    /**
     * Cells shown in the grid, in the order their icons arrived. This can differ from
     * mCpDetailArray's order when an icon fails.
     */
    private ArrayList<MainViewItemInfo> mMainViewInfos;

    /**
     * Index of the entry whose icon is being fetched. It is reset to 0 when a list arrives and
     * advanced by each image result or failure.
     */
    private int mgetImageIndex = 0;
    
    private boolean hasMeasured = false;
    
    private int[] mMain_icons = {
        R.drawable.ic_main_icon_cp1,
        R.drawable.ic_main_icon_cp2,
        R.drawable.ic_main_icon_cp3,
        R.drawable.ic_main_icon_cp1,
        R.drawable.ic_main_icon_cp2,
        R.drawable.ic_main_icon_cp3,
        R.drawable.ic_main_icon_cp1,
        R.drawable.ic_main_icon_cp2
        };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("mao", "MoreActivity   onCreate");
        // Keeps this fragment instance across configuration changes, so the loaded lists and
        // cursor survive them.
        setRetainInstance(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.e("mao", "MoreActivity   onResume");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.e("mao", "MoreActivity   onStart");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	// Inflated without a parent, so the layout's root gets no layout parameters from a
    	// container.
    	return inflater.inflate(R.layout.activity_more_cp_gridview, null);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Looked up through the activity because the fragment's view is attached to the activity's
        // hierarchy by this point.
        mMainView = (MyGridView) getActivity().findViewById(R.id.more_cp_gridview);
        Log.e("mao", "MoreActivity  onActivityCreated");
        mMainLayout = (LinearLayout) getActivity().findViewById(R.id.grid_view);

        mMainViewInfos = new ArrayList<>();
        
        if(getActivity() != null)
        {
	        // The adapter starts on the still-empty cell list. Cells appear once icons arrive.
	        mAdapter = new MoreCpAdapter(getActivity(), mMainViewInfos);
	        mAdapter.setNameVisibility(true);
	        mMainView.setAdapter(mAdapter);
        }
        
        // An empty StateListDrawable removes the grid's default selection highlight, so only the
        // adapter's selected position marks a cell.
        mMainView.setSelector(new StateListDrawable());
        mMainView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				enterCpDetail(position);
			}
        });
        mMainView.setSelected(false);

        getCpList();

    }

    public MyGridView getGridView()
    {
    	return mMainView;
    }
    
    /**
     * Moves keyboard or remote selection into the grid at the first cell. It also registers this
     * fragment for MyGridView's callbacks, so its onItemSelected(int) opens a detail screen.
     */
    public void setFocus()
    {
    	mMainView.setSelected(true);
    	mMainView.setCurrentPosition(0);
        mMainView.setSelection(0);
        mMainView.setCallBacks(this);
        mAdapter.setSelectPosition(0);
        mAdapter.notifyDataSetChanged();
        
        mMainView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
        	@Override
			public void onItemSelected(AdapterView<?> parent, View view,  int position, long id)
			{
				// Keeps the grid's own cursor and the adapter's highlight on the same cell as
				// selection moves.
				mMainView.setCurrentPosition(position);
				mAdapter.setSelectPosition(position);
				mAdapter.notifyDataSetChanged();
			}
        	@Override  
        	public void onNothingSelected(AdapterView<?> parent)
        	{
				
        	}
        });
    }
    
    public void setNoFocus()
    {
    	mMainView.setSelected(false);
    	// Re-setting the adapter and using position -1 leaves no cell highlighted.
    	mMainView.setAdapter(mAdapter);
    	mAdapter.setSelectPosition(-1);
    	mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Receives every network reply and drives the icon chain. Because each step runs as a separate
     * message, the next download starts only after the previous result is handled.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            int errorCode = 0;
            LogUtils.e("handleMessage!!!!msg.what:" + msg.what);
            LogUtils.e("handleMessage!!!!msg.arg1:" + msg.arg1);
            LogUtils.e("handleMessage!!!!msg.arg2:" + msg.arg2);
            switch (msg.what)
            {
                case Constants.RESULT_GET_LIST:
                    LogUtils.e("RESULT_RECOMMEND!!!!");
                    String server_json = (String) msg.obj;
                    if (errorCode == 0)
                    {
                        JsonDecode mJsonDecode = new JsonDecode();
                        mCpDetailArray = mJsonDecode.parseGetListResponse(server_json);
                        LogUtils.i("mCpDetailArray.lenth:" + mCpDetailArray.size());
                        for (int i = 0; i < mCpDetailArray.size(); i++)
                        {
                            CpDetailStruct mCpdetail = mCpDetailArray.get(i);
                            mCpdetail.getCppreview_img_uri();
                        }
                        // Icon loading starts from a separate GET_LIST_SUCCEED message, not inline
                        // here.
                        mHandler.sendEmptyMessage(Constants.GET_LIST_SUCCEED);
                    }
                    else if (errorCode == Constants.NO_NET)
                        mHandler.sendEmptyMessage(Constants.NO_NET);
                    break;
                case Constants.NO_NET:
                    LogUtils.e("search no network!!!!");
                    break;
                case Constants.GET_LIST_SUCCEED:
                    LogUtils.e("GET_LIST_SUCCEED!!!:::" + mCpDetailArray.size());
                    // An empty list starts no downloads and leaves the grid empty.
                    if (mCpDetailArray.size() > 0)
                    {
                        mgetImageIndex = 0;
                        getMainicon(mgetImageIndex);
                    }
                    break;
                case Constants.RESULT_GETIMAGE:
                    LogUtils.e("RESULT_GETIMAGE!!!!");
                    byte[] bitByte = (byte[])msg.obj;
                    Bitmap bitmap = LocalStaticValue.convertBytesToBitmap(bitByte);

                    if (null == bitmap)
                    {
                        // A missing bitmap skips this entry and moves on. The chain ends when
                        // getMainicon gets an index equal to the list size, for example size 3 and
                        // cursor 2 gives getMainicon(3), which does nothing.
                        if (mCpDetailArray.size() > mgetImageIndex)
                            getMainicon(++mgetImageIndex);
                    }
                    else
                    {
                        // Scaled to a square of the grid's cell width, so every cell has the same
                        // size.
                        Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, mMainView.getCellWidth(), mMainView.getCellWidth(), true);
                        MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
                        // The list index is stored in the cell because cells can shift. With
                        // entries 0, 1 and 2, if icon 1 fails, the cells are [0, 2], and grid
                        // position 1 must map back to entry 2.
                        mMainViewItemInfo.setmPosition(msg.arg2 + "");
                        mMainViewItemInfo.setmName(mCpDetailArray.get(msg.arg2).getCpname());
                        mMainViewItemInfo.setmBitmap(mBitmap);
                        
                        // Replaces the cell at arg2 when the list is already that long, otherwise
                        // appends.
                        if (mMainViewInfos.size() > msg.arg2)
                            mMainViewInfos.set(msg.arg2, mMainViewItemInfo);
                        else
                            mMainViewInfos.add(mMainViewItemInfo);
                        
                        if (mMainViewInfos.size() > 0 && getActivity() != null)
                        {
                            // A new adapter is built for each arriving icon so the grid redraws
                            // with the grown list.
                            mAdapter = new MoreCpAdapter(getActivity(), mMainViewInfos);
                            
                            mAdapter.setNameVisibility(true);
                            mMainView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        }
                        
                        String picturename;
                        if (msg.arg1 == LocalStaticValue.ARG1_MAIN_ICON)
                            picturename = "mainIcon";
                        else
                            picturename = "previewIcon" + msg.arg2;

                        // Caching under the entry's id lets the next getMainicon call for this
                        // entry find the icon without a download.
                        LocalStaticValue.SavePicturesToCache(mCpDetailArray.get(msg.arg2).getCpId(), picturename, mBitmap);

                        if (mCpDetailArray.size() > mgetImageIndex)
                            getMainicon(++mgetImageIndex);
                    }
                    break;
                case Constants.GETIMAGE_FAILED:
                    LogUtils.e("GETIMAGE_FAILED!!!!");
                    // A failed download still advances the cursor, so one bad icon does not stop
                    // the remaining ones.
                    if (mCpDetailArray.size() > mgetImageIndex)
                        getMainicon(++mgetImageIndex);
                    break;
            }
        }
    };

    private void getCpList()
    {
    	// The reply comes back to mHandler as message RESULT_GET_LIST, which starts the
    	// parse-then-load-icons chain.
    	Message mMessage = mHandler.obtainMessage(Constants.RESULT_GET_LIST);
        CloudHttpHelper.getResourceList(300, 1, mMessage);
    }
    
    /**
     * Loads one entry's icon from the local cache, or from the network on a miss. An index at or
     * past the list size does nothing, and that ends the chain.
     */
    private void getMainicon(int index)
    {
        if (index < mCpDetailArray.size())
        {
            Bitmap mBitmap = LocalStaticValue.GetBitmapFromCache(mCpDetailArray.get(index).getCpId(), "mainIcon");
            if (null != mBitmap)
            {
                LogUtils.e("(null != mBitmap)##########");
                int i = index + LocalStaticValue.ARG2_PREVIEW_ICON1;
                MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
                mMainViewItemInfo.setmPosition(index + "");
                mMainViewItemInfo.setmName(mCpDetailArray.get(index).getCpname());
                mMainViewItemInfo.setmBitmap(mBitmap);
                // Picks replace or append by comparing the cell count with the index offset by
                // ARG2_PREVIEW_ICON1.
                if (mMainViewInfos.size() >= i)
                {
                    mMainViewInfos.set(index, mMainViewItemInfo);
                }
                else
                    mMainViewInfos.add(mMainViewItemInfo);
                if (mMainViewInfos.size() > 0 && getActivity() != null)
                {
                    mAdapter = new MoreCpAdapter(getActivity(), mMainViewInfos);
                    mAdapter.setNameVisibility(true);
                    mMainView.setAdapter(mAdapter);
                }
                // A cache hit sends a bare RESULT_GETIMAGE with no image bytes. It hands control
                // back to the handler's RESULT_GETIMAGE case rather than calling getMainicon
                // directly.
                mHandler.sendEmptyMessage(Constants.RESULT_GETIMAGE);
            }
            else
            {
                // arg1 marks this as a main icon and arg2 carries the list index. The
                // RESULT_GETIMAGE case reads both back to place the icon and to name its cache
                // file.
                Message mMessage = mHandler.obtainMessage(Constants.RESULT_GETIMAGE);
                mMessage.arg1 = LocalStaticValue.ARG1_MAIN_ICON;
                mMessage.arg2 = index;
                // The download URI is the entry's icon URI, and the reply arrives at the handler's
                // RESULT_GETIMAGE or GETIMAGE_FAILED case.
                CpDetailStruct mCpdetail = mCpDetailArray.get(index);
                LogUtils.e("mCpdetail.getCpicon_uri():" + mCpdetail.getCpicon_uri());
                CloudHttpHelper.getImageFromUri(mCpdetail.getCpicon_uri(), mMessage);
            }
        }
    }
    
	public void enterCpDetail(int index)
    {
		// Ignores a negative index and a list that has not loaded yet. A grid position is mapped to
		// its list entry through the cell's position, since a failed icon leaves no cell.
		if(index >= 0 && mCpDetailArray!=null)
			index = Integer.parseInt(mMainViewInfos.get(index).getmPosition());
		// After mapping, the index refers to mCpDetailArray. The selected entry is passed whole to
		// CpDetailActivity as an extra.
		if(index >= 0 && mCpDetailArray!=null && mCpDetailArray.get(index) !=null)
		{
		    LogUtils.e("enterCpDetail:"+index);
		    Intent intent = new Intent(getActivity(), CpDetailActivity.class);
		    intent.putExtra(LocalStaticValue.EXTRA_CP_DETAIL, mCpDetailArray.get(index));
		    startActivity(intent);
		}
    }

	/**
	 * MyGridView callback registered in setFocus. The id it passes is treated as a grid position,
	 * like a tap.
	 */
	@Override
	public void onItemSelected(int id) 
	{
		enterCpDetail(id);
		
	}
}
