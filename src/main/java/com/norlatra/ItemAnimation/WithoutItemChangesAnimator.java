package com.norlatra.ItemAnimation;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * DefaultItemAnimator without change animations: a row whose content changes is rebound in place
 * instead of cross-fading, so the list does not blink on read/flag updates. Adds, moves and
 * removals keep their default animations.
 */
public class WithoutItemChangesAnimator extends DefaultItemAnimator {

    public WithoutItemChangesAnimator() {
        setSupportsChangeAnimations(false);
    }

    /**
     * Ends a batch of pending moves at once; items holds the view holders of the batch.
     */
    public static void runPendingMoves(WithoutItemChangesAnimator animator, ArrayList items) {
        for (Object item : items) {
            animator.dispatchMoveFinished((RecyclerView.ViewHolder) item);
        }
        items.clear();
    }

    public static void runPendingChanges(WithoutItemChangesAnimator animator, ArrayList items) {
        for (Object item : items) {
            animator.dispatchChangeFinished((RecyclerView.ViewHolder) item, true);
        }
        items.clear();
    }

    public static void runPendingAdditions(WithoutItemChangesAnimator animator, ArrayList items) {
        for (Object item : items) {
            animator.dispatchAddFinished((RecyclerView.ViewHolder) item);
        }
        items.clear();
    }
}
