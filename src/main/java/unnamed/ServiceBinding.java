/*
 * Holds a BindingTarget delegate; the options argument is accepted but not stored.
 */
package unnamed;

public final class ServiceBinding {

    public final BindingTarget delegate;

    public ServiceBinding(BindingTarget delegate, BindingOptions options) {
        this.delegate = delegate;
    }

}
