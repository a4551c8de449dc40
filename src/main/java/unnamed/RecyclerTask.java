/*
 * A Runnable bound to a RecyclerView that performs one of two deferred jobs, chosen by kind. Kind
 * 0 is an update pass that, depending on the view's flags, requests a layout, sets K, or calls n()
 * directly. Any other kind starts the item animator's pending work and then clears B0. Removals
 * fade out first, and moves, changes and additions are each delayed so they begin after the groups
 * they depend on.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

public final class RecyclerTask implements Runnable {
    public final RecyclerView recyclerView;
    public final int kind;

    public RecyclerTask(RecyclerView recyclerView, int kind) {
        this.kind = kind;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        int k = kind;
        RecyclerView recyclerView = this.recyclerView;
        switch (k) {
            case 0:
                if (recyclerView.I && !recyclerView.isLayoutRequested()) {
                    if (!recyclerView.G) {
                        recyclerView.requestLayout();
                        return;
                    } else if (recyclerView.L) {
                        recyclerView.K = true;
                        return;
                    } else {
                        recyclerView.n();
                        return;
                    }
                } else return;
            default:
                // The animator is cast to dv, and a null animator skips straight to clearing B0.
                ip1 itemAnimator = recyclerView.d0;
                if (itemAnimator != null) {
                    dv animator = (dv) itemAnimator;
                    long duration = animator.d;
                    boolean removalsEmpty = animator.h.isEmpty();
                    boolean movesEmpty = animator.j.isEmpty();
                    boolean changesEmpty = animator.k.isEmpty();
                    boolean additionsEmpty = animator.i.isEmpty();
                    // Emptiness of each pending list (h, j, k, i) is captured once up front,
                    // because the delays below depend on it after the lists have been cleared.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        // Each pending removal fades its view to alpha 0 over duration d and is
                        // recorded in q while its animation runs.
                        Iterator it = animator.h.iterator();
                        while (it.hasNext()) {
                            zp1 holder = (zp1) it.next();
                            ViewPropertyAnimator animate = holder.a.animate();
                            animator.q.add(holder);
                            animate.setDuration(duration).alpha(0.0f).setListener(new yu(animator, holder, animate, holder.a)).start();
                        }
                        animator.h.clear();
                        if (!movesEmpty) {
                            // Pending moves are copied into a new batch kept in m, and j is
                            // cleared so that new requests collect separately.
                            ArrayList moves = new ArrayList();
                            moves.addAll(animator.j);
                            animator.m.add(moves);
                            animator.j.clear();
                            xu moveTask = new xu(animator, moves, 0);
                            long delay = 0;
                            // Moves start at once when there were no removals; otherwise they are
                            // posted on the first moved view's animation timeline after duration
                            // d.
                            if (removalsEmpty) {
                                moveTask.run();
                            } else {
                                if (!removalsEmpty) {
                                    delay = duration;
                                }
                                View view = ((cv) moves.get(0)).a.a;
                                Field field = ql2.a;
                                view.postOnAnimationDelayed(moveTask, delay);
                            }
                        }
                        if (!changesEmpty) {
                            ArrayList changes = new ArrayList();
                            changes.addAll(animator.k);
                            animator.n.add(changes);
                            animator.k.clear();
                            xu changeTask = new xu(animator, changes, 1);
                            // Changes follow the same rule as moves: they run now when there were
                            // no removals, and otherwise are delayed by d on the first changed
                            // view.
                            if (removalsEmpty) {
                                changeTask.run();
                            } else {
                                long delay = 0;
                                if (!removalsEmpty) {
                                    delay = duration;
                                }
                                View view2 = ((bv) changes.get(0)).a.a;
                                Field field2 = ql2.a;
                                view2.postOnAnimationDelayed(changeTask, delay);
                            }
                        }
                        if (!additionsEmpty) {
                            ArrayList additions = new ArrayList();
                            additions.addAll(animator.i);
                            animator.l.add(additions);
                            animator.i.clear();
                            xu additionTask = new xu(animator, additions, 2);
                            // Additions run at once only when every other group was empty.
                            // Otherwise they wait for the larger of e (when there are moves) and f
                            // (when there are changes), plus d when there were removals; for
                            // example, d 120, e 250 and no changes gives 370 ms.
                            if (removalsEmpty && movesEmpty && changesEmpty) {
                                additionTask.run();
                            } else {
                                long max = Math.max(!movesEmpty ? animator.e : 0, changesEmpty ? 0 : animator.f) + (removalsEmpty ? 0 : duration);
                                View view3 = ((zp1) additions.get(0)).a;
                                Field field3 = ql2.a;
                                view3.postOnAnimationDelayed(additionTask, max);
                            }
                        }
                    }
                }
                // B0 is cleared whether or not an animator exists.
                recyclerView.B0 = false;
                return;
        }
    }
}
