/*
 * Builds a grid of six welfare images. Each drawable is decoded, scaled to a square the size of
 * the grid's cell width, and wrapped with its resource id in a MainViewItemInfo. The list feeds a
 * MoreCpAdapter, and a tap on any cell opens NewsDetailActivity.
 */
package com.Lanrelor.dihai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Lanrelor.dihai.adapter.MoreCpAdapter;
import com.Lanrelor.dihai.util.MainViewItemInfo;
import com.Lanrelor.dihai.view.MyGridView;

import java.util.ArrayList;

public class WelfareActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private MyGridView mMainView;
	private ListView mNewsListView;
	private ArrayList<MainViewItemInfo> mMainViewInfos;
	private int[] mMain_icons = { R.drawable.welfare_1,
			R.drawable.welfare_2, R.drawable.welfare_3,
			R.drawable.welfare_4, R.drawable.welfare_5,
			R.drawable.welfare_6, };
	private LayoutInflater mInflater;
	private MoreCpAdapter mAdapter;
	@Override
	public View initView() {
		mInflater = LayoutInflater.from(this);
		return mInflater.inflate(R.layout.activity_welfare_view, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainView = (MyGridView)findViewById(R.id.wefare_gridview);
		mMainViewInfos = new ArrayList<MainViewItemInfo>();
        // Each icon is decoded at full size and then scaled to cellWidth by cellWidth, so a cell
        // width of 120 gives a 120x120 bitmap. getCellWidth must be above zero here, because
        // createScaledBitmap rejects a width or height of zero or less.
        for(int i=0;i<mMain_icons.length;i++){
    		MainViewItemInfo mMainViewItemInfo = new MainViewItemInfo();
    		Bitmap bmp = BitmapFactory.decodeResource(getResources(),mMain_icons[i]);
    		Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, mMainView.getCellWidth(), mMainView.getCellWidth(), true);
    		if (mBitmap != null) {
    			mMainViewItemInfo.setmBitmap(mBitmap);
			}
    		// The resource id is kept even when a bitmap is set, so MoreCpAdapter can fall back to
    		// it when getmBitmap is null.
    		mMainViewItemInfo.setmResource(mMain_icons[i]);
    		mMainViewInfos.add(mMainViewItemInfo);
        }
    	mAdapter = new MoreCpAdapter(this, mMainViewInfos);
        mAdapter.setNameVisibility(false);
    	mMainView.setAdapter(mAdapter);
    	mMainView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position and id are not used, so every cell opens the same detail screen with no extras.
		Intent intent = new Intent(this, NewsDetailActivity.class);
		startActivity(intent);
	}
	
}
