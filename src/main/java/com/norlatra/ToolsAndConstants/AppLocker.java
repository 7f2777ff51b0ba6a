/*
 * Tracks activity lifecycle per task to decide when to show a PIN lock screen. Three static maps
 * keyed by task id hold whether the app went to the background, a string of concatenated names of
 * stopped activity classes, and a counter of resumes that must not lock. onStart blocks touches on
 * the window. onResume then either lifts that block or takes the lock path through
 * PinScreenActivity. Once a lock is shown, the marker string "common_value_not_write" replaces the
 * class string and suspends further class tracking.
 */
package com.norlatra.ToolsAndConstants;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;

import java.util.List;

public abstract class AppLocker {

  private static final ArrayMap<Integer, Boolean> m_ArrMapWasPaused = new ArrayMap<>();
  private static final ArrayMap<Integer, String> m_ArrMapLastStoppedClasses = new ArrayMap<>();


  private static final ArrayMap<Integer,Integer> m_ArrMapBlockLocking = new ArrayMap<>();

  /**
   * Matching is a case-insensitive substring test on the concatenated string, so a class whose
   * name is a prefix of a listed name also matches.
   */
  public static boolean isContainsClass(Activity activity, String nameClass) {
    return getLastStoppedClasses(activity).toLowerCase().contains(nameClass.toLowerCase());
  }

  public static boolean isContainsClass(Activity activity) {
    return getLastStoppedClasses(activity).toLowerCase().contains(activity.getClass().toString().toLowerCase());
  }

  public static void addLastStoppedClass(Activity activity) {
    // Names are appended with no separator, each in the Class.toString form "class com.pkg.Name".
    m_ArrMapLastStoppedClasses.put(getTaskId(activity), getLastStoppedClasses(activity) + activity.getClass().toString());
  }

  public static String getLastStoppedClasses(Activity activity) {
    String lastStoppedClass = m_ArrMapLastStoppedClasses.get(getTaskId(activity));
    return lastStoppedClass != null ? lastStoppedClass : "";
  }

  private static int getTaskId(Activity activity) {
    return activity.getTaskId();
  }

