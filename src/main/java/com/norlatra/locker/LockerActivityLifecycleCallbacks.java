/*
 * Forwards activity lifecycle events to AppLocker and tells the application when to show push
 * notifications, keyed by the activity's class name. setIsShowPush gets false when an activity
 * starts, and true when it stops or is destroyed. On destroy it also uses reflection to clear a
 * static mContext field on the ActivityManager implementation if that field still holds the dying
 * activity, so the activity is no longer referenced from there.
 */
package com.norlatra.locker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class LockerActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(final Activity activity) {

		AppLocker.onDestroy(activity);
		Mail2WorldApplication.setIsShowPush(true, activity.getClass().getName());

		// Only these two checked failures are caught; each is logged and destroy handling carries
		// on.
		try {
			detachActivityFromActivityManager(activity);
		} catch(NoSuchFieldException e) {
			Log.d("LockerActivityLifecycleCallbacks", "Samsung activity leak fix has to be removed as ActivityManager field has changed");
		} catch(IllegalAccessException e) {
			Log.d("LockerActivityLifecycleCallbacks", "Samsung activity leak fix did not work, probably activity has leaked");
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		AppLocker.onPause(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		AppLocker.onResume(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		// empty
	}

	@Override
	public void onActivityStarted(Activity activity) {
		AppLocker.onStart(activity);
		Mail2WorldApplication.setIsShowPush(false, activity.getClass().getName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		AppLocker.onStop(activity);
		Mail2WorldApplication.setIsShowPush(true, activity.getClass().getName());
	}

	// Clears a static "mContext" field of the ActivityManager implementation if it still holds this activity
	private void detachActivityFromActivityManager(final Activity activity) throws NoSuchFieldException, IllegalAccessException{
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		Field field = activityManager.getClass().getDeclaredField("mContext");
		int modifiers = field.getModifiers();
		// This is true only when the field is static: OR-ing in the STATIC bit leaves modifiers
		// unchanged only if that bit was already set. get(null) and set(null, null) below require
		// a static field.
		if ((modifiers | Modifier.STATIC) == modifiers) {
			field.setAccessible(true);
			if (field.get(null) == activity) {
				field.set(null, null);
			}
		}
	}
}
