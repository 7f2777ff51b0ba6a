/*
 * Describes one swipe gesture on a list item: its direction and length (Action), the operation it
 * triggers (ActionName), a background drawable and a list of icons. ActionName maps a list
 * position to a constant by ordinal and resolves each constant to a localized label.
 * ActionSwipeManager takes four ActionSwipe instances and stamps each with a fixed direction.
 * Callers must therefore pass them in right-short, right-long, left-long, left-short order.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norlatra.R;

import java.util.ArrayList;

public class ActionSwipe {

  public static enum Action {
    NO_ACTION,
    ACTION_RIGHT_SHORT,
    ACTION_RIGHT_LONG,
    ACTION_LEFT_LONG,
    ACTION_LEFT_SHORT
  }
	public static enum ActionName {
    NONE,
    STAR_MESSAGE,
    DELETE,
    STATUS_READ_UNREAD,
    MOVE_TO,
    SCHEDULE;

    /**
     * Returns the constant whose ordinal equals position. For example, 2 gives DELETE, and any
     * position outside 0 to 5 gives NONE.
     */
    public static ActionName getByPositionInList(int position){
      for(ActionName actionName : ActionName.values()){
        if(actionName.ordinal() == position)
          return actionName;
      }
     return NONE;
    }

    public String getName(Context context){
      switch (this) {
        case NONE:
          return context.getString(R.string.swipe_action_name_none);
        case STAR_MESSAGE:
          return context.getString(R.string.swipe_action_name_star_msg);
        case DELETE:
          return context.getString(R.string.swipe_action_name_delete);
        case STATUS_READ_UNREAD:
          return context.getString(R.string.swipe_action_name_status_read_unread);
        case MOVE_TO:
          return context.getString(R.string.move_to);
        case SCHEDULE:
          return context.getString(R.string.swipe_action_name_schedule);
        // Every current constant has its own case, so this only repeats the NONE label as a
        // fallback.
        default:
          return context.getString(R.string.swipe_action_name_none);
      }
    }
	}

	/**
	 * Icons are picked by index through getIconAction. The field is null until setIconAction is
	 * called.
	 */
	private ArrayList<Drawable> m_iconsAction 					= null;
	private Drawable 			m_backgroundActionColor 		= null;
	/**
	 * Holds NO_ACTION until ActionSwipeManager assigns a direction.
	 */
	private Action  			m_action				  		= Action.NO_ACTION;
	private ActionName			m_actionName					= ActionName.NONE;

  public Action getAction() {
    return m_action;
  }

  public ActionName getActionName() {
    return m_actionName;
  }

  public Drawable getBackgroundActionColor() {
    return m_backgroundActionColor;
  }

  /**
   * An index at or past the end of the list falls back to the first icon. For example, index 3 on
   * a two-icon list returns icon 0.
   */
  public Drawable getIconAction(int indexIconOfList)
  {
    if (m_iconsAction != null && m_iconsAction.size() <= indexIconOfList)
      return m_iconsAction.get(0);

    return m_iconsAction.get(indexIconOfList);
  }

  public void setAction(Action action) {
    m_action = action;
  }

  public void setActionName(ActionName actionName) {
    m_actionName = actionName;
  }

  public void setBackgroundActionColor(Drawable backgroundActionColor) {
    m_backgroundActionColor = backgroundActionColor;
  }

  public void setIconAction(ArrayList<Drawable> iconAction) {
    m_iconsAction = iconAction;
  }

  public static class ActionSwipeManager {

    private final ActionSwipe m_actionSwipeRightShort;
    private final ActionSwipe m_actionSwipeRightLong;
    private final ActionSwipe m_actionSwipeLeftLong;
    private final ActionSwipe m_actionSwipeLeftShort;

    /**
     * The setAction calls change the passed objects and overwrite any direction they already held,
     * so none of the arguments may be null.
     */
    public ActionSwipeManager(ActionSwipe actionSwipeRightShort,
                              ActionSwipe actionSwipeRightLong,
                              ActionSwipe actionSwipeLeftLong,
                              ActionSwipe actionSwipeLeftShort) {

      m_actionSwipeRightShort = actionSwipeRightShort;
      m_actionSwipeRightShort.setAction(Action.ACTION_RIGHT_SHORT);

      m_actionSwipeRightLong = actionSwipeRightLong;
      m_actionSwipeRightLong.setAction(Action.ACTION_RIGHT_LONG);

      m_actionSwipeLeftLong = actionSwipeLeftLong;
      m_actionSwipeLeftLong.setAction(Action.ACTION_LEFT_LONG);

      m_actionSwipeLeftShort = actionSwipeLeftShort;
      m_actionSwipeLeftShort.setAction(Action.ACTION_LEFT_SHORT);
    }

    public ActionSwipe getActionSwipeLeftLong() {
      return m_actionSwipeLeftLong;
    }

    public ActionSwipe getActionSwipeLeftShort() {
      return m_actionSwipeLeftShort;
    }

    public ActionSwipe getActionSwipeRightLong() {
      return m_actionSwipeRightLong;
    }

    public ActionSwipe getActionSwipeRightShort() {
      return m_actionSwipeRightShort;
    }
  }
}
