/*
 * Adapts a list of MainViewItemInfo to rows inflated from mycp_area_row, using each item's
 * drawable resource as the icon background. Rows are reused through a ViewHolder stored as the
 * row's tag. The click listener is added only when a row is first inflated, and it reads the
 * holder back from the tag at click time. That way it logs the name of whichever item the row was
 * last bound to.
 */
package com.Lanrelor.dihai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.R;
import com.Lanrelor.dihai.util.MainViewItemInfo;

import java.util.ArrayList;

public class DiscussListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * This is the caller's list itself, not a copy, so changes the caller makes to it change what
	 * getCount and getItem report.
	 */
	private ArrayList<MainViewItemInfo> mMainViewItems;
	public DiscussListAdapter(Context context,ArrayList<MainViewItemInfo> items){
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
		// Item ids are just positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}
	
	public class ViewHolder {
		ImageView icon;
		ImageButton qr_icon;
		String name;

		public ImageView getIcon() {
			return icon;
		}
	}
	
	/**
	 * Expects v to be a row built in getView, whose tag is its ViewHolder. It logs the name last
	 * bound to that row.
	 */
	private void cp_icon_click(View v){
		LogUtils.i("main_ico_click v:"+v);
		ViewHolder holder =(ViewHolder) v.getTag();  
		LogUtils.i("holder name:"+holder.name);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  
		
		if(convertView==null){
		    
			convertView = mInflater.inflate(R.layout.mycp_area_row, null);  
			
			holder= new ViewHolder();
			
			holder.icon = (ImageView) convertView.findViewById(R.id.main_icon_img); 
			convertView.setTag(holder); 
			// Only new rows get a listener. Reused rows keep the one they were given, which still
			// works because the holder is looked up at click time.
			convertView.setOnClickListener(new  
                    View.OnClickListener() {  
                        // 设置事件监听  
                        @Override  
                        public void onClick(View v) {  
                            cp_icon_click(v);  
                        }  
                    }); 
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		MainViewItemInfo itemInfo = mMainViewItems.get(position);
		 // A null item leaves a reused row with the icon and name of the item it showed before.
		 if(itemInfo!=null){  
			 holder.icon.setBackgroundResource(itemInfo.getmResource());
			 holder.name=itemInfo.getmName();
		 }
		return convertView;
	}


}
