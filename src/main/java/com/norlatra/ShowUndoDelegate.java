/*
 * Slides an undo bar up from the bottom of a container, optionally raising a row of buttons by the
 * bar's height, and slides both back down when hidden. Showing reads the user's undo settings,
 * sets the bar's text, button, operation id and listener, and starts a countdown. When the
 * countdown expires it hides the bar and notifies IUndoCallback. The arguments of a successful
 * show are saved, so showLastSavedState can replay them after setNewContainer has swapped in a new
 * bar and root layout.
 */
package com.norlatra;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlatra.CustomViews.CustomUndoActionView;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

public class ShowUndoDelegate {
	/**
	 * undoIsHidden fires when the hide animation ends. startHiddeAutomaticvaly fires only when the
	 * countdown expires, just after the hide animation starts.
	 */
	public interface IUndoCallback{
		void undoIsHidden();
		void startHiddeAutomaticvaly();
	}
	
	private CustomUndoActionView mUndoView;
	private FrameLayout mContainer;
	private final LinearLayout mLinearLayoutSmartBtnContainer;
	private final IUndoCallback mUndoCallback;
	/**
	 * Set by saveLastCallingParams and cleared by hideUndoView; showLastSavedState needs it and
	 * mWasShownWhileScreenRotating both true.
	 */
	private boolean mHasSavedParams;
	private CharSequence mInfo;
	private CharSequence mBtnName;
	private long mOperationId;
	private View.OnClickListener mListener;
	private boolean mWasShownWhileScreenRotating;
	
	
	public ShowUndoDelegate(CustomUndoActionView undoView, FrameLayout rootLayout, LinearLayout smartInButtonsContainer, IUndoCallback callback){
		mUndoView = undoView;
		mContainer=rootLayout;
		mLinearLayoutSmartBtnContainer = smartInButtonsContainer;
		mUndoCallback = callback;
	}
	
	private void hideAndNotifyCallback(){
		
		hideUndoView();
		mUndoCallback.startHiddeAutomaticvaly();
	}
	
	private void saveLastCallingParams(CharSequence info, CharSequence btnName, long operationId, View.OnClickListener listener){
		mHasSavedParams = true;
		mInfo = info;
		mBtnName = btnName;
		mOperationId = operationId;
		mListener = listener;
		
	}
	
	/**
	 * Does nothing unless the bar is showing. It clears the listener, stops the countdown and
	 * resets the operation id to -1 before animating the bar out.
	 */
	public void hideUndoView(){
		if(mUndoView != null && mUndoView.isShowing()){
			mUndoView.setOnClickListener(null);
			mUndoView.setIsShowing(false);
			mUndoView.stopCountdown();	
			mUndoView.setOperationId(-1);
			mWasShownWhileScreenRotating = false;
			
			// The bar moves from just above the bottom edge to below it: a container of 1000 and a
			// bar of 100 give 901 → 1000.
			ObjectAnimator animatorForUndo = ObjectAnimator.ofFloat(mUndoView, "Y", mContainer.getMeasuredHeight() - mUndoView.getMeasuredHeight() + 1,  mContainer.getMeasuredHeight());
			animatorForUndo.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					mUndoCallback.undoIsHidden();
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			animatorForUndo.setDuration(300);
			
			// The row drops by the bar height and ends flush with the bottom. For example,
			// container 1000, bar 100 and row 60 give 841 → 940.
			AnimatorSet animationSetSmartAndUndo = new AnimatorSet();
			if(mLinearLayoutSmartBtnContainer != null){
				ObjectAnimator animatorForSmart = ObjectAnimator.ofFloat(mLinearLayoutSmartBtnContainer, "Y", mContainer.getMeasuredHeight() - mUndoView.getMeasuredHeight() - mLinearLayoutSmartBtnContainer.getMeasuredHeight() + 1, mContainer.getMeasuredHeight() - mLinearLayoutSmartBtnContainer.getMeasuredHeight());
				animatorForSmart.setDuration(300);
				animationSetSmartAndUndo.playTogether(animatorForSmart, animatorForUndo);
			} else {
				animationSetSmartAndUndo.play(animatorForUndo);
			}
			animationSetSmartAndUndo.start();
			
			// Cleared so showLastSavedState does not bring back a bar that was hidden.
			mHasSavedParams = false;
		}
	}
	
