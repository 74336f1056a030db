// Stand-in for the Audience Network ads library: ad services are not rebuilt and no ad server is reached.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

	private final Callbacks<InterstitialAdListener> callbacks;

	public InterstitialAd(Context context, String placementId) {
		callbacks = new Callbacks<>(context, this);
	}

	public void setAdListener(InterstitialAdListener listener) {
		callbacks.listener = listener;
	}

	public void loadAd() {
		callbacks.load();
	}

	/** Displayed, then dismissed. */
	public void show() {
		callbacks.post(listener -> {
			listener.onInterstitialDisplayed(this);
			listener.onInterstitialDismissed(this);
		});
	}

	public void destroy() {
		callbacks.cancel();
	}
}
