package unnamed;

import java.util.Set;

public final class DeclaredEventPublisher implements EventPublisher {

    public final Set allowedTypes;
    public final EventPublisher delegate;

    public DeclaredEventPublisher(Set set, EventPublisher eventPublisher) {
        this.allowedTypes = set;
        this.delegate = eventPublisher;
    }

    @Override
    public final void publish(Event event) {
        // Only events whose type was declared are forwarded. Otherwise the event is logged and
        // dropped.
        if (this.allowedTypes.contains(event.getType())) {
            this.delegate.publish(event);
        } else {
            Logger2.error("Attempting to publish an undeclared event ", event, ".");
        }
    }
}
