// Stand-in for the game runner's native library: with no game here, ds_maps live in memory and each
// async event is written to the log under the tag "yoyo", one line with its kind and the map.
package com.yoyogames.runner;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class RunnerJNILib {

	private static final Map<Integer, Map<String, Object>> dsMaps = new HashMap<>();
	private static int nextDsMap;

	/** Makes a new empty map and returns its id; the callers pass no initial keys or values. */
	public static int jCreateDsMap(String[] keys, String[] svals, double[] dvals) {
		dsMaps.put(++nextDsMap, new TreeMap<>());
		return nextDsMap;
	}

	public static void DsMapAddDouble(int dsMap, String key, double value) {
		dsMaps.get(dsMap).put(key, value);
	}

	public static void DsMapAddString(int dsMap, String key, String value) {
		dsMaps.get(dsMap).put(key, value);
	}

	/** Delivers the event, which takes the map over. */
	public static void CreateAsynEventWithDSMap(int dsMap, int eventKind) {
		Log.i("yoyo", "async event " + eventKind + " " + dsMaps.remove(dsMap));
	}
}