	/**
	 * Only the bar and root are replaced; the button row and callback stay as given to the
	 * constructor.
	 */
	public void setNewContainer(CustomUndoActionView undoView, FrameLayout rootLayout){
		mUndoView = undoView;
		mContainer=rootLayout;
	}
	
	public void showUndoView(CharSequence txtInfo, long operationId, View.OnClickListener listener){
		showUndoView(txtInfo, null, operationId, listener);
	}
	
	/**
	 * Returns without changes when undo actions are turned off in settings or there is no bar
	 * view.
	 */
	public void showUndoView(CharSequence txtInfo, CharSequence btnName, long operationId, View.OnClickListener listener){
		if (!M2WUserSettingsWrapper.getIsAllowUndoActions(Mail2WorldApplication.getAppContext())
				|| mUndoView == null) {
			return;
		} else {
			
			final UserAppSettings.UndoTimer timer = M2WUserSettingsWrapper.getUndoTimer(Mail2WorldApplication.getAppContext());
			// Any timer value other than 3, 5 or 10 seconds falls back to 5000 ms.
			int time = 0;
			if (timer == UserAppSettings.UndoTimer.SECONDS_3) {
				time = 3000;
			} else if (timer == UserAppSettings.UndoTimer.SECONDS_5) {
				time = 5000;
			} else if (timer == UserAppSettings.UndoTimer.SECONDS_10) {
				time = 10000;
			} else {
				time = 5000;
			}

			mUndoView.setInfo(txtInfo);

			if (btnName != null)
				mUndoView.setBtnName(btnName);
			else
				mUndoView.setBtnName(Mail2WorldApplication.getAppContext().getResources().getString(R.string.undo));

			// delay small buffer.
			int buffer = 750;
			// The bar's delay is the timer plus 750 ms, so SECONDS_3 gives 3750.
			mUndoView.setDelayedTime(time + buffer);
			mUndoView.setOperationId(operationId);
			mUndoView.setOnClickListener(listener);
			mUndoView.setIsShowing(true);
			mWasShownWhileScreenRotating = true;
			
			// A container with no measured height has not been laid out, so the show is dropped:
			// no countdown, no animation and nothing saved.
			if(mContainer.getMeasuredHeight() == 0){
				mUndoView.setIsShowing(false);
				mWasShownWhileScreenRotating = false;
			} else {
				
				// when the countdown runs out, hide the view and tell the callback
				mUndoView.startCountdown(this::hideAndNotifyCallback);
				// Enters from below: a container of 1000 and a bar of 100 give 1100 → 901, the
				// reverse of the hide end point.
				ObjectAnimator animatorForUndo = ObjectAnimator.ofFloat(mUndoView, "Y", mContainer.getMeasuredHeight() + mUndoView.getMeasuredHeight(),  mContainer.getMeasuredHeight() - mUndoView.getMeasuredHeight() + 1);
				animatorForUndo.setDuration(300);
				
				if(mLinearLayoutSmartBtnContainer != null){
					ObjectAnimator animatorForSmart = ObjectAnimator.ofFloat(mLinearLayoutSmartBtnContainer, "Y", mContainer.getMeasuredHeight() - mLinearLayoutSmartBtnContainer.getMeasuredHeight(), mContainer.getMeasuredHeight() - mLinearLayoutSmartBtnContainer.getMeasuredHeight() - mUndoView.getMeasuredHeight() + 1);
					animatorForSmart.setDuration(300);
					
					AnimatorSet animationSetSmartAndUndo = new AnimatorSet();
					animationSetSmartAndUndo.playTogether(animatorForSmart, animatorForUndo);
					animationSetSmartAndUndo.start();
				} else {
					animatorForUndo.start();
				}
			}
			
			
			// Parameters are saved only when the bar actually started showing.
			if(mWasShownWhileScreenRotating){
				saveLastCallingParams(txtInfo, btnName, operationId, listener);
			}
			
		}
	}

	
	/**
	 * Replays the last show, which re-reads the settings and restarts the countdown from the full
	 * delay.
	 */
	public void showLastSavedState(){
		
		if(mHasSavedParams && mWasShownWhileScreenRotating){
			
			showUndoView(mInfo, mBtnName, mOperationId, mListener);
		}
	}
}
