/*
 * Feeds a list of MainViewItemInfo entries into an adapter view, one inflated row per entry
 * showing a CpImageView icon and a download percentage. getView reuses recycled rows through a
 * ViewHolder stored as the view tag, then rebinds the image, label, favourite marker and progress
 * from the entry at that position. The position stored by setSelectPosition is compared on each
 * bind. A match starts a scale animation through setScaleAnimation, which keeps the last started
 * AnimationSet in a field so the previous one can be cancelled.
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
import android.widget.TextView;

import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.R;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.CpImageView;

import java.util.ArrayList;

public class MyCpDownloadAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MainViewItemInfo> mMainViewItems = null;
	private Context mContext;
	/**
	 * -1 matches no position, since adapter positions start at 0, so no row animates until
	 * setSelectPosition is called.
	 */
	private int selected = -1;
	private AnimationSet manimationSet;

	public MyCpDownloadAdapter(Context context, ArrayList<MainViewItemInfo> items) {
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
	
	/**
	 * Only records the position; the animation appears when getView next binds that row, so the
	 * caller has to trigger a redraw for the change to show.
	 */
	public void setSelectPosition(int id){
		selected = id;
	}
	
	private void cp_icon_click(View v){
		LogUtils.i("main_ico_click v:"+v);
		ViewHolder holder = (ViewHolder) v.getTag();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the row root's XML layout attributes are not
			// applied as layout params.
			convertView = mInflater.inflate(R.layout.mycp_download_area_row, null);
			holder = new ViewHolder();
			holder.cpImage = (CpImageView) convertView.findViewById(R.id.cp_image);
			holder.mDownloadProcess = (TextView) convertView.findViewById(R.id.cp_download_process);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainViewItemInfo mainviewitem = mMainViewItems.get(position);
		if(mainviewitem!=null){
			// Without a bitmap, the row shows the resource icon and no label.
			// With a bitmap, the name is set as the label too.
			if(mainviewitem.getmBitmap()==null){
				holder.cpImage.setBitmap(mainviewitem.getmResource());
				holder.cpImage.setTextVisibility();
			}else{
				holder.cpImage.setText(mainviewitem.getmName());
				holder.cpImage.setBitmap(mainviewitem.getmBitmap());
			}
			if(mainviewitem.isFavor()){
				holder.cpImage.setFavorVisibility();
			}else{
				holder.cpImage.setFavorGone();
			}
			// The label is shown only when progress is strictly between 0 and 100: both 0 and 100
			// hide it, while 42 shows "42%". INVISIBLE keeps the text's space, so the row height
			// stays the same.
			if(mainviewitem.getDownloadProcess()>0&&mainviewitem.getDownloadProcess()<100){
				holder.mDownloadProcess.setVisibility(View.VISIBLE);
				holder.mDownloadProcess.setText(mainviewitem.getDownloadProcess()+"%");
			}else{
				holder.mDownloadProcess.setVisibility(View.INVISIBLE);
			}
			holder.mId = mainviewitem.getmId();
		}
		if(selected == position){
			setScaleAnimation(holder.cpImage);
		}
		return convertView;
	}

	public class ViewHolder {
		CpImageView cpImage;
		
		String mId;
		TextView mDownloadProcess;
		
	}
	
	public void setScaleAnimation(View view) {  
        AnimationSet animationSet = new AnimationSet(true);  
      
        // stop the animation still held by the previously selected item
        if (manimationSet != null && manimationSet !=animationSet) {  
            manimationSet.setFillAfter(false);  
            manimationSet.cancel();  
        }  
          
        Animation scaleAnimation = AnimationUtils.loadAnimation(mContext,  
                R.anim.anim);  
        animationSet.addAnimation(scaleAnimation);  
      
        // Keeps the view at the animation's end state after it finishes, until the next call
        // clears this on the set.
        animationSet.setFillAfter(true);  
          
        view.startAnimation(animationSet);  
        manimationSet = animationSet;  
    }  
}
