/*
 * Result source that, on each subscribe, hands the consumer a ResultHolder wrapping
 * EmptyLists.EMPTY at once and keeps no subscription state, so unsubscribe has nothing to undo.
 */
package unnamed;

import android.content.Context;

public final class StatusPresenter implements ResultSource {
    @Override
    public final void subscribe(Context context, SubscriptionContext subscriptionContext, ResultConsumer consumer) {
        consumer.accept(new ResultHolder(EmptyLists.EMPTY));
    }

    @Override
    public final void unsubscribe(ResultConsumer consumer) {
    }
}
