/*
 * Inflates a menu item layout that holds an icon and a name label into this LinearLayout. Once
 * inflation from XML finishes, it keeps references to both children.
 */
package com.Lanrelor.dihai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lanrelor.dihai.R;

public class MenuView extends LinearLayout {
	private View view;
	private ImageView mImageIcon;
	private TextView mImageName;
	private LayoutInflater mLayoutInflater;
	private OnClickListener mListener;
	private Context mContext;
	public MenuView(Context context)
	{
		super(context);
	}
    public MenuView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
    }
 
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A null root drops the inflated view's own layout parameters, so it is added with full
		// width and content height.
		view = mLayoutInflater.inflate(R.layout.menu_view, null);
		this.addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		loadView();
	}
    /**
     * Runs after addView so that findViewById can reach the inflated children.
     */
    private void loadView()
    {    	
    	mImageName  = (TextView)findViewById(R.id.image_name);
    	mImageIcon = (ImageView)findViewById(R.id.image_icon);
    }

	public void setClickListener(OnClickListener l)
	{
		mListener = l;
	}
}
