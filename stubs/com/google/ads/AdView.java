// Stand-in for the ad SDK's AdView, which no registry serves: a banner of the asked size that fetches no ad.
// loadAd shows a plain placeholder banner in its place, and destroy takes it away.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Extends plain View, unlike the SDK's AdView, which is a RelativeLayout.
 */
public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (adSize.width * density),
				(int) (adSize.height * density)));
	}

	public void loadAd(AdRequest adRequest) {
		setBackgroundColor(Color.rgb(255, 193, 7));
	}

	public void destroy() {
		// Only the background is cleared; the view stays attached and usable, and MainActivityTest
		// reads a null background as destroyed.
		setBackground(null);
	}
}
