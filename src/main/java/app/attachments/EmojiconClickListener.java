/*
 * A single listener for both emoji grid clicks and the popup backspace button. It forwards each
 * event and its argument to static methods of the same EmojiconsPopupController and keeps no state
 * beyond that controller.
 */
package app.attachments;

import android.view.View;

import com.norlatra.controller.EmojiconsPopupController;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

public final class EmojiconClickListener implements EmojiconGridView.OnEmojiconClickedListener, EmojiconsPopup.OnEmojiconBackspaceClickedListener {

    public final EmojiconsPopupController controller;

    public EmojiconClickListener(EmojiconsPopupController controller) {
        this.controller = controller;
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsPopupController.sendBackspaceKey(controller, view);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The emoji is passed on exactly as received, with no null check at this point.
        EmojiconsPopupController.insertEmojicon(controller, emojicon);
    }
}
