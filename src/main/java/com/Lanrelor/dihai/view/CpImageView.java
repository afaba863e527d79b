/*
 * Wraps an inflated row layout with an icon, a text label and a favourite marker, and gives a
 * setter for each. The row is inflated and its children looked up in onFinishInflate, which runs
 * when this view is inflated from an XML layout. The setters need that step to have run first,
 * because until then the child fields are null.
 */
package com.Lanrelor.dihai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lanrelor.dihai.R;

public class CpImageView extends LinearLayout {
	private View view;
	private ImageView imageView;
	private ImageView favorimageView;
	private TextView textView;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private Animation scaleBigAnimation;
	private Animation scaleSmallAnimation;
	public CpImageView(Context context) {
		super(context);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	public CpImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	public CpImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflating with a null root drops the row's own layout parameters, so the next line gives
		// it full width and content height.
		view = mLayoutInflater.inflate(R.layout.item_view_area_row, null);
		this.addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		loadView();
	}
	/**
	 * Runs after addView so that findViewById can reach the children of the inflated row.
	 */
	public void loadView(){
		imageView = (ImageView)findViewById(R.id.main_icon_img);
		textView = (TextView)findViewById(R.id.main_icon_name);
		favorimageView = (ImageView)findViewById(R.id.main_icon_favor_img);
	}
	public void setBitmap(Bitmap bitmap){
		imageView.setImageBitmap(bitmap);
	}
	public void setBitmap(int resoureId){
		imageView.setImageResource(resoureId);
	}
	/**
	 * Null or empty text hides the label instead of leaving a blank line, and any other text shows
	 * it again.
	 */
	public void setText(String text){
		if(TextUtils.isEmpty(text)){
			textView.setVisibility(View.GONE);
		}else{
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Hides the label whatever its text is; a later setText with non-empty text makes it visible
	 * again.
	 */
	public void setTextVisibility(){
		textView.setVisibility(View.GONE);
	}
	/**
	 * Shows the favourite icon; setFavorGone hides it again.
	 */
	public void setFavorVisibility(){
		favorimageView.setVisibility(View.VISIBLE);
	}
	public void setFavorGone(){
		favorimageView.setVisibility(View.GONE);
	}
}
