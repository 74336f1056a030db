// Stand-in for the Audience Network ads library: ad services are not rebuilt and no ad server is reached.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Holds an ad's listener and posts its callbacks to the main looper; the listener is read when each
 * callback runs, so one set after loadAd() still hears the load.
 */
final class Callbacks<L extends AdListener> {

	L listener;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final Ad ad;

	Callbacks(Context context, Ad ad) {
		this.context = context;
		this.ad = ad;
	}

	/** Loaded when the context has an active network, else error 1000. */
	void load() {
		boolean online = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
		post(adListener -> {
			if (online) {
				adListener.onAdLoaded(ad);
			} else {
				adListener.onError(ad, new AdError(1000, "Network Error"));
			}
		});
	}

	void post(Consumer<L> callback) {
		handler.post(() -> callback.accept(listener));
	}

	/** Drops the callbacks not yet run. */
	void cancel() {
		handler.removeCallbacksAndMessages(null);
	}
}
