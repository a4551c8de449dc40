package unnamed;

public abstract class Reflection {
   public static final ReflectionFactory REFLECTION_FACTORY;

   static {
      ReflectionFactory factory = null;

      // Falls back to the plain factory when the full reflection library is absent.
      try {
         // Loaded by name so the full reflection implementation is used only when present at
         // runtime.
         factory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
      } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
      }

      REFLECTION_FACTORY = factory == null ? new ReflectionFactory() : factory;
   }

   public static KotlinClass createKotlinClass(Class javaClass) {
      return new KotlinClass(javaClass);
   }
}
