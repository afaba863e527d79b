/*
 * A settings menu fragment that shows a fixed grid of six setting tiles, each pairing a drawable
 * with a name. Tapping a tile, or the grid's selection callback, compares the tile's name with the
 * LocalStaticValue setting names and starts the matching activity. setFocus and setNoFocus move
 * the adapter's highlighted position between the first tile and none. They use the grid and
 * adapter built in onActivityCreated, so they must be called after it.
 */
package com.Lanrelor.dihai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.Lanrelor.dihai.adapter.SettingViewAdapter;
import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.MyGridView;

import java.util.ArrayList;

public class SettingsActivity extends Fragment implements MyGridView.Callbacks{

	private LayoutInflater mInflater;
	private MyGridView mMainView;
	private SettingViewAdapter mAdapter; 
	private ArrayList<MainViewItemInfo> mMainViewInfos;
	/**
	 * Icons and names are parallel arrays, so index i of each describes the same tile; the build
	 * loop reads them up to MAX_SETTING_MENU_ITEMS, which must not exceed their length of 6.
	 */
	private  int[] mMain_icons =new  int[] {
			R.drawable.setting_system,
			R.drawable.setting_download,
			R.drawable.setting_devices,
			R.drawable.setting_kefu,
			R.drawable.setting_account,
			R.drawable.setting_about,
			};
	private String[] mMain_names = new String[] {
			LocalStaticValue.SETTING_ICON_NAME_BASESET,
			LocalStaticValue.SETTING_ICON_NAME_DOWNMANAGER,
			LocalStaticValue.SETTING_ICON_NAME_DEVICES,
			LocalStaticValue.SETTING_ICON_NAME_KEFU,
			LocalStaticValue.SETTING_ICON_NAME_ACCOUNT,
			LocalStaticValue.SETTING_ICON_NAME_ABOUT,
			};
	
	/*初次创建时调用*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance when its activity is re-created, so its fields survive.
		setRetainInstance(true);

		  
	}
	/*Fragment创建后，在显示到Activity之前调用*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_setting_gridview, null);//如果View不需要显示，可以返回null
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The grid is found through the activity's view tree, which includes this fragment's
		// inflated layout once it is attached.
		mMainView = (MyGridView)getActivity().findViewById(R.id.main_gridview);		
		mMainViewInfos = new ArrayList<MainViewItemInfo>();
		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);

		for(int i =0;i<LocalStaticValue.MAX_SETTING_MENU_ITEMS; i++){
			MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
			mMainViewItemInfo.setmName(mMain_names[i]);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), mMain_icons[i]);
			// Each icon is scaled to a square of the grid's cell width so that all tiles match.
			Bitmap mRawBitmap = Bitmap.createScaledBitmap(bmp, mMainView.getCellWidth(), mMainView.getCellWidth(), true);
			if(mRawBitmap != null) {
				mMainViewItemInfo.setmBitmap(mRawBitmap);
			}
			mMainViewItemInfo.setmResource(mMain_icons[i]);
			// An item equal to one already in the list is not added again.
			if(!mMainViewInfos.contains(mMainViewItemInfo)){
				mMainViewInfos.add(mMainViewItemInfo);

			}

		}
		mAdapter = new SettingViewAdapter(getActivity(), mMainViewInfos);
		mMainView.setAdapter(mAdapter);
		mMainView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item_name = mMainViewInfos.get(position).getmName();
				// Tiles are matched by name, not position, so the order of the arrays does not
				// change which screen opens; a name that matches none does nothing.
				if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_BASESET)){
					Intent intent = new Intent(getActivity(), SystemActivity.class);
					startActivity(intent);
				
				}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_DOWNMANAGER)){

					Intent intent = new Intent(getActivity(), MyDownloadActivity.class);
					startActivity(intent);
				
				}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_KEFU)){
					Intent intent = new Intent(getActivity(), KefuActivity.class);
					startActivity(intent);
				
				}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_DEVICES)){

					Intent intent = new Intent(getActivity(), DevicesActivity.class);
					startActivity(intent);
				
				}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_ACCOUNT)){

					Intent intent = new Intent(getActivity(), AccountManagementActivity.class);
					startActivity(intent);
				
				}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_ABOUT)){

					Intent intent = new Intent(getActivity(), AboutActivity.class);
					startActivity(intent);
				
				}
				
			}
		});
		mMainView.setCallBacks(this);
		// An empty StateListDrawable replaces the grid's default selector, so the grid draws no
		// selection highlight of its own.
		mMainView.setSelector(new StateListDrawable());

		
	}
	public MyGridView getGridView() {
		// Looks the grid up on demand in case this is called before onActivityCreated has assigned
		// it.
		if(mMainView == null ) {
			mMainView = (MyGridView)getActivity().findViewById(R.id.main_gridview);

		}
		return mMainView;
	}


	public void setFocus() {
		mMainView.setSelected(true);
		mMainView.setSelection(0);
		mMainView.setCurrentPosition(0);
		mAdapter.setSelectPosition(0);
		mMainView.setCallBacks(this);
		mAdapter.notifyDataSetChanged();
		mMainView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mMainView.setCurrentPosition(position);
				mAdapter.setSelectPosition(position);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	public void setNoFocus() {
		mMainView.setSelected(false);
		// Setting the adapter again resets the grid's items before the highlight is cleared.
		mMainView.setAdapter(mAdapter);

		// -1 is a position that no tile has.
		mAdapter.setSelectPosition(-1);
		mAdapter.notifyDataSetChanged();

	}
	
	@Override
	public void onItemSelected(int id) {
		String item_name = mMainViewInfos.get(id).getmName();
		if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_BASESET)){
			Intent intent = new Intent(getActivity(), SystemActivity.class);
			startActivity(intent);
		
		}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_DOWNMANAGER)){

			Intent intent = new Intent(getActivity(), MyDownloadActivity.class);
			startActivity(intent);
		
		}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_KEFU)){
			Intent intent = new Intent(getActivity(), KefuActivity.class);
			startActivity(intent);
		
		}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_DEVICES)){

			Intent intent = new Intent(getActivity(), DevicesActivity.class);
			startActivity(intent);
		
		}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_ACCOUNT)){

			Intent intent = new Intent(getActivity(), AccountManagementActivity.class);
			startActivity(intent);
		
		}else if(item_name.equals(LocalStaticValue.SETTING_ICON_NAME_ABOUT)){
			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);		
		}

		
	}

}
