/*
 * Opens the news page as a BaseActivity screen. initView supplies the layout, and onCreate then
 * fills its kind_list with a WelfareNewsListAdapter built on an empty NewsItemInfo list.
 */
package com.Lanrelor.dihai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.Lanrelor.dihai.adapter.WelfareNewsListAdapter;
import com.Lanrelor.dihai.util.NewsItemInfo;

import java.util.ArrayList;

/**
 * News page opened from a welfare tile: the news rows of WelfareNewsListAdapter.
 */
public class NewsDetailActivity extends BaseActivity {
	private LayoutInflater mInflater;

	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_news_detail_view, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// kind_list must already be in the content when super.onCreate returns, or this lookup
		// gives null.
		ListView newsList = (ListView) findViewById(R.id.kind_list);
		newsList.setAdapter(new WelfareNewsListAdapter(this, new ArrayList<NewsItemInfo>()));
	}
}
