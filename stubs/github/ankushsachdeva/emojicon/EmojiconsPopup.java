// A stand-in for github.ankushsachdeva.emojicon (emojicon library), not served by the registry.
// A popup under the root view with a row of emoji and a backspace key.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconsPopup extends PopupWindow {
    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0D", "\uD83D\uDC4D", "\u2764"};

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    private final View rootView;
    private EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
    private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;
    private boolean keyBoardOpen;
    private int keyBoardHeight;

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        // This stub offers only one row of six fixed emoji and a backspace key, where the
        // library's popup shows paged emoji categories.
        LinearLayout row = new LinearLayout(context);
        for (final String e : EMOJI) {
            TextView key = new TextView(context);
            key.setText(e);
            key.setOnClickListener(v -> {
                if (onEmojiconClickedListener != null) {
                    onEmojiconClickedListener.onEmojiconClicked(new Emojicon(e));
                }
            });
            row.addView(key);
        }
        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setOnClickListener(v -> {
            if (onEmojiconBackspaceClickedListener != null) {
                onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
            }
        });
        row.addView(backspace);
        setContentView(row);
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        onEmojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        onEmojiconBackspaceClickedListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        onSoftKeyboardOpenCloseListener = listener;
    }

    /** Watches the root view's visible height to tell when the soft keyboard opens or closes. */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int heightDifference = rootView.getRootView().getHeight() - r.bottom;
            if (heightDifference > 100) {
                keyBoardHeight = heightDifference;
                setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                setHeight(keyBoardHeight);
                if (!keyBoardOpen && onSoftKeyboardOpenCloseListener != null) {
                    onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
                }
                keyBoardOpen = true;
            } else {
                if (keyBoardOpen && onSoftKeyboardOpenCloseListener != null) {
                    onSoftKeyboardOpenCloseListener.onKeyboardClose();
                }
                keyBoardOpen = false;
            }
        });
    }

    public boolean isKeyBoardOpen() {
        return keyBoardOpen;
    }

    public void showAtBottom() {
        if (getHeight() == 0) {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }
}
