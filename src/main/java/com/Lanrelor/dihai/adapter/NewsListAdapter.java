/*
 * Binds MainViewItemInfo entries to rows inflated from mycp_area_row, using each entry's resource
 * as the icon background and storing its name in the row's ViewHolder. A click listener is
 * attached once per newly inflated row and reads the holder back from the view tag. The name it
 * logs is therefore whichever entry was most recently bound to that recycled row.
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

public class NewsListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MainViewItemInfo> mMainViewItems = null;
	private Context mContext;

	public NewsListAdapter(Context context, ArrayList<MainViewItemInfo> items) {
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
	
	private void cp_icon_click(View v){
		LogUtils.i("main_ico_click v:"+v);
		ViewHolder holder = (ViewHolder) v.getTag();
		LogUtils.i("holder name:"+holder.name);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mycp_area_row, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.main_icon_img);
			convertView.setTag(holder);
			// Added only for freshly inflated rows; recycled rows keep the listener they already
			// have, which is enough because it reads its state from the tag at click time.
			convertView.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 cp_icon_click(v);
				 }
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainViewItemInfo mainviewitem = mMainViewItems.get(position);
		if(mainviewitem!=null){
			holder.icon.setBackgroundResource(mainviewitem.getmResource());
			holder.name = mainviewitem.getmName();
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView icon;
		ImageButton qr_icon;
		String name;
		public ImageView getIcon() {
			return icon;
		}
	}
}
