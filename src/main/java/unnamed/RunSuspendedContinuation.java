/*
 * Continuation state for Coroutines.runSuspended. On resume it stores the result, sets the top bit
 * of bitField and calls runSuspended again with only itself.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;

public final class RunSuspendedContinuation extends ContinuationBase {
  public int bitField;
  public Serializable key;
  public Iterator iterator;
  public Object value;

  public RunSuspendedContinuation(Continuation continuation) {
    super(continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.value = obj;
    // OR with Integer.MIN_VALUE sets only the sign bit and leaves the lower bits of bitField
    // unchanged.
    this.bitField |= Integer.MIN_VALUE;
    return Coroutines.runSuspended(null, null, this);
  }
}
