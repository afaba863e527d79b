/*
 * Adapts MainViewItemInfo entries to home-grid rows from mainview_area_row, each with an icon and
 * a caption. getView reuses rows through a ViewHolder that is tagged on both the row and its icon.
 * It shows an item's bitmap when there is one and its drawable resource otherwise. The item's
 * getmPosition value goes into holder.name, and its display name goes into the caption.
 */
package com.Lanrelor.dihai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Lanrelor.dihai.BgQrActivity;
import com.Lanrelor.dihai.DiHaiActivity1;
import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.MoreActivity;
import com.Lanrelor.dihai.MyCpActivity;
import com.Lanrelor.dihai.R;
import com.Lanrelor.dihai.SettingsActivity;
import com.Lanrelor.dihai.WelfareActivity;
import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.util.MainViewItemInfo;

import java.util.ArrayList;

public class MainViewAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the caller's list, not a copy, so the caller's changes to it show up in getCount and
	 * getView.
	 */
	private ArrayList<MainViewItemInfo> mMainViewItems;
	public MainViewAdapter(Context context,ArrayList<MainViewItemInfo> items){
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mMainViewItems = items;
	}


	@Override
	public int getCount() {
		return mMainViewItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMainViewItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they shift when items are inserted or removed.
		return position;
	}
	
	/**
	 * name holds the item's getmPosition key and not its display name, which is written to cpName.
	 */
	public class ViewHolder {
		ImageView icon;
		String name;
		TextView cpName;

		public ImageView getIcon() {
			return icon;
		}
	}
	
	private void main_icon_click(View v){
		LogUtils.i("main_ico_click v:"+v);
		ViewHolder holder =(ViewHolder) v.getTag();  
		LogUtils.i("holder name:"+holder.name);
		if(holder.name.equals(LocalStaticValue.MAIN_ICON_NAME_MORE_CP)){
			Intent intent = new Intent(mContext, MoreActivity.class);
			mContext.startActivity(intent);
		}
		else if(holder.name.equals(LocalStaticValue.MAIN_ICON_NAME_MY_CP)){
			Intent intent = new Intent(mContext, MyCpActivity.class);
			mContext.startActivity(intent);
		}
		else if(holder.name.equals(LocalStaticValue.MAIN_ICON_NAME_SETTINGS)){
			Intent intent = new Intent(mContext, SettingsActivity.class);
			mContext.startActivity(intent);
		}
		else if(holder.name.equals(LocalStaticValue.MAIN_ICON_NAME_WELFARE)){
			Intent intent = new Intent(mContext, WelfareActivity.class);
			mContext.startActivity(intent);
		}
		else if(holder.name.equals(LocalStaticValue.MAIN_ICON_NAME_CP1)){
			((DiHaiActivity1)mContext).enterCpDetail(0);
		}else if(holder.name.equals(LocalStaticValue.MAIN_ICON_NAME_CP2)){
			((DiHaiActivity1)mContext).enterCpDetail(1);
		}else if(holder.name.equals(LocalStaticValue.MAIN_ICON_NAME_CP3)){
			((DiHaiActivity1)mContext).enterCpDetail(2);
		}else if(holder.name.equals(LocalStaticValue.MAIN_ICON_NAME_CP4)){
			((DiHaiActivity1)mContext).enterCpDetail(3);
		}
	}	
	
	private void qr_ico_click(View v){
		LogUtils.i("qr_ico_click v:"+v);
		Intent intent = new Intent(mContext, BgQrActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
		
		if(convertView==null){
		    
			convertView = mInflater.inflate(R.layout.mainview_area_row, null);  
			
			holder= new ViewHolder();
			
			holder.icon = (ImageView) convertView.findViewById(R.id.main_icon_img); 
			holder.cpName = (TextView) convertView.findViewById(R.id.main_icon_name);
			// The holder is tagged on the icon as well as on the row, so a handler given either
			// view can get the holder back with getTag().
			holder.icon.setTag(holder);
			convertView.setTag(holder); 
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		MainViewItemInfo itemInfo = mMainViewItems.get(position);
		 if(itemInfo!=null){  
			 // A bitmap, when set, wins over the resource id. Without one the drawable resource is
			 // used, as for items built with only setmResource.
			 if (itemInfo.getmBitmap() == null) {
				 holder.icon.setImageResource(itemInfo.getmResource());
			}else {
				 holder.icon.setImageBitmap(itemInfo.getmBitmap());
			}
			 // Both fields are written on every bind, so a reused row does not keep the previous
			 // item's key or caption. A null item leaves them as they were.
			 holder.name=itemInfo.getmPosition();
			 holder.cpName.setText(itemInfo.getmName());
			 
		 }
		return convertView;
	}


}
