/*
 * Runnable that carries a Task and reports it through toString, with an owner thread that other
 * classes can set.
 */
package unnamed;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {
    public final Task task;

    @Override
    public final void run() {
    }

    @Override
    public final String toString() {
        return this.task.toString();
    }

    public OwnedRunnable(Task task) {
        this.task = task;
    }

    /**
     * setExclusiveOwnerThread is protected in AbstractOwnableSynchronizer, so this static helper
     * lets other classes in the package set the owner.
     */
    public static void setOwnerThread(OwnedRunnable ownedRunnable, Thread thread) {
        ownedRunnable.setExclusiveOwnerThread(thread);
    }
}
