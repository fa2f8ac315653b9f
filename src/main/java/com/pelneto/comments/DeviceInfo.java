/*
 * Process-wide singleton that describes the device: screen size classes, a low-end flag, installed
 * packages, memory from /proc/meminfo and a host list from a raw resource. init must run once with
 * a Context before getInstance returns anything but null. The constructor derives the tablet and
 * wide-screen flags through refresh, then computes the low-end flag and reports it through
 * Analytics under ilrd. Screen dimensions in dp are computed on first use and reused afterwards.
 */
package com.pelneto.comments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.media.session.MiscUtils;
import android.util.DisplayMetrics;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.data.Label;
import com.pelneto.util.ResourceUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provides information about the device the app runs on.
 */
public class DeviceInfo {

	private static DeviceInfo instance;
	private float screenWidthDp = 0f;
	private float screenHeightDp = 0f;

	private boolean highQuality = true;
	private boolean wideScreen = false;
	private boolean tablet = false;
	private boolean lowEndDevice = false;
	
	/**
	 * Thresholds in dp, compared with the larger and smaller screen side so that orientation does
	 * not matter.
	 */
	private float minTargetWidth = 768;
	private float minTargetHeight = 600;
	private float largerSide = 0f;
	private float smallerSide = 0f;
	
	private Context appContext;
	
	private DeviceInfo(Context context) {
		super();
		this.appContext = context;
		refresh();

		ActivityManager am = (ActivityManager) appContext .getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		int sdkVersion = Build.VERSION.SDK_INT;
		// Low-end unless all three hold: not a low-RAM device, at least 4 cores, and a memory
		// class of at least 128 MB. E.g. 8 cores with a memoryClass of 96 counts as low-end.
		lowEndDevice = (!am.isLowRamDevice() && Runtime.getRuntime().availableProcessors() >= 4 && memoryClass >= 128) ? false : true;
		HashMap dataMap = new HashMap();
		dataMap.put("ilrd", String.valueOf(lowEndDevice));		
		Analytics.getInstance().track(dataMap);
		
		
	}



	/**
	 * Works out again from the current screen size whether this is a tablet and a wide screen,
	 * e.g. after a rotation or a configuration change.
	 */
	public void refresh() {
		float h = getScreenHeightDp();
		float w = getScreenWidthDp();		
		if (h > w) {
			largerSide = h;
			smallerSide = w;
		} else {
			largerSide = w;
			smallerSide = h;
		}		
		
		// E.g. 1280×800 dp is both tablet and wide, while 800×360 dp is wide but not tablet.
		if( 	largerSide >= minTargetWidth &&
				smallerSide >= minTargetHeight) {			
			tablet = true;
		} else {
			tablet = false;
		}
		
		if( largerSide >= minTargetWidth) {
			wideScreen = true;
		} else {
			wideScreen = false;
		}
	}

