/*
 * Shows an image button next to a separate chosen or unchosen icon, and remembers the chosen
 * state. Clicking does not change that state. Callers decide it, set it with setButtonChoose and
 * read it back with getButtonChoose.
 */
package com.Lanrelor.dihai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Lanrelor.dihai.R;

public class CpRadioView extends LinearLayout {
	private View view;
	private ImageButton mImageButton;
	private ImageView mImageChooseIcon;
	private static String TAG="CpRadioView";
    private boolean isButtonChoose = false;
	private LayoutInflater mLayoutInflater;
	private OnClickListener mListener;
	private Context mContext;
	public CpRadioView(Context context)
	{
		super(context);
	}
    public CpRadioView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
    }
 
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The null root drops the inflated layout's own parameters, so the view is added with full
		// width and content height.
		view = mLayoutInflater.inflate(R.layout.cp_radio_view, null);
		this.addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		loadView();
	}
    private void loadView()
    {    	
    	mImageButton  = (ImageButton)findViewById(R.id.image_button);
    	mImageChooseIcon = (ImageView)findViewById(R.id.button_choose_icon);
    }
	/**
	 * Keeps the flag and the icon in step, so getButtonChoose reports what the icon shows.
	 */
	public void setButtonChoose(boolean isChoose)
	{
		isButtonChoose = isChoose;
		mImageChooseIcon.setImageResource(isChoose?R.drawable.button_choose:R.drawable.button_unchoose);
	}
	public void setButtonBackground(int sourceId)
	{
		mImageButton.setBackgroundResource(sourceId);
	}
	public ImageButton getButton()
	{
		return mImageButton;
	}
	public boolean getButtonChoose()
	{
		return isButtonChoose;
	}
	/**
	 * The listener goes on the inner button only, so taps elsewhere in this layout do not reach
	 * it.
	 */
	public void setClickListener(OnClickListener l)
	{
		mListener = l;
		mImageButton.setOnClickListener(mListener);
	}
}
