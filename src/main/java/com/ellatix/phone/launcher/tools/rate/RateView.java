/*
 * A full-screen overlay inflated from layout_rate_view, with a yes button and a later button,
 * placed on top of an activity's content. attachTo adds it to the window's content frame at
 * match-parent size, and setButtonListeners wires the two buttons to the caller's listeners.
 */
package com.ellatix.phone.launcher.tools.rate;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellatix.prank.transparentlauncher.R;

public class RateView extends FrameLayout implements OnClickListener {

	public RateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(getContext(), R.layout.layout_rate_view, this);
	}
	
	public void setButtonListeners(OnClickListener rateListener, OnClickListener laterListener){
		// The root layout gets this view's empty onClick, so taps outside the two buttons are
		// consumed instead of reaching the views beneath.
		this.findViewById(R.id.layout).setOnClickListener(this);
		this.findViewById(R.id.rate_btn_yes).setOnClickListener(rateListener);
		this.findViewById(R.id.rate_btn_later).setOnClickListener(laterListener);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void attachTo(Activity activity){
		// android.R.id.content holds the activity's content, and the overlay added to it last is
		// drawn above that content.
		ViewGroup androidContent = (ViewGroup)activity.getWindow().getDecorView().findViewById(android.R.id.content);
		addToGroup(androidContent, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	private void addToGroup(ViewGroup androidContent, ViewGroup.LayoutParams layoutParam){
		androidContent.addView(this, layoutParam);
	}
}