	/**
	 * Only the first call creates the instance; later contexts are ignored.
	 */
	public static void init(Context context) {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null) {
					instance = new DeviceInfo(context);
				}
			}
		}
	}

	public static DeviceInfo getInstance() {
		return instance;
	}

	/** Marks that no video plays any more (the flag the cards and PlayerStateListener share). */
	public void stopPlayback() {
		com.pelneto.util.Preferences.getInstance().putBoolean("videoPlaying", false);
	}

	public float getScreenWidthDp() {
		// Recomputed only while the cached value is ≤ 0; e.g. 1080 px at density 2.625 gives about
		// 411 dp.
		if (screenWidthDp <= 0) {
			DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
			float density = displayMetrics.density;
			screenWidthDp = displayMetrics.widthPixels / density;
		}
		return screenWidthDp;
	}

	/** The screen width in pixels. */
	public float getScreenWidth() {
		// Read fresh on every call, unlike the cached dp values.
		return appContext.getResources().getDisplayMetrics().widthPixels;
	}

	public float getScreenHeightDp() {
		if (screenHeightDp <= 0) {
			DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
			float density = displayMetrics.density;
			screenHeightDp = displayMetrics.heightPixels / density;
		}
		return screenHeightDp;
	}

	public int getQuality() {
		// Returns 2 only when both flags are set, otherwise 7.
		if (highQuality && wideScreen) {
			return 2;
		}
		return 7;
	}

	public boolean isTablet() {
		return tablet;
	}

	public boolean isDisabled() {
		return false;
	}

	
	public boolean isAppInstalled(String packageName) {
	    PackageManager pm = appContext .getPackageManager();
	    boolean installed = false;
	    try {
	    	// For com.whatsapp (in any case) it reports false whenever AppFlavor.isNotCelebPlus()
	    	// is false, without asking PackageManager.
	    	if(  packageName.equalsIgnoreCase("com.whatsapp") && !AppFlavor.getInstance().isNotCelebPlus() ) {
	    		return false;
	    	}
	       pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    } catch (Exception e) {
	       installed = false;
	    }
	    return installed;
	}
	
	public MemoryInfo readMemoryInfo() {
		
		// Matches lines such as "MemTotal:  3869000 kB", giving the key MemTotal and the value
		// 3869000.
		Pattern pattern = Pattern.compile("([a-zA-Z]+):\\s*(\\d+)");
		String procFilename = "/proc/meminfo";
		String line = null;
		Matcher matcher = null;
		MemoryInfo memInfo = new MemoryInfo(this);
		try {
			RandomAccessFile reader = new RandomAccessFile(procFilename, "r");
			while ((line = reader.readLine()) != null) {
				matcher = pattern.matcher(line);
				if (matcher.find()) {
					String key = matcher.group(1); // Key
					String value = matcher.group(2); // Number value
					
					if (key.equalsIgnoreCase("MemTotal")) {
						memInfo.totalMemoryMb = Long.parseLong(value);
					} else if (key.equalsIgnoreCase("MemFree")
							|| key.equalsIgnoreCase("Buffers")
							|| key.equalsIgnoreCase("Cached")
							|| key.equalsIgnoreCase("SwapFree")) {
						// Free memory is the sum of MemFree, Buffers, Cached and SwapFree, all in
						// kB until converted below.
						memInfo.freeMemoryMb = memInfo.freeMemoryMb + Long.parseLong(value);
					}
				}
			}
			reader.close();
			
			//converting kb to MB
			memInfo.totalMemoryMb = (long)(memInfo.totalMemoryMb / 1024);
			// E.g. a MemTotal of 3869000 kB becomes 3778 MB, and the rounded total is round(3778 /
			// 1024.0) = 4. If an IOException interrupts reading, these divisions are skipped and
			// the values stay in kB, or stay 0 if the file never opened.
			memInfo.freeMemoryMb = memInfo.freeMemoryMb / 1024;
			memInfo.totalMemoryRoundedMb = Math.round(memInfo.totalMemoryMb / 1024.0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return memInfo;
	}
	
	 /**
	  * Returns the label of every entry in the raw hosts resource's data array, in file order,
	  * skipping entries parseLabel rejects. Returns null if the resource cannot be read, is not
	  * JSON or has no data array.
	  */
	 public String[] loadHosts() {
			String[] hostsArr = null;
			try {				
				String json = ResourceUtils.readRawResource(appContext, R.raw.hosts);
				JSONObject jObj = new JSONObject(json);
				JSONArray jArr = jObj.getJSONArray("data");
				
				List<Label> hostList = new ArrayList<Label>();
				
				if (jArr != null && jArr.length() >= 0) {
					int i = 0;
					while (i < jArr.length()) {
						try {
							Label label = MiscUtils.parseLabel(jArr
									.getJSONObject(i));
							hostList.add(label);
						} catch(Exception e){
							// entries that cannot be parsed are skipped
						}
						i++;
					}
				}
				
				int size = hostList.size();
				hostsArr = new String[size];
				
				for (int i = 0; i < size; i++) {
					hostsArr[i] = hostList.get(i).getLabel();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return hostsArr;
		}
	
}
