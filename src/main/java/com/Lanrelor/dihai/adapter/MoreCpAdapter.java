/*
 * Adapts MainViewItemInfo entries to CpImageView cells from morecp_view_area_row. An item with a
 * bitmap shows that bitmap with its name as text. An item without one shows its drawable resource
 * and calls setTextVisibility instead. One position can be marked as selected, and when that cell
 * is bound, setScaleAnimation plays R.anim.anim on it and holds the end state. Before doing so, it
 * cancels the set it started on the last call.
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

import com.Lanrelor.dihai.R;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.CpImageView;

import java.util.ArrayList;

public class MoreCpAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<MainViewItemInfo> mMainViewItems;
	private AnimationSet manimationSet;
	
	public MoreCpAdapter(Context context,ArrayList<MainViewItemInfo> items){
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
	}
	
	/**
	 * -1 matches no position, so no cell animates until setSelectPosition is called. A new value
	 * takes effect the next time that cell is bound in getView.
	 */
	private int selected = -1; 
	public void setSelectPosition(int id){
		selected = id;
	}
	
	private boolean isVisibility;
	public void setNameVisibility(boolean isVisibility){
		this.isVisibility = isVisibility;
	}
	
	/**
	 * Replaces only the list reference. getCount, getItem and getView read the new list from then
	 * on.
	 */
	public void setItemInfo(ArrayList<MainViewItemInfo> items){
		mMainViewItems = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
		
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.morecp_view_area_row, null);  
			holder= new ViewHolder();
			holder.cpImage = (CpImageView) convertView.findViewById(R.id.cp_image); 
			convertView.setTag(holder); 
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		MainViewItemInfo itemInfo = mMainViewItems.get(position);
		 if(itemInfo!=null){  
			 if (itemInfo.getmBitmap() == null) {
				 holder.cpImage.setBitmap(itemInfo.getmResource());
				 holder.cpImage.setTextVisibility();
			}else {
				holder.cpImage.setBitmap(itemInfo.getmBitmap());
				holder.cpImage.setText(itemInfo.getmName());
			}
		 }
		 
		// Selection is checked on every bind, so binding the selected cell again starts its
		// animation again.
		if (selected == position) {
			setScaleAnimation(holder.cpImage);
		} 
	
		return convertView;
	}
	
	public void setScaleAnimation(View view){
		AnimationSet set = new AnimationSet(true);
		
		// Cancels the last set with fill-after turned off, so the cell it ran on does not stay in
		// its end state once a new cell is animated.
		if (manimationSet != null && manimationSet != set) {
			manimationSet.setFillAfter(false);
			manimationSet.cancel();
        }
	
		Animation scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim); 
		set.addAnimation(scaleAnimation);	
		set.setFillAfter(true);// 这个属性要添加，否则动画结束后自动回到原状
		view.startAnimation(set);
		// Kept so the next call can cancel it.
		manimationSet = set; 
	}


}
