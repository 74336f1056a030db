// Stand-in for the Audience Network ads library: ad services are not rebuilt and no ad server is reached.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An in-stream video: a view of its ad size that reports a click; its video has no length. */
public class InstreamVideoAdView extends View implements Ad {

	private final Callbacks<InstreamVideoAdListener> callbacks;

	public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
		super(context);
		callbacks = new Callbacks<>(context, this);
		adSize.applyTo(this);
		setOnClickListener(view -> callbacks.post(listener -> listener.onAdClicked(this)));
	}

	public void setAdListener(InstreamVideoAdListener listener) {
		callbacks.listener = listener;
	}

	public void loadAd() {
		callbacks.load();
	}

	/** The video ends as soon as it is shown. */
	public void show() {
		callbacks.post(listener -> listener.onAdVideoComplete(this));
	}
}
