/*
 * Runnable that carries out one batch of pending item animations on a WithoutItemChangesAnimator.
 * The opcode, fixed at construction, decides whether run hands the stored list to the moves,
 * changes or additions step.
 */
package app.animation;

import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;

import java.util.ArrayList;

public final class AnimatorRunnable implements Runnable {

    public final int opcode;

    public final WithoutItemChangesAnimator animator;

    public final ArrayList items;

    public AnimatorRunnable(WithoutItemChangesAnimator animator, ArrayList items, int opcode) {
        this.opcode = opcode;
        this.animator = animator;
        this.items = items;
    }

    @Override
    public final void run() {
        // Opcode 0 runs moves and 1 runs changes; any other value, not just 2, falls through to
        // additions. The list is the same reference given to the constructor, not a copy.
        switch(opcode) {
            case 0:
                WithoutItemChangesAnimator.runPendingMoves(animator, items);
                break;
            case 1:
                WithoutItemChangesAnimator.runPendingChanges(animator, items);
                break;
            default:
                WithoutItemChangesAnimator.runPendingAdditions(animator, items);
                break;
        }
    }
}
