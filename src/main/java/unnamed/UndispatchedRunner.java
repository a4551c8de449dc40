/*
 * Runs a coroutine block directly on the calling thread instead of dispatching it. The coroutine's
 * state is then settled from whatever the block returns or throws.
 */
package unnamed;

public abstract class UndispatchedRunner {
   public static final Object runUndispatched(ScopedCoroutine coroutine, ScopedCoroutine receiver, Block block) {
      try {
         Object result;
         try {
            // Lets the checked failure type be caught below.
            if (false) {
               throw (DispatchFailure) null;
            }
            FunctionArity.check(2, block);
            // The block receives receiver first and coroutine second, which serves as its
            // continuation.
            result = block.invoke(receiver, coroutine);
         } catch (DispatchFailure failure) {
            Throwable cause;
            coroutine.makeCompleting(new FailedState(cause = failure.wrapped, false));
            throw cause;
         } catch (Throwable e) {
            result = new FailedState(e, false);
         }

         Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
         // If the block suspended, the suspension marker is returned and the coroutine completes
         // later.
         if (result != suspended) {
            Object state = coroutine.makeCompletingOnce(result);
            // While children are still running, the suspension marker is returned as well.
            if (state != CoroutineResults.WAITING_CHILDREN) {
               coroutine.afterUndispatchedCompletion();
               // A failed final state rethrows its cause; any other state is unboxed and returned.
               if (state instanceof FailedState) {
                  throw ((FailedState) state).cause;
               }
               suspended = CoroutineResults.unboxState(state);
            }
         }
         return suspended;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
