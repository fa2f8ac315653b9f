/*
 * Holds the memory sizes that DeviceInfo.readMemoryInfo fills in; all start at 0.
 */
package com.pelneto.comments;

public class MemoryInfo {
	
	public long totalMemoryMb = 0l;
	public long freeMemoryMb = 0l;
	public long totalMemoryRoundedMb = 0l;

	public MemoryInfo(DeviceInfo deviceInfo) {
	}

}
