/*
 * Stand-in for the ad SDK's AdView. The ad SDK is served by no registry here and an ad service is
 * not rebuilt: this is a plain View that layouts can hold, and loadAd loads nothing.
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

	public void loadAd(AdRequest adRequest) {
	}
}
