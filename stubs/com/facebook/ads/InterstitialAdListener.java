// Stand-in for the Audience Network ads library: ad services are not rebuilt and no ad server is reached.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
