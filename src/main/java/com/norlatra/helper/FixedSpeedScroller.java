/*
 * A Scroller that, once setUseCustomDuration has been called, swaps the scroll duration for a
 * fixed 600 ms. The five-argument startScroll uses the fixed duration for one scroll and then
 * clears the flag. The four-argument form uses it on every scroll while the flag is set, and does
 * not clear it. Callers must arm the flag just before starting the scroll.
 */
package com.norlatra.helper;

import android.content.Context;
import android.widget.Scroller;

import com.norlatra.utils.Log;

/**
 * Scroller that can replace the scroll duration with a fixed one once custom duration is enabled.
 */
public class FixedSpeedScroller extends Scroller {
	
	private final int mDuration = 600;
	private boolean mIsUseCustomDuration = false;

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		Log.d("removeAfterAnimation", "startScroll1() -> "+mIsUseCustomDuration);
		if(mIsUseCustomDuration) {
			// The flag is cleared before the scroll starts, so only this one scroll uses the fixed
			// duration; later scrolls go back to the caller's duration.
			mIsUseCustomDuration = false;
			super.startScroll(startX, startY, dx, dy, mDuration);
		} else {
			super.startScroll(startX, startY, dx, dy, duration);
		}
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
    	Log.d("removeAfterAnimation", "startScroll2() -> "+mIsUseCustomDuration);
    	if(mIsUseCustomDuration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		} else {
			super.startScroll(startX, startY, dx, dy);
		}
    }
	
    public FixedSpeedScroller(Context context) {
		super(context);
	}
    
    public int getCustomDuration() {
    	return mDuration;
    }
    
    public void setUseCustomDuration() {
    	mIsUseCustomDuration = true;
    }
	
}
