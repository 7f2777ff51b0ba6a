/*
 * Fills the empty band that opens between rows while the RecyclerView item animator runs, for
 * example when a swiped row is removed and its neighbours slide to close the gap. The band is
 * painted full width in the background of the action last passed to setCurrentAction, or in a
 * theme background for NO_ACTION. SpecSimpleCallback.onSwiped supplies that action. Once a frame
 * is drawn with no animation running, the action resets to NO_ACTION, so a stored action colours
 * only the animation that follows it.
 */
package com.norlatra.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.ToolsAndConstants.ActionSwipe;

public class SpecItemDecoration extends RecyclerView.ItemDecoration {

    private final ActionSwipe.ActionSwipeManager m_actionSwipeManager;
    /**
     * Background for NO_ACTION: a fixed dark colour when isDarkTheme is true, otherwise white.
     */
    private final Drawable m_backgroundWhiteColor;

    /**
     * Written by setCurrentAction and read by onDraw; it only matters while an animation runs and
     * is cleared on the first frame without one.
     */
    private ActionSwipe.Action m_action = ActionSwipe.Action.NO_ACTION;

    public SpecItemDecoration(@NonNull ActionSwipe.ActionSwipeManager manager, boolean isDarkTheme) {
        this.m_actionSwipeManager = manager;
        if (isDarkTheme)
            m_backgroundWhiteColor = new ColorDrawable(Color.parseColor("#1C1C1E"));
        else
            m_backgroundWhiteColor = new ColorDrawable(Color.WHITE);

    }


    private void drawColorOnCanvas(Canvas canvas, Drawable colorDrawable, int xStart, int yStart, int xEnd, int yEnd) {

        colorDrawable.setBounds(xStart, yStart, xEnd, yEnd);
        colorDrawable.draw(canvas);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // special case when animation is on
        if (parent.getItemAnimator() != null && parent.getItemAnimator().isRunning()) {

            // left and right span the whole width, and start and end become the band's top and
            // bottom. They stay 0 when no child is translated, so the drawn rectangle is empty.
            int left = 0;
            int start = 0;
            int end = 0;
            int right = parent.getWidth();

            View lastViewComingDown = null;
            View firstViewComingUp = null;

            final int childCount = parent.getLayoutManager().getChildCount();
            // A negative translationY means the view sits above its target and will move down, and
            // a positive one means it sits below and will move up. The last downward mover and the
            // first upward mover in layout-manager order bound the band.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getLayoutManager().getChildAt(i);

                if (child.getTranslationY() < 0) {
                    lastViewComingDown = child;
                } else if (child.getTranslationY() > 0) {
                    if (firstViewComingUp == null) {
                        firstViewComingUp = child;
                    }
                }
            }

            // Example: a downward view with bottom 300 and translationY -100 gives start 200, and
            // an upward view with top 300 and translationY 150 gives end 450, so the band from 200
            // to 450 is filled.
            if (lastViewComingDown != null && firstViewComingUp != null) {
                // views are coming down AND going up to fill the void
                start = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                end = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();

            } else if (lastViewComingDown != null) {
                // views are going down to fill the void
                start = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                end = lastViewComingDown.getBottom();

            } else if (firstViewComingUp != null) {
                // views are coming up to fill the void
                start = firstViewComingUp.getTop();
                end = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
            }


            // Each action takes its background from the matching ActionSwipe in the manager, so
            // the band matches the colour shown under the row during the swipe.
            switch (m_action) {
                case NO_ACTION:
                    drawColorOnCanvas(c, m_backgroundWhiteColor, left, start, right, end);
                    break;
                case ACTION_RIGHT_SHORT: {
                    Drawable drawable = m_actionSwipeManager.getActionSwipeRightShort().getBackgroundActionColor();
                    drawColorOnCanvas(c, drawable, left, start, right, end);
                    break;
                }
                case ACTION_RIGHT_LONG: {
                    Drawable drawable = m_actionSwipeManager.getActionSwipeRightLong().getBackgroundActionColor();
                    drawColorOnCanvas(c, drawable, left, start, right, end);
                    break;
                }
                case ACTION_LEFT_SHORT: {
                    Drawable drawable = m_actionSwipeManager.getActionSwipeLeftShort().getBackgroundActionColor();
                    drawColorOnCanvas(c, drawable, left, start, right, end);
                    break;
                }
                case ACTION_LEFT_LONG: {
                    Drawable drawable = m_actionSwipeManager.getActionSwipeLeftLong().getBackgroundActionColor();
                    drawColorOnCanvas(c, drawable, left, start, right, end);
                }
            }


        } else {
            // Reset here so a later, unrelated animation such as an insert does not reuse an
            // earlier swipe's colour.
            m_action = ActionSwipe.Action.NO_ACTION;
        }

        super.onDraw(c, parent, state);
    }

    public void setCurrentAction(ActionSwipe.Action action) {
        m_action = action;
    }
}
