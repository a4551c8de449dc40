/*
 * Adapts a DelegateController to FlagProvider, reporting the flag as always off and returning the
 * controller fixed at construction.
 */
package unnamed;

public final class DelegateHolder implements FlagProvider {

    public final DelegateController delegate;

    public DelegateHolder(DelegateController delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean isEnabled() { return false; }

    @Override
    public final DelegateController getController() { return this.delegate; }
}
