/*
 * Gives each of the four list swipe slots (right and left, short and long) its configured action
 * plus the icons and background color drawn behind a swiped row. initSwipeManager builds the four
 * ActionSwipe objects and keeps the manager in a field. updateActionSwipeManager then reads each
 * slot's action name from the user settings and passes the slot to
 * setDrawablesAndColorActionSwipe, which loads resources through initColors. A slot set to NONE
 * borrows the action of the other-length swipe on the same side, found by getNearSwipedItem. Only
 * when both are NONE does it fall back to a default color with the star icon.
 */
package com.norlatra.controller.swipeactions;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

public class SwipeActionController {
    /**
     * Null until initSwipeManager runs. updateActionSwipeManager mutates the same four ActionSwipe
     * objects in place, so a manager already handed out sees later setting changes.
     */
    private ActionSwipe.ActionSwipeManager mActionSwipeManager;

    /**
     * Icons are loaded in the order given, so for read/unread the list holds the unread icon first
     * and the read icon second. The color argument is a color resource id turned into a solid
     * ColorDrawable.
     */
    private void initColors(ActionSwipe swipe, int color, int... icons) {
        Context appContext = Mail2WorldApplication.getAppContext();

        ArrayList<Drawable> iconsList = new ArrayList<>();
        for (int iconId : icons)
            iconsList.add(ContextCompat.getDrawable(appContext, iconId));
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(appContext, color));
        swipe.setIconAction(iconsList);
        swipe.setBackgroundActionColor(colorDrawable);
    }

    private void setDrawablesAndColorActionSwipe(ActionSwipe swipe) {
        switch (swipe.getActionName()) {
            case STATUS_READ_UNREAD:
                initColors(swipe, R.color.swipe_read_status_action_color,
                        R.drawable.ic_markunread_swipe,
                        R.drawable.ic_mark_as_read_swipe);
                break;
            case SCHEDULE:
                initColors(swipe, R.color.swipe_schedule_action_color,
                        R.drawable.ic_schedule_swipe);
                break;
            case MOVE_TO:
                initColors(swipe, R.color.swipe_move_to_action_color,
                        R.drawable.svg_move);
                break;
            case DELETE:
                initColors(swipe, R.color.swipe_trash_action_color,
                        R.drawable.ic_delete_swipe);
                break;
            case STAR_MESSAGE: {
                initColors(swipe, R.color.swipe_star_action_color,
                        R.drawable.ic_star_swipe);
                break;
            }
            case NONE: {
                // Example: right-short is NONE and right-long is DELETE, so this slot is renamed
                // DELETE and the recursive call takes the DELETE branch, getting the trash color
                // and delete icon. The recursion ends after one level because the new name is not
                // NONE.
                ActionSwipe.ActionName name = getNearSwipedItem(swipe.getAction());
                if(name != ActionSwipe.ActionName.NONE) {
                    swipe.setActionName(name);
                    setDrawablesAndColorActionSwipe(swipe);
                    break;
                }
                initColors(swipe, R.color.swipe_default_color,
                        R.drawable.ic_star_swipe);
                break;
            }
        }
        // A NONE slot whose paired setting is also NONE ends up with the default color and star
        // icon.
        if(swipe.getActionName() != ActionSwipe.ActionName.NONE
                || getNearSwipedItem(swipe.getAction()) != ActionSwipe.ActionName.NONE) return;
        initColors(swipe, R.color.swipe_default_color,
                R.drawable.ic_star_swipe);

    }

    /**
     * Maps each slot to the setting of the other length on the same side: right-short reads the
     * right-long setting, right-long the right-short one, left-long the left-short one and
     * left-short the left-long one. Any other action yields NONE.
     */
    public ActionSwipe.ActionName getNearSwipedItem(ActionSwipe.Action action) {
        ActionSwipe.ActionName result = ActionSwipe.ActionName.NONE;
        switch (action) {
            case ACTION_RIGHT_SHORT: {
                result = M2WUserSettingsWrapper.getRLSwipeAction(Mail2WorldApplication.getAppContext());
                break;
            }
            case ACTION_RIGHT_LONG: {
                result = M2WUserSettingsWrapper.getRSSwipeAction(Mail2WorldApplication.getAppContext());
                break;
            }
            case ACTION_LEFT_LONG: {
                result = M2WUserSettingsWrapper.getLSSwipeAction(Mail2WorldApplication.getAppContext());
                break;
            }
            case ACTION_LEFT_SHORT: {
                result = M2WUserSettingsWrapper.getLLSwipeAction(Mail2WorldApplication.getAppContext());
                break;
            }
        }
        return result;
    }

    /*
    * PUBLIC METHODS
    * */

    public ActionSwipe.ActionSwipeManager initSwipeManager() {
        mActionSwipeManager = new ActionSwipe.ActionSwipeManager(
                new ActionSwipe(),
                new ActionSwipe(),
                new ActionSwipe(),
                new ActionSwipe());
        // Without this call the four new slots would carry no action, name, icon or color.
        updateActionSwipeManager();
        return mActionSwipeManager;
    }

    /**
     * Requires initSwipeManager to have run first, since it dereferences mActionSwipeManager.
     * Calling it again refreshes all four slots from the current settings.
     */
    public void updateActionSwipeManager() {
        ActionSwipe actionSwipeRS = mActionSwipeManager.getActionSwipeRightShort();
        // The action must be set before setDrawablesAndColorActionSwipe runs, because a NONE name
        // is resolved through this slot's action.
        actionSwipeRS.setAction(ActionSwipe.Action.ACTION_RIGHT_SHORT);
        actionSwipeRS.setActionName(M2WUserSettingsWrapper.
                getRSSwipeAction(Mail2WorldApplication.getAppContext()));
        setDrawablesAndColorActionSwipe(actionSwipeRS);

        ActionSwipe actionSwipeRL = mActionSwipeManager.getActionSwipeRightLong();
        actionSwipeRL.setAction(ActionSwipe.Action.ACTION_RIGHT_LONG);
        actionSwipeRL.setActionName(M2WUserSettingsWrapper.getRLSwipeAction(Mail2WorldApplication.getAppContext()));
        setDrawablesAndColorActionSwipe(actionSwipeRL);

        ActionSwipe actionSwipeLL = mActionSwipeManager.getActionSwipeLeftLong();
        actionSwipeLL.setAction(ActionSwipe.Action.ACTION_LEFT_LONG);
        actionSwipeLL.setActionName(M2WUserSettingsWrapper.getLLSwipeAction(Mail2WorldApplication.getAppContext()));
        setDrawablesAndColorActionSwipe(actionSwipeLL);

        ActionSwipe actionSwipeLS = mActionSwipeManager.getActionSwipeLeftShort();
        actionSwipeLS.setAction(ActionSwipe.Action.ACTION_LEFT_SHORT);
        actionSwipeLS.setActionName(M2WUserSettingsWrapper.getLSSwipeAction(Mail2WorldApplication.getAppContext()));
        setDrawablesAndColorActionSwipe(actionSwipeLS);
    }
}
