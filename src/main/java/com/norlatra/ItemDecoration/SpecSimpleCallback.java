/*
 * Drives swipe gestures on a RecyclerView through ItemTouchHelper, allowing left and right swipes
 * and no dragging, for adapters whose items are SwipableEntity. While a row moves, onChildDraw
 * turns the swiped fraction of its width into a short or long, left or right action stored on the
 * entity. It also paints the strip the row uncovers and the action's icon, using a neutral colour
 * and a growing icon below a quarter of the width and the action's own colour past it. When the
 * helper reports the swipe, onSwiped hands the stored action to SpecItemDecoration so the gap
 * keeps that colour. It also reports the action and the user's configured action name to
 * ISwipeCallback.
 */
package com.norlatra.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.BaseAdapter;
import com.norlatra.Model.SwipableEntity;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

public abstract class SpecSimpleCallback extends ItemTouchHelper.SimpleCallback {

    private final BaseAdapter m_Adapter;
    private final ActionSwipe.ActionSwipeManager m_actionSwipeManager;
    private final Context m_Context;

    /**
     * White fills the strip for NO_ACTION, and the common colour fills it below a quarter of the
     * width once an action is chosen.
     */
    private final Drawable m_backgroundWhiteColor;
    private final Drawable m_backgroundCommonColor;
    private final int m_iconMargin;

    /**
     * May be null, and onSwiped then skips updating the gap colour.
     */
    private SpecItemDecoration m_specItemDecoration;

    private ISwipeCallback m_swipeCallback = null;

    public SpecSimpleCallback(Context context, BaseAdapter adapter, ActionSwipe.ActionSwipeManager manager, SpecItemDecoration specItemDecoration) {
        // No drag directions are given, so rows are never dragged, and swipes are accepted both
        // ways.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        m_Context = context;
        m_Adapter = adapter;
        m_actionSwipeManager = manager;
        m_specItemDecoration = specItemDecoration;
        m_backgroundWhiteColor = new ColorDrawable(Color.WHITE);
        m_backgroundCommonColor = new ColorDrawable(Color.parseColor("#303036"));

        // Gap between the moving row edge and the icon, in pixels: three times the
        // item_swipe_ic_margin dimension.
        m_iconMargin = (int) (context.getResources().getDimension(R.dimen.item_swipe_ic_margin) * 3.f);

    }

    private void drawColorAction(Canvas canvas, Drawable colorDrawable, int xStart, int yStart, int xEnd, int yEnd) {
        colorDrawable.setBounds(xStart, yStart, xEnd, yEnd);
        colorDrawable.draw(canvas);
    }

    /**
     * Reads from user settings which named action is bound to each swipe direction and length.
     * NO_ACTION gives NONE without reading settings.
     */
    private ActionSwipe.ActionName getCurrentActionNameByAction(ActionSwipe.Action action) {
        ActionSwipe.ActionName actionName = ActionSwipe.ActionName.NONE;
        switch (action) {
            case ACTION_RIGHT_SHORT:
                actionName = M2WUserSettingsWrapper.getRSSwipeAction(m_Context);
                break;
            case ACTION_RIGHT_LONG:
                actionName = M2WUserSettingsWrapper.getRLSwipeAction(m_Context);
                break;
            case ACTION_LEFT_LONG:
                actionName = M2WUserSettingsWrapper.getLLSwipeAction(m_Context);
                break;
            case ACTION_LEFT_SHORT:
                actionName = M2WUserSettingsWrapper.getLSSwipeAction(m_Context);
                break;
            case NO_ACTION:
                break;
        }

        return actionName;
    }

    /**
     * Returns the first icon of the given action, or null when no action was chosen, and
     * onChildDraw then draws no icon.
     */
    public Drawable getDrawableForAction(int position, ActionSwipe actionSwipe) {
        if (actionSwipe == null)
            return null;

        return actionSwipe.getIconAction(0);
    }

    /**
     * Fraction of the row width ItemTouchHelper requires before a release counts as a swipe, the
     * same 0.25 boundary onChildDraw uses.
     */
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 0.25f;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        // The adapter item here must be a SwipableEntity or the cast fails, and a null item ends
        // the swipe with no notification.
        int actualAdapterPosition = viewHolder.getAdapterPosition();
        SwipableEntity swipableEntity = ((SwipableEntity) m_Adapter.getItem(actualAdapterPosition));
        if (swipableEntity == null)
            return;

