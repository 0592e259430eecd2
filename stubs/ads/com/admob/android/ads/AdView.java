/*
 * A stand-in for the AdMob ad SDK's banner, which can't be had here: a plain View that the
 * layout sizes and colours, and that fetches and shows no ad.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fetches no ad here, unlike AdMob's, which requests one.
	 */
	public void requestFreshAd() {
	}
}
