/*
 * A two-option picker that shows women and men icons, each with its own button. One flag, true
 * when women is chosen, decides which button shows the chosen background. Inflation ends by wiring
 * both buttons, applying the dark icons and selecting women, so a new view starts in that state.
 */
package com.Lanrelor.dihai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Lanrelor.dihai.R;

public class SexChooseView extends LinearLayout{
	private View view;
	private ImageButton mImageChooseWomen;
	private ImageButton mImageChooseMen;
	private TextView mImageWomenIcon;
	private TextView mImageMenIcon;
	private static String TAG="SexChooseView";
    private boolean isButtonChooseWomen = true;
	private LayoutInflater mLayoutInflater;
	private OnClickListener mListener;
	private Context mContext;
	public SexChooseView(Context context)
	{
		super(context);
	}
    public SexChooseView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
    }
 
    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		view = mLayoutInflater.inflate(R.layout.sex_choose_view, null);
		this.addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		loadView();
	}
    private void loadView()
    {    	
    	mImageChooseWomen  = (ImageButton)findViewById(R.id.button_choose_women_icon);
    	mImageChooseMen  = (ImageButton)findViewById(R.id.button_choose_men_icon);
    	mImageWomenIcon = (TextView)findViewById(R.id.women_image_button);
    	mImageMenIcon = (TextView)findViewById(R.id.men_image_button);
    	// Both buttons flip the same flag, so tapping either one, even the one already chosen,
    	// swaps the selection.
    	mImageChooseWomen.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				isButtonChooseWomen = !isButtonChooseWomen;
				setButtonChoose(isButtonChooseWomen);
			}
    	});
    	mImageChooseMen.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				isButtonChooseWomen = !isButtonChooseWomen;
				setButtonChoose(isButtonChooseWomen);
			}
    	});
		// Runs only after all four children are found, since these calls set their backgrounds.
		setSexIcon(true);
		setButtonChoose(true);
    }
    /**
     * 设置男女图标
     * @param isDarkBg 是否使用深色背景图
     */
    public void setSexIcon(boolean isDarkBg)
    {
    	mImageWomenIcon.setBackgroundResource(isDarkBg ?R.drawable.ic_dark_women_icon:R.drawable.ic_women_icon);
    	mImageMenIcon.setBackgroundResource(isDarkBg ?R.drawable.ic_dark_men_icon:R.drawable.ic_men_icon);
    }
	public void setButtonChoose(boolean isChoose)
	{
		// The two buttons always get opposite backgrounds, and the flag returned by getSexChoose
		// follows what they show.
		isButtonChooseWomen = isChoose;
		mImageChooseWomen.setBackgroundResource(!isChoose?R.drawable.ic_sex_unchoose_bg:R.drawable.ic_sex_choose_bg);
		mImageChooseMen.setBackgroundResource(!isChoose?R.drawable.ic_sex_choose_bg:R.drawable.ic_sex_unchoose_bg);
	}
	public void setWidth(int width){
		// Replaces any existing layout parameters with the given width and content height.
		this.setLayoutParams(new LayoutParams(width,LayoutParams.WRAP_CONTENT));
	}
	public boolean getSexChoose()
	{
		return isButtonChooseWomen;
	}
	public void setClickListener(OnClickListener l)
	{
		mListener = l;
	}
}
