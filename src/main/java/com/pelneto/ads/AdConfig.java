/*
 * Holds the ad placement settings that AdsManager reads. repeat picks how positions are built; in
 * the default mode, firstIndex, the native and banner offsets, nativeInterval and maxCount shape
 * the slot list. Setters store values with no range checks.
 */
package com.pelneto.ads;

public class AdConfig {
    /**
     * Starts at -1, and initAdPositions adds whatever value is stored as the first slot, set or
     * not.
     */
    private int firstIndex = -1;
    private int nativeOffset = 0;
    private int bannerOffset = 0;
    private int nativeInterval = 0;
    private int maxCount = 0;
    private int period = 5;
    private int repeat = 1;

    public AdConfig() {
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getNativeInterval() {
        return nativeInterval;
    }

    public int getNativeOffset() {
        return nativeOffset;
    }
    public int getBannerOffset() {
        return bannerOffset;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * A stored 0 reads back as 1, so AdsManager's step is 1 by default or after setRepeat(0); any
     * other value, negatives included, passes through unchanged.
     */
    public int getRepeat() {
        if (repeat == 0) {
            return 1;
        }
        return repeat;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public void setNativeInterval(int interval) {
        this.nativeInterval = interval;
    }

    public void setNativeOffset(int offset) {
        this.nativeOffset = offset;
    }
    public void setBannerOffset(int offset) {
        this.bannerOffset = offset;
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