        // The five listed values take one path, so the decoration and the callback both get
        // whatever action onChildDraw last stored for this row.
        switch (swipableEntity.action) {
            case NO_ACTION:
            case ACTION_RIGHT_SHORT:
            case ACTION_RIGHT_LONG:
            case ACTION_LEFT_LONG:
            case ACTION_LEFT_SHORT:
                if (m_specItemDecoration != null) {
                    m_specItemDecoration.setCurrentAction(swipableEntity.action);
                }

                if (m_swipeCallback != null) {
                    m_swipeCallback.onSwipeAction(actualAdapterPosition, getCurrentActionNameByAction(swipableEntity.action), swipableEntity.action);
                }
                break;
        }
    }

    // Custom ANIMATION
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The superclass moves the row by dX, and everything below paints underneath it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;

        int XEnd = 0;
        int XStart = 0;
        int xLeft = 0;
        int xRight = 0;

        // A holder with no adapter position, such as one being removed, has no entity to read.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        // While the finger is down, the neighbours' stored actions are cleared. A neighbour still
        // settling from an earlier swipe then paints white instead of its old action colour.
        if (isCurrentlyActive) {
            int prevPos = viewHolder.getAdapterPosition() - 1;
            int nextPos = viewHolder.getAdapterPosition() + 1;

            if (prevPos >= 0) {
                ((SwipableEntity) m_Adapter.getItem(prevPos)).action = ActionSwipe.Action.NO_ACTION;
            }

            if (nextPos < m_Adapter.getItemCount()) {
                ((SwipableEntity) m_Adapter.getItem(nextPos)).action = ActionSwipe.Action.NO_ACTION;
            }
        }

        SwipableEntity swipableEntity = ((SwipableEntity) m_Adapter.getItem(viewHolder.getAdapterPosition()));
        if (swipableEntity == null) {
            return;
        }

        // XStart and XEnd hold the row's top and bottom and are the vertical bounds of every
        // rectangle drawn here.
        XEnd = itemView.getBottom();
        XStart = itemView.getTop();

        // The uncovered strip lies between the row's original edge and its moved edge: right 1000
        // with dX -300 gives xLeft 700 and xRight 1000.
        if (dX <= 0) { // right to left
            xLeft = itemView.getRight() + (int) dX;
            xRight = itemView.getRight();
        } else {
            xLeft = itemView.getLeft();
            xRight = itemView.getLeft() + (int) dX;
        }

        // Fraction of the width moved, ignoring direction: dX -300 on width 1000 gives 0.3.
        double swipeRatio = (dX >= 0) ? (double)dX / (double)itemView.getWidth() : (double) -dX / (double)itemView.getWidth();

        // we do action only when moving active
        if (isCurrentlyActive) {
            // up to half of the width is a short swipe
            if (swipeRatio >= 0.001 && swipeRatio <= 0.5) {
                if (dX < 0)
                    swipableEntity.action = ActionSwipe.Action.ACTION_LEFT_SHORT;
                else
                    swipableEntity.action = ActionSwipe.Action.ACTION_RIGHT_SHORT;
            } else {
                if (dX < 0)
                    swipableEntity.action = ActionSwipe.Action.ACTION_LEFT_LONG;
                else
                    swipableEntity.action = ActionSwipe.Action.ACTION_RIGHT_LONG;
            }

        } else if ((int) dX == 0) {
            swipableEntity.action = ActionSwipe.Action.NO_ACTION;
        }

        ActionSwipe currentActionSwipe = null;
        // Below a quarter of the width an action still picks its icon, but the strip stays
        // neutral. NO_ACTION at any ratio takes the other branch and paints white.
        if (swipeRatio < 0.25 && swipableEntity.action != ActionSwipe.Action.NO_ACTION) {
            drawColorAction(c, m_backgroundCommonColor, xLeft, XStart, xRight, XEnd);
            switch (swipableEntity.action) {
                case ACTION_RIGHT_SHORT:
                    currentActionSwipe = m_actionSwipeManager.getActionSwipeRightShort();
                    break;
                case ACTION_RIGHT_LONG:
                    currentActionSwipe = m_actionSwipeManager.getActionSwipeRightLong();
                    break;
                case ACTION_LEFT_LONG:
                    currentActionSwipe = m_actionSwipeManager.getActionSwipeLeftLong();
                    break;
                case ACTION_LEFT_SHORT:
                    currentActionSwipe = m_actionSwipeManager.getActionSwipeLeftShort();
                    break;
            }
        } else {
            switch (swipableEntity.action) {
                case ACTION_RIGHT_SHORT:
                    currentActionSwipe = m_actionSwipeManager.getActionSwipeRightShort();
                    drawColorAction(c, currentActionSwipe.getBackgroundActionColor(), xLeft, XStart, xRight, XEnd);
                    break;
                case ACTION_RIGHT_LONG:
                    currentActionSwipe = m_actionSwipeManager.getActionSwipeRightLong();
                    drawColorAction(c, currentActionSwipe.getBackgroundActionColor(), xLeft, XStart, xRight, XEnd);
                    break;
                case ACTION_LEFT_LONG:
                    currentActionSwipe = m_actionSwipeManager.getActionSwipeLeftLong();
                    drawColorAction(c, currentActionSwipe.getBackgroundActionColor(), xLeft, XStart, xRight, XEnd);
                    break;
                case ACTION_LEFT_SHORT:
                    currentActionSwipe = m_actionSwipeManager.getActionSwipeLeftShort();
                    drawColorAction(c, currentActionSwipe.getBackgroundActionColor(), xLeft, XStart, xRight, XEnd);
                    break;
                case NO_ACTION:
                    drawColorAction(c, m_backgroundWhiteColor, xLeft, XStart, xRight, XEnd);
                    break;
            }
        }

        // Both placement branches below give the same bounds at ratio 0.25, so the icon moves
        // without a jump.
        Drawable actionIcon = getDrawableForAction(viewHolder.getAdapterPosition(), currentActionSwipe);
        if (actionIcon != null) {
            int actualItemViewHeight = itemView.getBottom() - itemView.getTop();
            int imgWidth = actionIcon.getIntrinsicWidth();
            int imgHeight = actionIcon.getIntrinsicHeight();

            int ic_left;
            int ic_right;
            int ic_top;
            int ic_bottom;

            // Past the threshold the icon has full size and is centred vertically, m_iconMargin
            // inside the moving edge. With right 1000, dX -300, margin 48 and icon width 64,
            // ic_left is 748 and ic_right is 812.
            if (swipeRatio >= 0.25) {
                if (dX <= 0) {
                    ic_left = itemView.getRight() + (int) dX + m_iconMargin;
                    ic_right = ic_left + imgWidth;
                    ic_top = itemView.getTop() + (actualItemViewHeight - imgHeight) / 2;
                    ic_bottom = ic_top + imgHeight;
                } else {
                    ic_right = itemView.getLeft() + (int) dX - m_iconMargin;
                    ic_left = ic_right - imgWidth;
                    ic_top = itemView.getTop() + (actualItemViewHeight - imgHeight) / 2;
                    ic_bottom = ic_top + imgHeight;
                }

            } else {
                // ONLY DX CHANGING, WE START MOVE IMG

                // first we need to calculate const path for img
                int totalIcPathSize = (int) (itemView.getWidth() * 0.25f) - imgWidth - m_iconMargin;

                // One side of the icon stays totalIcPathSize from the row edge while its size
                // scales by swipeRatio / 0.25. With width 1000, icon 64 and margin 48 that
                // distance is 138, so swiping left gives ic_right 862, and at ratio 0.125 the icon
                // is 32 by 32 starting at 830. At 0.25 it reaches 798, the same as 1000 - 250 + 48
                // from the other branch.
                if (dX <= 0) {
                    ic_right = itemView.getRight() - totalIcPathSize;
                    ic_left = (int) (ic_right - imgWidth * (swipeRatio / 0.25));
                    ic_top = (int) (itemView.getTop() + (actualItemViewHeight - imgHeight * (swipeRatio / 0.25)) / 2);
                    ic_bottom = (int) (ic_top + imgHeight * (swipeRatio / 0.25));
                } else {
                    ic_left = totalIcPathSize + itemView.getLeft();
                    ic_right = (int) (ic_left + imgWidth * (swipeRatio / 0.25));
                    ic_top = (int) (itemView.getTop() + (actualItemViewHeight - imgHeight * (swipeRatio / 0.25)) / 2);
                    ic_bottom = (int) (ic_top + imgHeight * (swipeRatio / 0.25));
                }
            }

            actionIcon.setBounds(ic_left,
                    ic_top,
                    ic_right,
                    ic_bottom);
            actionIcon.draw(c);
        }

        // Elevation is set to 0 after the superclass call, so the row stays flat while it moves.
        ViewCompat.setElevation(viewHolder.itemView, 0);
    }

    public void setSwipeCallback(ISwipeCallback swipeCallback) {
        m_swipeCallback = swipeCallback;
    }

    /**
     * Receiver for completed swipes, set through setSwipeCallback. When none is set, onSwiped only
     * updates the decoration.
     */
    public interface ISwipeCallback {
        void onSwipeAction(int adapterPosition, ActionSwipe.ActionName actionName, ActionSwipe.Action action);
    }
}
