package com.norlatra.Model;

import com.norlatra.ToolsAndConstants.ActionSwipe;

/**
 * A list record that can be swiped; action is the swipe the list currently shows on it.
 */
public abstract class SwipableEntity extends Entity {

    public ActionSwipe.Action action = ActionSwipe.Action.NO_ACTION;
}
