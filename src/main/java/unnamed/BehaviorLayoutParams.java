/*
 * Layout parameters with margins that also carry a Behavior, a scratch Rect and two flags:
 * affectsLayout, which defaults to true, and blocksInteractionBelow, which defaults to false.
 * Every constructor forwards to MarginLayoutParams, but only the copy constructor also copies the
 * behavior and flags; the others start with a null behavior and the default flags.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** An extension of {@link ViewGroup.MarginLayoutParams} that carries a {@link Behavior}. */
public class BehaviorLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Each params object gets its own Rect, and the copy constructor does not share it.
     */
    public final Rect tempRect = new Rect();

    public Behavior behavior;

    public boolean affectsLayout = true;

    public boolean blocksInteractionBelow = false;

    public BehaviorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BehaviorLayoutParams(int n, int n2) {
        // n and n2 are passed on as width and height.
        super(n, n2);
    }

    public BehaviorLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    public BehaviorLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    /**
     * Width, height, margins, behavior, affectsLayout and blocksInteractionBelow are copied here.
     */
    public BehaviorLayoutParams(BehaviorLayoutParams behaviorLayoutParams) {
        super(behaviorLayoutParams);
        // The reference is shared, not cloned, so both params point at the same Behavior.
        this.behavior = behaviorLayoutParams.behavior;
        this.affectsLayout = behaviorLayoutParams.affectsLayout;
        this.blocksInteractionBelow = behaviorLayoutParams.blocksInteractionBelow;
    }

}
