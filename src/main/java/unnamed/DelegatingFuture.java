/*
 * Makes this future take its result from another listenable future: a source that is already done
 * has its value copied in at once. Otherwise a SetFuture placeholder is swapped in by
 * compare-and-set and registered as a listener on the source.
 */
package unnamed;

public final class DelegatingFuture extends l1 {
    public final boolean setFuture(ListenableFuture listenableFuture) {
        Object obj = this.value;
        if (obj == null) {
            if (listenableFuture.isDone()) {
                Object futureValue = l1.getFutureValue(listenableFuture);
                if (l1.ATOMIC_HELPER.casValue(this, null, futureValue)) {
                    l1.complete(this);
                    return true;
                }
                return false;
            }
            SetFuture setFuture = new SetFuture(this, listenableFuture);
            if (l1.ATOMIC_HELPER.casValue(this, null, setFuture)) {
                try {
                    listenableFuture.addListener(setFuture, DirectExecutor.INSTANCE);
                    return true;
                } catch (Throwable th) {
                    Failure failure;
                    try {
                        failure = new Failure(th);
                    } catch (Throwable unused) {
                        failure = Failure.FALLBACK_INSTANCE;
                    }
                    // If registering the listener throws, the placeholder becomes a Failure, and
                    // true is still returned because this future was already claimed.
                    l1.ATOMIC_HELPER.casValue(this, setFuture, failure);
                    return true;
                }
            }
            obj = this.value;
        }
        if (obj instanceof Cancellation) {
            listenableFuture.cancel(((Cancellation) obj).wasInterrupted);
        }
        return false;
    }
}
