/*
 * Animator listener for one item's move animation in an ItemMoveAnimator. On cancel, it zeroes the
 * translation on each axis whose reset value is nonzero. On end, it detaches itself from the
 * property animator, notifies the owner, removes the item from the owner's active items and asks
 * the owner to finish if idle.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimationListener extends AnimatorListenerAdapter {
    public final ViewPropertyAnimator animator;
    public final ItemMoveAnimator owner;
    public final ItemHolder item;
    public final int resetX;
    public final View view;
    public final int resetY;

    public ViewAnimationListener(ItemMoveAnimator moveAnimator, ItemHolder itemHolder, int i, View view, int i2, ViewPropertyAnimator viewPropertyAnimator) {
        this.owner = moveAnimator;
        this.item = itemHolder;
        this.resetX = i;
        this.view = view;
        this.resetY = i2;
        this.animator = viewPropertyAnimator;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        int i = this.resetX;
        View view = this.view;
        // Only axes with a nonzero reset value are zeroed; the other axis keeps its translation.
        if (i != 0) {
            view.setTranslationX(0.0f);
        }
        int i2 = this.resetY;
        if (i2 != 0) {
            view.setTranslationY(0.0f);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // A ViewPropertyAnimator keeps its listener across animations, so clearing it stops this
        // instance from hearing later runs.
        this.animator.setListener(null);
        ItemMoveAnimator moveAnimator = this.owner;
        ItemHolder itemHolder = this.item;
        moveAnimator.onItemFinished(itemHolder);
        // Removal comes before finishIfIdle so the idle check no longer counts this item.
        moveAnimator.activeItems.remove(itemHolder);
        moveAnimator.finishIfIdle();
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.owner.getClass();
    }
}
