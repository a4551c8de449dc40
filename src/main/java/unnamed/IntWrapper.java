/*
 * A final IntBase subclass that passes its int straight to the base constructor.
 */
package unnamed;

public final class IntWrapper extends IntBase {
   public IntWrapper(int value) {
      super(value);
   }
}
