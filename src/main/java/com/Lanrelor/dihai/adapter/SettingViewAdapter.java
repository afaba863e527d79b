/*
 * Binds setting entries to rows that each hold a CpImageView icon, and keeps each entry's name in
 * a ViewHolder stored as the row's tag. When a row is bound at the position given to
 * setSelectPosition, setScaleAnimation scales that icon and cancels the set it started before,
 * tracked in manimationSet. main_icon_click reads the name back from a row's tag and opens one of
 * several activities, chosen by comparing that name against the setting names in LocalStaticValue.
 */
package com.Lanrelor.dihai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Lanrelor.dihai.AboutActivity;
import com.Lanrelor.dihai.KefuActivity;
import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.MoreActivity;
import com.Lanrelor.dihai.R;
import com.Lanrelor.dihai.SystemActivity;
import com.Lanrelor.dihai.UpdateVersionActivity;
import com.Lanrelor.dihai.VersionActivity;
import com.Lanrelor.dihai.util.LocalStaticValue;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.CpImageView;

import java.util.ArrayList;

public class SettingViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MainViewItemInfo> mMainViewItems = null;
	private Context mContext;
	private int selected = -1;
	private AnimationSet manimationSet;

	public SettingViewAdapter(Context context, ArrayList<MainViewItemInfo> items) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mMainViewItems = items;
	}

	public int getCount() {
		return mMainViewItems.size();
	}

	public Object getItem(int position) {
		return mMainViewItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void setSelectPosition(int id){
		selected = id;
	}
	
	/**
	 * Compares the tagged row's name against the setting names in order and starts the matching
	 * activity from mContext; a name that matches none starts nothing. Because the name comes from
	 * the holder, it reflects the item last bound to that row.
	 */
	private void main_icon_click(View v){
		LogUtils.i("main_ico_click v:"+v);
		ViewHolder holder = (ViewHolder) v.getTag();
		LogUtils.i("holder name:"+holder.name);
		if(holder.name.equals(LocalStaticValue.SETTING_ICON_NAME_BASESET)){
			Intent intent = new Intent(mContext,SystemActivity.class);
			mContext.startActivity(intent);
		}else if(holder.name.equals(LocalStaticValue.SETTING_ICON_NAME_DOWNMANAGER)){
			Intent intent = new Intent(mContext,MoreActivity.class);
			mContext.startActivity(intent);
		}else if(holder.name.equals(LocalStaticValue.SETTING_ICON_NAME_KEFU)){
			Intent intent = new Intent(mContext,KefuActivity.class);
			mContext.startActivity(intent);
		}else if(holder.name.equals(LocalStaticValue.SETTING_ICON_NAME_DEVICES)){
			Intent intent = new Intent(mContext,UpdateVersionActivity.class);
			mContext.startActivity(intent);
		}else if(holder.name.equals(LocalStaticValue.SETTING_ICON_NAME_ACCOUNT)){
			Intent intent = new Intent(mContext,VersionActivity.class);
			mContext.startActivity(intent);
		}else if(holder.name.equals(LocalStaticValue.SETTING_ICON_NAME_ABOUT)){
			Intent intent = new Intent(mContext,AboutActivity.class);
			mContext.startActivity(intent);
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.settingview_area_row, null);
			holder = new ViewHolder();
			holder.cpImage = (CpImageView) convertView.findViewById(R.id.cp_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainViewItemInfo mainviewitem = mMainViewItems.get(position);
		// Called before the null check, so even a row whose entry is null gets this text state,
		// unlike the download adapter, where it depends on whether a bitmap exists.
		holder.cpImage.setTextVisibility();
		if(mainviewitem!=null){
			holder.cpImage.setBitmap(mainviewitem.getmResource());
			// Stored so main_icon_click can later decide which screen to open for this row.
			holder.name = mainviewitem.getmName();
		}
		// Selection is checked after rebinding, so a recycled row that now sits at the selected
		// position animates again.
		if(selected == position){
			setScaleAnimation(holder.cpImage);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView icon;
		CpImageView cpImage;
		String name;
		public ImageView getIcon() {
			return icon;
		}
	}
	
	public void setScaleAnimation(View view) {  
        // A fresh set is built on each call, so the previous one stays referenced in manimationSet
        // long enough to be cancelled.
        AnimationSet animationSet = new AnimationSet(true);  
      
        // stop the animation still held by the previously selected item
        if (manimationSet != null && manimationSet !=animationSet) {  
            manimationSet.setFillAfter(false);  
            manimationSet.cancel();  
        }  
          
        Animation scaleAnimation = AnimationUtils.loadAnimation(mContext,  
                R.anim.anim);  
        animationSet.addAnimation(scaleAnimation);  
      
        animationSet.setFillAfter(true);  
          
        view.startAnimation(animationSet);  
        manimationSet = animationSet;  
    }  
}
