// Stand-in for the Audience Network ads library: ad services are not rebuilt and no ad server is reached.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

	private final Callbacks<RewardedVideoAdListener> callbacks;

	public RewardedVideoAd(Context context, String placementId) {
		callbacks = new Callbacks<>(context, this);
	}

	public void setAdListener(RewardedVideoAdListener listener) {
		callbacks.listener = listener;
	}

	public void loadAd() {
		callbacks.load();
	}

	/** The video is watched to its end, then closed. */
	public void show() {
		callbacks.post(listener -> {
			listener.onRewardedVideoCompleted();
			listener.onRewardedVideoClosed();
		});
	}
}
