/*
 * Throttles swipes. runDelayTimeIfItNotStarted opens a one-second window in which canNotSwipe is
 * true for any position other than the last one passed to setPosition. The Timer thread ends the
 * window, which is why isWorking is volatile.
 */
package com.norlatra.helper;

import java.util.Timer;
import java.util.TimerTask;

public class SwipeDelayController {
    private volatile boolean isWorking;
    private final Timer mTimer;
    private int mPosition;
    
    public SwipeDelayController() {
    	mTimer = new Timer();
    	isWorking = true;
    }
    
    public boolean canNotSwipe(int position) {
    	return !isWorking && mPosition != position;
    }
    
    public void runDelayTimeIfItNotStarted() {
    	// Calls made while the window is open do not restart it.
    	if(isWorking) {
			isWorking = false;
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					isWorking = true;
				}
			}, 1000);
		}
    }
    
    public void setPosition(int newPosition) {
    	mPosition = newPosition;
    }
}
