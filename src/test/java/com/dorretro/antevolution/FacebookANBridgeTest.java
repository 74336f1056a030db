package com.dorretro.antevolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FacebookANBridgeTest {

	private RunnerActivity runner;
	private FacebookANBridge bridge;

	@Before
	public void startRunner() {
		// The activity is created before the bridge, so RunnerActivity.CurrentActivity already
		// points at it and its banner and video containers exist when the bridge is built.
		runner = Robolectric.buildActivity(RunnerActivity.class).setup().get();
		bridge = new FacebookANBridge();
	}

	/** The "type" of each async event posted so far, after the posted callbacks have run. */
	private List<Integer> types() {
		shadowOf(Looper.getMainLooper()).idle();
		List<Integer> types = new ArrayList<>();
		for (String event : events()) {
			// Map keys print in sorted order and numbers print as doubles, and \d+ stops at the
			// dot, so "type=502.0" gives 502.
			Matcher type = Pattern.compile("type=(\\d+)").matcher(event);
			type.find();
			types.add(Integer.valueOf(type.group(1)));
		}
		return types;
	}

	private List<String> events() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yoyo")) {
			events.add(item.msg);
		}
		return events;
	}

	private ViewGroup container(int id) {
		return runner.findViewById(id);
	}

	@Test
	public void interstitialCachesThenDisplaysAndCloses() {
		bridge.initInterstitial("placement");
		assertEquals(List.of(502), types());
		bridge.showInterstitial();
		// The interstitial stub posts displayed and dismissed in one callback, so both events
		// arrive in that order after a single idle.
		assertEquals(List.of(502, 501, 505), types());
	}

	@Test
	public void rewardedVideoCachesThenCompletesAndCloses() {
		bridge.initRewardedVideo("placement");
		assertEquals(List.of(525), types());
		bridge.showRewardedVideo();
		assertEquals(List.of(525, 522, 523), types());
	}

	@Test
	public void bannerGoesInEachContainerReportsClickAndIsRemoved() {
		bridge.initBanner("placement", 1.0);
		assertEquals(List.of(508), types());
		int[] ids = {R.id.banner_top_container, R.id.banner_top_statusbar_container, R.id.banner_bottom_container};
		Runnable[] shows = {bridge::showBannerAtTop, bridge::showBannerAtTopUnderStatusBar, bridge::showBannerAtBottom};
		// The first show creates the banner so it can be fetched; the loop then checks that this
		// same view is moved into each container rather than rebuilt.
		shows[0].run();
		View banner = container(ids[0]).getChildAt(0);
		for (int i = 0; i < ids.length; i++) {
			shows[i].run();
			assertSame(container(ids[i]), banner.getParent());
		}
		banner.performClick();
		assertEquals(List.of(508, 510), types());
		bridge.removeBanner();
		for (int id : ids) {
			assertEquals(0, container(id).getChildCount());
		}
	}

	@Test
	public void bannerSizeCodeGivesItsHeight() {
		// Each size code pairs with the dp height at the same index; code 0 falls back to 50. The
		// view's height is in pixels, so at density 2 a 90 dp banner is 180 px, and 180 / 2 gives
		// back 90.
		double[] codes = {2.0, 3.0, 1.0, 0};
		int[] heights = {90, 250, 50, 50};
		float density = runner.getResources().getDisplayMetrics().density;
		for (int i = 0; i < codes.length; i++) {
			bridge.initBanner("placement", codes[i]);
			bridge.showBannerAtBottom();
			View banner = container(R.id.banner_bottom_container).getChildAt(0);
			assertEquals(heights[i], Math.round(banner.getLayoutParams().height / density));
		}
	}

	@Test
	public void videoShowsOnlyOnceLoadedAndIsRemovedAtItsEnd() {
		// Showing before any init adds no video background.
		bridge.showVideo();
		assertNull(runner.findViewById(R.id.video_background));
		bridge.initVideo("placement");
		assertEquals(List.of(514), types());
		bridge.showVideo();
		assertNotNull(runner.findViewById(R.id.video_background));
		assertEquals(1, container(R.id.video_container).getChildCount());
		container(R.id.video_container).getChildAt(0).performClick();
		assertEquals(List.of(514, 516, 517), types());
		assertNull(runner.findViewById(R.id.video_background));
	}

	@Test
	public void connectivityDecidesEventsButNotRemoval() {
		bridge.initBanner("placement", 1.0);
		bridge.initVideo("placement");
		assertEquals(1.0, bridge.hasInternetConnection(), 0);
		assertFalse(types().contains(521));
		bridge.showBannerAtBottom();
		bridge.showVideo();

		ConnectivityManager connectivity = (ConnectivityManager) runner.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the stub's loadAd reports error 1000 and hasInternetConnection
		// gives 0, yet removeBanner still empties the container.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0.0, bridge.hasInternetConnection(), 0);
		bridge.removeBanner();
		assertEquals("async event 70 {error=521.0, message=No internet connection available, type=521.0}", events().get(2));
		assertEquals(0, container(R.id.banner_bottom_container).getChildCount());
		assertEquals(List.of(508, 514, 521, 516, 521), types());
		assertNull(runner.findViewById(R.id.video_background));

		bridge.initInterstitial("placement");
		bridge.initRewardedVideo("placement");
		bridge.initBanner("placement", 1.0);
		bridge.initVideo("placement");
		// The loads start offline, so each init should yield a load error event carrying the
		// stub's description, code 1000 and its own type.
		shadowOf(Looper.getMainLooper()).idle();
		for (int type : new int[] {503, 524, 507, 515}) {
			assertTrue(events().contains("async event 70 {description=Network Error, error=1000.0, type=" + type + ".0}"));
		}
	}

	@Test
	public void versionIsTheLibraryVersion() {
		assertEquals("4.28.0", bridge.getVersion());
	}

	@Test
	public void activityToastsOnCreateAndDestroyEndsInterstitialAndBanner() {
		// The bridge is run as an activity here; destroy comes before any idle, so loads it
		// cancels are never delivered and only the rewarded video's load arrives.
		ActivityController<FacebookANBridge> controller = Robolectric.buildActivity(FacebookANBridge.class).setup();
		assertEquals("On Create event", ShadowToast.getTextOfLatestToast());
		controller.get().initInterstitial("placement");
		controller.get().initBanner("placement", 1.0);
		controller.get().initRewardedVideo("placement");
		controller.destroy();
		assertEquals(List.of(525), types());
	}

	@Test
	public void gamepadEventsFallThroughToDefaultHandling() {
		long now = SystemClock.uptimeMillis();
		// A back key from a gamepad source goes through the runner's key handling; the later
		// key-up lets default back handling finish the activity.
		KeyEvent back = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, 0, InputDevice.SOURCE_GAMEPAD);
		assertTrue(runner.dispatchKeyEvent(back));
		runner.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
		assertTrue(runner.isFinishing());

		MotionEvent stick = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 0, 0);
		stick.setSource(InputDevice.SOURCE_JOYSTICK);
		assertFalse(runner.dispatchGenericMotionEvent(stick));
	}
}
