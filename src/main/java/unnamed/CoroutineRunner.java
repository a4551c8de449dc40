/*
 * Runs a two-argument block as one coroutine step. The first resumption calls the block with the
 * stored scope and this continuation, a second resumption returns the delivered result, and any
 * later one reports that the coroutine already completed.
 */
package unnamed;

public final class CoroutineRunner extends ContinuationBase {

    public int label;
    public final Block block;
    public final Continuation scope;

    @Override
    public final Object invokeSuspend(Object result) {

        int label = this.label;
        Block block2 = this.block;
        if (label != 0) {
        if (label == 1) {
	this.label = 2;
    ResultChecks.throwOnFailure(result);
    return result;
        }
        ErrorLogger.fail("This coroutine had already completed");
        return null;
    }
    // Setting label to 1 before the call sends a suspended block's resumption to the result
    // branch.
    this.label = 1;
    ResultChecks.throwOnFailure(result);
    block2.getClass();
    CoroutineStart.checkFunctionArity(2, block2);
    return block2.invoke(this.scope, this);
    }

    public CoroutineRunner(Continuation completion, CoroutineContext context, Block block, Continuation scope) {
        super(completion, context);
        this.block = block;
        this.scope = scope;
    }

}