  /**
   * Looks only at the first foreground process found. It returns true when that process does not
   * list this package, and false when it does. A null list or no foreground process also gives
   * false.
   */
  public static boolean isApplicationInBackground(final Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
    if (runningProcesses != null) {
      for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          for (String activeProcess : processInfo.pkgList) {
            if (activeProcess.equals(context.getPackageName())) {
              return false;
            }
          }
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isWasPaused(Activity activity) {
    Boolean isPaused = m_ArrMapWasPaused.get(getTaskId(activity));
    // A task with no recorded state counts as paused, so its first resume of a non-exempt activity
    // takes the lock branch in onResume.
    return isPaused == null || isPaused;
  }

  public static void lockScreen(Activity activity){
    // Locks only when app lock is on and a non-empty PIN is stored. Otherwise it lifts the touch
    // block set in onStart so the activity is usable.
    if(M2WUserSettingsWrapper.getIsAppLock(activity) && !M2WUserSettingsWrapper.getUserPin(activity).equals("")){
      // The PIN screen opens with back press disabled and checks input against the stored PIN.
      activity.startActivityForResult(new PinScreenActivity.IntentPinScreenCreator(activity)
          .setAction(0)
          .setAllowBackpress(false)
          .setCheckExistingPin(true)
          .setExistingPin(M2WUserSettingsWrapper.getUserPin(activity))
          .build(), 9999);
    } else {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }

  public static void onDestroy(Activity activity) {
    removeLastStoppedClass(activity);
  }


  public static void onPause(Activity activity) {
    // Without the marker, the string is emptied and the pausing class is added back below, so it
    // ends up holding only that class. With the marker, the string stays exactly the marker.
    if(!isContainsClass(activity, "common_value_not_write"))
      setLastStoppedClasses(activity, "");
    else
      setLastStoppedClasses(activity, "common_value_not_write");

    if (!isContainsClass(activity, "common_value_not_write")) {
      if (!isContainsClass(activity) && !isContainsClass(activity, MainActivity.class.toString())) {
        addLastStoppedClass(activity);
      }
    }
  }

  public static void onResume(Activity activity) {
    String nameActivity = activity.getClass().toString();
    String classes = "";

    Log.d("tryLockAppViaDecreasingCount", "tryLockAppViaDecreasingCount ! " + nameActivity);
    Log.d("tryLockAppViaDecreasingCount", "tryLockAppViaDecreasingCount 2 " + (isWasPaused(activity) || isContainsClass(activity)
        || getLastStoppedClasses(activity).equals(CheckLoginActivity.class.toString())));
    boolean isMainActivity = activity instanceof MainActivity;
    boolean isGSMPush = false;

    if(isMainActivity)
      isGSMPush = ((MainActivity)activity).isGSMPush;

    // Login, splash and PIN screens never lock. Any other activity resumes unlocked only when
    // isGSMPush is false, the task is not marked paused, its class is not in the stopped string,
    // and that string is not exactly the CheckLoginActivity name.
    if (nameActivity.equals(CheckLoginActivity.class.toString()) || nameActivity.equals(SplashScreenActivity.class.toString()) || nameActivity.equals(PinScreenActivity.class.toString())
        || (!isGSMPush &&  (!isWasPaused(activity) && !isContainsClass(activity)
        && !getLastStoppedClasses(activity).equals(CheckLoginActivity.class.toString())))) {
      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
      setLastStoppedClasses(activity, classes);
    } else {
      Log.d("tryLockAppViaDecreasingCount", "tryLockAppViaDecreasingCount ! " + nameActivity);
      // The push flag is cleared here, so it forces the lock path only once.
      if(isMainActivity)
        ((MainActivity)activity).isGSMPush = false;
      // After a lock is shown, the marker freezes class tracking and the paused flag is cleared.
      // The resume that follows the PIN screen then takes the unlocked branch.
      if(tryLockAppViaDecreasingCount(activity)) {
        setLastStoppedClasses(activity, "common_value_not_write");
        setWasPaused(activity, false);
        lockScreen(activity);
      }
    }
  }


  public static void onStart(Activity activity) {
    // Every start blocks touches. The block stays until onResume's unlocked branch or lockScreen
    // without a PIN clears the flag.
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }


  public static void onStop(Activity activity) {
    if (!isContainsClass(activity, "common_value_not_write")) {
      if (!isContainsClass(activity)) {
        addLastStoppedClass(activity);
      }
    }
    String nameActivity = activity.getClass().toString();
    if (!nameActivity.equals(CheckLoginActivity.class.toString())) {
      // The paused flag is set only when the app is no longer in the foreground, and never for
      // CheckLoginActivity. Moving between the app's own activities therefore does not set it.
      if (isApplicationInBackground(activity)) {
        setWasPaused(activity, true);
      }
    }
  }

  /**
   * Clears the paused flag and the stopped string for the task. The next resume therefore takes
   * the unlocked branch unless the push flag is set.
   */
  public static void removeBlockingClass(Activity activity) {
    int taskId = getTaskId(activity);
    setWasPaused(activity, false);
    m_ArrMapLastStoppedClasses.remove(taskId);
  }

  public static void removeLastStoppedClass(Activity activity) {
    String nameActivity = activity.getClass().toString();
    String classes = getLastStoppedClasses(activity);
    // Removes every occurrence of this class name, including occurrences inside longer names that
    // contain it.
    String newStringList = classes.replace(nameActivity, "");
    m_ArrMapLastStoppedClasses.put(getTaskId(activity), newStringList);
  }

  public static void setLastStoppedClasses(Activity activity, String lastStoppedClasses) {
    int taskId = getTaskId(activity);
    m_ArrMapLastStoppedClasses.put(taskId, lastStoppedClasses);
  }

  /**
   * Setting the marker suspends class tracking until onResume's unlocked branch overwrites the
   * string.
   */
  public static void setLastStoppedClassesConst(Activity activity) {
    m_ArrMapLastStoppedClasses.put(getTaskId(activity), "common_value_not_write");
  }



  public static void setWasPaused(Activity activity, boolean isPaused) {
    m_ArrMapWasPaused.put(getTaskId(activity), isPaused);
  }

  /**
   * A stored counter N makes the next N calls return false, counting down each time. At zero or
   * with no counter, the call returns true and stores 0. Example: counter 2 gives false (1), false
   * (0), then true.
   */
  public static boolean tryLockAppViaDecreasingCount(Activity activity){
    Integer countPause = m_ArrMapBlockLocking.get(activity.getTaskId());

    if(countPause != null){
      int newCount = countPause - 1;
      if(newCount >= 0){ //запрещаем блокировать приложение
        m_ArrMapBlockLocking.put(activity.getTaskId(), newCount);
        return false;
      } else{ //разрешаем
        m_ArrMapBlockLocking.put(activity.getTaskId(), 0);
        return true;
      }
    } else{ //счётчика нет => можно блокировать
      m_ArrMapBlockLocking.put(activity.getTaskId(), 0);
      return true;
    }
  }

}
