/*
 * Manages an emoji popup for a compose screen with a main body and optional signature,
 * original-message and subject fields. initEmoticonsView must run before any other public method,
 * since it creates the popup they all use. A picked emoji replaces the selection in whichever
 * field has focus, and the popup's backspace sends a delete key to that field. Showing and hiding
 * also switch the toggle icon through the callback, between the keyboard and face drawables.
 */
package com.norlatra.controller;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.widget.ComposerEditText;

import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconsPopupController {

	private final ComposerEditText mMainMsgCET;
	private final ComposerEditText mSignatureCET;
	private final ComposerEditText mOriginalMsgCET;
	private final EditText mSubjectEditText;
	/**
	 * Reset from getCurrentView at the start of each insert, backspace and toggle.
	 */
	private EditText mCurrentFocusedCET;

	private final IChangeIconCallback mCallback;
	private EmojiconsPopup mEmojiconsPopup;

	/**
	 * Set by each toggle and cleared by the first read through isWaitKeyboardAction, so it reports
	 * a toggle at most once.
	 */
	private boolean isWaitKeyboardAction;

	public interface IChangeIconCallback {
		void changeEmojiconIcon(int iconId);
	}

	public EmojiconsPopupController(IChangeIconCallback callback, ComposerEditText mainMsgCET,
									ComposerEditText signatureCET, ComposerEditText originalMsgCET,
									EditText subjectEditText) {
		mCallback = callback;
		mMainMsgCET = mainMsgCET;
		mSignatureCET = signatureCET;
		mOriginalMsgCET = originalMsgCET;
		mSubjectEditText = subjectEditText;
	}

	private void changeIcon(int iconId) {
		if (mCallback != null) {
			mCallback.changeEmojiconIcon(iconId);
		}
	}

	/**
	 * Checks main, signature, original message, then subject; if none is focused the main body is
	 * returned, so emojis and backspaces land there by default.
	 */
	private EditText getCurrentView() {
		if (mMainMsgCET.isFocused()) {
			return mMainMsgCET;
		}
		if (mSignatureCET != null && mSignatureCET.isFocused()) {
			return mSignatureCET;
		}
		if (mOriginalMsgCET != null && mOriginalMsgCET.isFocused()) {
			return mOriginalMsgCET;
		}
		if (mSubjectEditText != null && mSubjectEditText.isFocused()) {
			return mSubjectEditText;
		}
		return mMainMsgCET;
	}

	private void insertEmojiconAtSelection(Emojicon emojicon) {
		mCurrentFocusedCET = getCurrentView();
		if (emojicon == null || mCurrentFocusedCET == null) {
			return;
		}
		int start = mCurrentFocusedCET.getSelectionStart();
		int end = mCurrentFocusedCET.getSelectionEnd();
		// A negative selection end means the field has no cursor, so nothing is inserted.
		if (start < 0 || end < 0) {
			return;
		}
		// A backward selection has start above end, so the smaller value is passed first; start 7,
		// end 3 replaces 3 to 7, and equal ends insert at the cursor.
		if (start < end) {
			mCurrentFocusedCET.getEditableText().replace(start, end, emojicon.getEmoji());
		} else {
			mCurrentFocusedCET.getEditableText().replace(end, start, emojicon.getEmoji());
		}
	}

	private void sendBackspace(View v) {
		mCurrentFocusedCET = getCurrentView();
		// Only a key-down for delete is dispatched, so the focused field performs the
		// removal itself.
		KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL,
						0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
		mCurrentFocusedCET.dispatchKeyEvent(event);
	}

	/**
	 * A BadTokenException from showing the popup window is logged and swallowed, so the delayed
	 * show in showHideEmojoes cannot crash the app.
	 */
	private void showPopupSafely() {
		try {
			mEmojiconsPopup.showAtBottom();
		} catch (WindowManager.BadTokenException e) {
			Log.d("mEmojiconsPopup", "mEmojiconsPopup " + e.getLocalizedMessage());
		}
	}

	/**
	 * Resets the icon to the face only if the popup was actually open.
	 */
	public void hideIfShowed() {
		if (mEmojiconsPopup.isShowing()) {
			mEmojiconsPopup.dismiss();
			changeIcon(R.drawable.svg_ic_face);
		}
	}

	/**
	 * Must run before the other public methods; the popup is sized for the soft keyboard and
	 * closes together with it.
	 */
	public void initEmoticonsView(View rootView) {
		mEmojiconsPopup = new EmojiconsPopup(rootView, rootView.getContext());
		mEmojiconsPopup.setSizeForSoftKeyboard();
		mEmojiconsPopup.setOnSoftKeyboardOpenCloseListener(
				new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
					@Override
					public void onKeyboardOpen(int keyBoardHeight) {
					}

					@Override
					public void onKeyboardClose() {
						// Closing the keyboard also dismisses the popup and resets the icon.
						if (mEmojiconsPopup.isShowing()) {
							mEmojiconsPopup.dismiss();
							changeIcon(R.drawable.svg_ic_face);
						}
					}
				}
		);

		mEmojiconsPopup.setOnEmojiconClickedListener(emojicon -> insertEmojiconAtSelection(emojicon));
		// Both listeners go through getCurrentView at call time, so they follow focus changes made
		// after setup.
		mEmojiconsPopup.setOnEmojiconBackspaceClickedListener(v -> sendBackspace(v));
	}

	public boolean isOpenEmojPopup() {
		return mEmojiconsPopup.isShowing();
	}

	/**
	 * Returns the flag and clears it, so a second call right after returns false.
	 */
	public boolean isWaitKeyboardAction() {
		boolean is = isWaitKeyboardAction;
		isWaitKeyboardAction = false;
		return is;
	}

	/**
	 * If the popup shows it is dismissed; if the keyboard is open the popup is shown over it at
	 * once; otherwise the focused field is made focusable, focused and given the soft keyboard.
	 */
	public void showHideEmojoes(boolean showLoadingIndicatorEmojoes) {
		mCurrentFocusedCET = getCurrentView();
		isWaitKeyboardAction = true;
		if (!mEmojiconsPopup.isShowing()) {
			if (mEmojiconsPopup.isKeyBoardOpen()) {
				mEmojiconsPopup.showAtBottom();
				changeIcon(R.drawable.svg_keyboard);
			} else {
				final InputMethodManager imm = (InputMethodManager) Mail2WorldApplication.getAppContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mCurrentFocusedCET.setFocusableInTouchMode(true);
				mCurrentFocusedCET.requestFocus();
				imm.showSoftInput(mCurrentFocusedCET, InputMethodManager.SHOW_IMPLICIT);
				if (showLoadingIndicatorEmojoes) {
					changeIcon(R.drawable.svg_keyboard);
					// new Handler() binds to the calling thread's looper, so this needs a looper
					// thread such as the main thread; the popup follows 120 ms after
					// showSoftInput, through showPopupSafely since the window may be gone by then.
					new Handler().postDelayed(() -> showPopupSafely(), 120);
				} else {
					// Without the indicator flag only the keyboard opens and the icon stays on the
					// face.
					changeIcon(R.drawable.svg_ic_face);
				}
			}
		} else {
			mEmojiconsPopup.dismiss();
			changeIcon(R.drawable.svg_ic_face);
		}
	}

	/**
	 * Static entry points that forward to the private handlers, letting other code trigger a
	 * backspace or an insertion on a given controller.
	 */
	public static void sendBackspaceKey(EmojiconsPopupController controller, View v) {
		controller.sendBackspace(v);
	}

	public static void insertEmojicon(EmojiconsPopupController controller, Emojicon emojicon) {
		controller.insertEmojiconAtSelection(emojicon);
	}
}
