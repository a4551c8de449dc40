/*
 * Shared Listener instance. Its static block registers a ProtoType entry built from nested field
 * and withIndex calls using 1, 2 and 3.
 */
package unnamed;

public final class SingletonConsumer implements Listener {
  public static final SingletonConsumer INSTANCE;

  static {
    SingletonConsumer singletonConsumer = new SingletonConsumer();
    INSTANCE = singletonConsumer;
    Class cls = ProtoType.class;
    Registry.register(Registry.field(cls, Registry.withIndex(Registry.field(cls, Registry.withIndex(Registry.field(cls, new CountedTag(1)), 2)), 3)));
  }

  @Override
  public final void onEvent(Object obj, Object obj2) {
    // Every call throws: NullPointerException through throw null when obj is null, and
    // ClassCastException otherwise.
    if (obj == null) {
      ClassMember member = (ClassMember) obj2;
      throw null;
    }
    throw new ClassCastException();
  }
}
