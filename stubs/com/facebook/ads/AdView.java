// Stand-in for the Audience Network ads library: ad services are not rebuilt and no ad server is reached.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner: a view of its ad size that reports a click. */
public class AdView extends View implements Ad {

	private final Callbacks<AdListener> callbacks;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		callbacks = new Callbacks<>(context, this);
		adSize.applyTo(this);
		setOnClickListener(view -> callbacks.post(listener -> listener.onAdClicked(this)));
	}

	public void setAdListener(AdListener listener) {
		callbacks.listener = listener;
	}

	public void loadAd() {
		callbacks.load();
	}

	public void destroy() {
		callbacks.cancel();
	}
}
