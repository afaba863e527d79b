/*
 * Shows a list of news rows, each with today's date, a title derived from its position and a
 * comment count formatted from a string resource. Row views are recycled through a ViewHolder kept
 * as the view tag, and every text field is reset on each bind.
 */
package com.Lanrelor.dihai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.R;
import com.Lanrelor.dihai.util.NewsItemInfo;
import com.Lanrelor.dihai.util.TimeNumberUtils;

import java.util.ArrayList;

public class WelfareNewsListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<NewsItemInfo> mNewsItemInfo = null;
	private Context mContext;
	public WelfareNewsListAdapter(Context context, ArrayList<NewsItemInfo> items) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mNewsItemInfo = items;
	}

	public int getCount() {
		// Row count is fixed at eight, independent of the size of the list given to the
		// constructor.
		return 8;
	}

	public Object getItem(int position) {
		return 8;
	}

	public long getItemId(int position) {
		return position;
	}
	
	private void cp_icon_click(View v){
		LogUtils.i("main_ico_click v:"+v);
		ViewHolder holder = (ViewHolder) v.getTag();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_item_view, null);
			holder = new ViewHolder();
			holder.newsTime = (TextView) convertView.findViewById(R.id.news_time);
			holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
			holder.newsCommentsCount = (TextView) convertView.findViewById(R.id.news_comments_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Passes the yyyy-MM-dd pattern with the current time in milliseconds, so each row shows
		// the date at the moment it is bound.
		holder.newsTime.setText(TimeNumberUtils.getTime("yyyy-MM-dd", System.currentTimeMillis()));
		holder.newsTitle.setText("新闻标题"+position);
		// The resource string is used as a format pattern, with "200" as its argument.
		holder.newsCommentsCount.setText(String.format(mContext.getResources().getString(R.string.news_comments_counts), "200"));
		return convertView;
	}

	public class ViewHolder {
		TextView newsTime;
		TextView newsTitle;
		TextView newsCommentsCount;
		
	}
}
