/*
 * Sizes an image view from its measured height when it has a drawable. Width follows the
 * drawable's aspect ratio and is capped to the parent's width minus the view's horizontal margins.
 * Without a drawable it measures as a plain ImageView.
 */
package com.study.library.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.study.library.tools.ToolUtil;

public class DynamicImageView extends ImageView{

	public DynamicImageView(Context context) {
		super(context);
		
	}
	
	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec); 
			// Keeps the aspect ratio: height 300 with a 400x200 drawable gives width 600.
			int widthSize = (int) Math.ceil((float) heightSize *  
					(float) drawable.getIntrinsicWidth() / 	(float) drawable.getIntrinsicHeight());  
			// 12dp margins are the default when the layout params are none of the three checked
			// types.
			int rightMargin = ToolUtil.dp2px(getContext(), 12);
			int leftMargin = ToolUtil.dp2px(getContext(), 12);
			if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
				rightMargin = ((LinearLayout.LayoutParams) getLayoutParams()).rightMargin;
				leftMargin = ((LinearLayout.LayoutParams) getLayoutParams()).leftMargin;
			} else if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				rightMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).rightMargin;
				leftMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin;
			} else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
				rightMargin = ((FrameLayout.LayoutParams) getLayoutParams()).rightMargin;
				leftMargin = ((FrameLayout.LayoutParams) getLayoutParams()).leftMargin;
			}
			if (getParent() != null) {
				int containWidth = ((ViewGroup) getParent()).getWidth() - rightMargin - leftMargin;
				// A parent not yet laid out reports width 0, so the screen width minus the margins
				// and another 24dp is used instead.
				if (containWidth <= 0) {
					containWidth = ToolUtil.getScreenWidth(getContext()) - rightMargin - leftMargin - ToolUtil.dp2px(getContext(), 12) * 2;  
				}
				if (widthSize > containWidth) {
					widthSize = containWidth;  
				}
			}
			// The height spec's size is used as is, whatever its mode.
			setMeasuredDimension(widthSize, heightSize);  
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}  
}
