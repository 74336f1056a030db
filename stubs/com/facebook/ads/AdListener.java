// Stand-in for the Audience Network ads library: ad services are not rebuilt and no ad server is reached.
package com.facebook.ads;

public interface AdListener {

	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
