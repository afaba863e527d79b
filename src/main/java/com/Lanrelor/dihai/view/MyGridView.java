/*
 * A grid for key-driven navigation that sizes its columns from the parent's size just before
 * drawing. It draws the selected cell last so it sits above its neighbours, and hands the centre
 * key to a Callbacks listener. The sizing runs once per adapter: setAdapter raises the relayout
 * flag, and the next onPreDraw clears it.
 */
package com.Lanrelor.dihai.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.Lanrelor.dihai.LogUtils;
import com.Lanrelor.dihai.adapter.MoreCpAdapter;

public class MyGridView extends GridView implements ViewTreeObserver.OnPreDrawListener {

	private Callbacks mCallbacks;

	private Context mContext;
	public int ScreenWidth;
	private int NumInLine = 4;
	private float mScale = 0.8f;
	public int ColumnHeight;
	public static interface Callbacks {
		public void onItemSelected(int pos);
	}
	public int ColumnWidth;
	private int ViewHeight = 0;
	private boolean Need_relayout = true;
	public int ScreenHeight;
	private boolean isMainActivity = false;
	private int mCurrposition = 0;
	ListAdapter mAdapter;
    private Handler mHandler;
	public void setMainActivity(boolean mainActivity){
		isMainActivity = mainActivity;
	}

	public void setCallBacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		ScreenWidth = wm.getDefaultDisplay().getWidth();
		ScreenHeight = wm.getDefaultDisplay().getHeight();
		// Initial estimate from the screen: a width of 1920 px gives (int) 1536.5 / 4 = 384.
		// Calling setScale later does not change this value.
		ColumnWidth = (int) (ScreenWidth * mScale + 0.5f) / NumInLine;
		ViewTreeObserver observer = this.getViewTreeObserver();
		observer.addOnPreDrawListener(this);
		this.setChildrenDrawingOrderEnabled(true);// 启用自定义子视图绘制顺序
	}
	public void setScale(float scale){
		mScale = scale;
	}
	/**
	 * Besides selecting the cell, it passes the position to the adapter when that adapter is a
	 * MoreCpAdapter. It then takes focus, including in touch mode.
	 */
	public void setSelectiona(int position){
		setSelection(position);
		if(mAdapter instanceof MoreCpAdapter){			
			((MoreCpAdapter)mAdapter).setSelectPosition(position);
		}
		requestFocus();
		requestFocusFromTouch();
	}
	/**
	 * Uses the parent's size, which is only known after layout. Example: a 1000 x 700 parent gives
	 * a column width of (1000-40)/4 = 240, and with four columns verSpace is (700-480-100)/4 = 30.
	 * At density 1.5 the 50 dp margins add 150, and 480+30+150 = 660 fits, so a vertical spacing
	 * of 30 is applied. A parent wider than 1192 px gets 288 px columns.
	 */
	@Override
	public boolean onPreDraw() {
		if (Need_relayout) {
			Need_relayout = false;
			NumInLine = this.getNumColumns();
			ColumnWidth = 288;
			
			if (((View) this.getParent()).getWidth() > 1192) {
				
				ColumnWidth = 288;

			}else{
			ColumnWidth  = (((View)this.getParent()).getWidth()-40)/4;
			}
			ViewHeight = ((View)this.getParent()).getHeight();
			int verSpace = (ViewHeight - 2 * ColumnWidth - 100) / (NumInLine);
			LogUtils.w("onPreDraw NumInLine:" + NumInLine + "ColumnWidth:"
					+ ColumnWidth + "ViewHeight:" + ViewHeight + "verSpace:"
					+ verSpace);
			if (verSpace > (0)) {				
				// If two rows, the spacing and 50 dp above and below would overflow the parent,
				// the spacing drops to a fixed 10 px.
				if ((ColumnWidth * 2 + verSpace + dipTopx(mContext,50)*2) > ViewHeight) {// 高度已经超出，就要找回来
					this.setVerticalSpacing(10);
					while ((ColumnWidth * 2 + verSpace  + dipTopx(mContext,50)*2)  > ViewHeight) {
						ColumnWidth -= 20;
					}
				} else {
					this.setVerticalSpacing(verSpace);
					while ((ColumnWidth * 2+ verSpace + dipTopx(mContext,50)*2) < ViewHeight) {
						ColumnWidth += 10;
						verSpace += 10;
					}
				}
				this.setPadding(1,1,1,1);
				} else {
					this.setPadding(1, 1, 1, 1);
				}				
			if (((View) this.getParent()).getWidth() > 1192) {
				
				ColumnWidth = 288;

			}else{
			ColumnWidth  = (((View)this.getParent()).getWidth()-40)/4;
			}
				this.setColumnWidth(ColumnWidth);			
		}
		// Returning true lets the current frame go ahead and draw.
		return true;
	}
	/**
	 * Rounds to the nearest pixel: 50 dp at density 2.0 gives 100 px.
	 */
	public static int dipTopx(Context context, float dpValue) 
	{		
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// New data triggers a fresh sizing pass on the next draw.
		Need_relayout = true;
		mAdapter = adapter;
		super.setAdapter(adapter);
	}
	public void setCurrentPosition(int position){
		mCurrposition = position;
	}
	@Override
	protected void setChildrenDrawingOrderEnabled(boolean enabled) {
		super.setChildrenDrawingOrderEnabled(enabled);
	}

	/**
	 * Example: with 8 children, first visible position 4 and selected position 6, the index is 2.
	 * Slot 7 then draws child 2 and slot 2 draws child 7. With no selection the index is negative
	 * and the natural order is kept. An index past the last slot is clamped to that slot.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 把选中项放到最后绘制，使其显示在最上层
		mCurrposition = getSelectedItemPosition()-getFirstVisiblePosition();
		if (mCurrposition < 0) {
			return i;
		} else if (i == (childCount - 1)) {
			if(mCurrposition > i)
				mCurrposition = i;			
			return mCurrposition; //最后一个元素下标返回成需要置顶元素的下标
		} else if (i == mCurrposition) {
			return (childCount - 1);
		} else {
			return i;
		}

	}
	public void setCellnumInLine(int num) {
		NumInLine = num;
	}
	public int getCellnumInLine(){
		return NumInLine;
	}
	public int getCellWidth() {
		return ColumnWidth;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;		
		
		int column = this.getNumColumns();
		int selPos = this.getSelectedItemPosition();
		int count = this.getCount();
		LogUtils.w("selPos:"+selPos+" count:"+count+" column:"+column);		
		// The centre key goes to the callback with the selected position and is consumed, so
		// setCallBacks must be called first. Other keys get GridView's default navigation.
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
		{
			mCallbacks.onItemSelected(selPos);
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode,event);
		}
		
		return handled;
	}
}
