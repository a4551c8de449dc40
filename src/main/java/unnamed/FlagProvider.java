/*
 * Reports whether something is enabled and gives access to an md1 controller.
 */
package unnamed;

public interface FlagProvider {
    boolean isEnabled();

    md1 getController();
}
