/*
 * Adapts MainViewItemInfo entries to CpImageView cells from mycp_area_row, with the same image and
 * text rules as MoreCpAdapter. It also shows or hides a favourite mark from isFavor() and records
 * each item's id in its holder. Setting a selected position makes getView play R.anim.anim on that
 * cell and hold the end state. Before that, it cancels the set it started on the last call.
 */
package com.Lanrelor.dihai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.R;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.CpImageView;

import java.util.ArrayList;

public class MyCpAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the caller's list itself, so changes the caller makes to it are seen by getCount and
	 * getView.
	 */
	private ArrayList<MainViewItemInfo> mMainViewItems;
	private AnimationSet manimationSet;
	public MyCpAdapter(Context context,ArrayList<MainViewItemInfo> items){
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
		return position;
	}
	
	public class ViewHolder {
		CpImageView cpImage;
		/**
		 * Set from the bound item's getmId on every bind of a non-null item, so it follows
		 * whichever item the reused cell shows.
		 */
		String mId;
	}
	
	/**
	 * -1 matches no position, so nothing animates until setSelectPosition gives a real index.
	 */
	private int selected = -1; 
	public void setSelectPosition(int id){
		selected = id;
	}
	
	private void cp_icon_click(View v){
		LogUtils.i("main_ico_click v:"+v);
		ViewHolder holder =(ViewHolder) v.getTag();  
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
		
		if(convertView==null){
		    
			convertView = mInflater.inflate(R.layout.mycp_area_row, null);  
			
			holder= new ViewHolder();
			
			holder.cpImage = (CpImageView) convertView.findViewById(R.id.cp_image); 
			convertView.setTag(holder); 
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		MainViewItemInfo itemInfo = mMainViewItems.get(position);
		 if(itemInfo!=null){  
			 // Without a bitmap the drawable resource is shown and setTextVisibility is called.
			 // With one, the item name is set as text and the bitmap is shown.
			 if (itemInfo.getmBitmap() == null) {
				 holder.cpImage.setBitmap(itemInfo.getmResource());
				 holder.cpImage.setTextVisibility();
			}else {
				 holder.cpImage.setText(itemInfo.getmName());
				 holder.cpImage.setBitmap(itemInfo.getmBitmap());

			}
			 
			// Both branches act on every bind, so a reused cell never keeps the favourite mark of
			// the item it showed before.
			if (itemInfo.isFavor()) {
				holder.cpImage.setFavorVisibility();
			} else {
				holder.cpImage.setFavorGone();
			}
			holder.mId = itemInfo.getmId();
		 }
		 
		// Checked on every bind, so binding the selected cell again starts its animation again.
		if (selected == position) {
			setScaleAnimation(holder.cpImage);
		} 
	
		return convertView;
	}
	
	public void setScaleAnimation(View view){
		AnimationSet set = new AnimationSet(true);
		
		// Turns off fill-after on the last set and cancels it before starting the new one, so only
		// the newest animation holds its end state.
		if (manimationSet != null && manimationSet != set) {
			manimationSet.setFillAfter(false);
			manimationSet.cancel();
        }
	
		Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim); 
		set.addAnimation(scaleAnimation);	
		set.setFillAfter(true);// 这个属性要添加，否则动画结束后自动回到原状
		view.startAnimation(set);
		manimationSet = set; 
	}


}
