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
        // Forwarding depends only on whether the set contains PublishDeclared.class, not on the
        // event. Otherwise the event is logged and dropped.
        if (this.allowedTypes.contains(PublishDeclared.class)) {
            this.delegate.publish(event);
        } else {
            Logger2.error("Attempting to publish an undeclared event ", event, ".");
        }
    }
}
