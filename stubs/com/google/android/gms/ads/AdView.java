/*
 * Stand-in for the ad SDK's AdView. The ad SDK is served by no registry here and an ad service is
 * not rebuilt: this is a plain View that layouts can hold, and loadAd loads nothing. An ad that
 * loads nothing shows nothing: it takes the width it is offered and no height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	public void loadAd(AdRequest adRequest) {
	}
}
