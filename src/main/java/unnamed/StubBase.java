/*
 * Declares a final subclass of w with no members of its own.
 */
package unnamed;

public final class StubBase extends w {}
