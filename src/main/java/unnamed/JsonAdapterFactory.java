/*
 * Builds type adapters for classes marked with JsonAdapterAnnotation. create reads the annotation
 * from the raw type and passes it to createAdapter. createAdapter instantiates the annotation's
 * class and turns it into an adapter, depending on whether it is a TypeAdapter, a
 * TypeAdapterFactory or a TypeSerializer. With cacheFirst set, factories are remembered per raw
 * type in adapterCache.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class JsonAdapterFactory implements TypeAdapterFactory {
  public final MediaTokenHolder constructors;
  /**
   * Maps a raw type class to the first factory stored for it, and is shared across threads.
   */
  public final ConcurrentHashMap adapterCache = new ConcurrentHashMap();
  public static final Strategy NULL_SAFE_STRATEGY = new Strategy(0);
  public static final Strategy DEFAULT_STRATEGY = new Strategy(0);

  public JsonAdapterFactory(MediaTokenHolder constructorConstructor) {
    this.constructors = constructorConstructor;
  }

  public final TypeAdapter createAdapter(MediaTokenHolder constructorConstructor, JsonContext gson, TypeToken typeToken, JsonAdapterAnnotation jsonAdapterAnnotation, boolean cacheFirst) {
    Class cls = jsonAdapterAnnotation.value();
    Object obj = constructorConstructor.constructorFor(new TypeToken(cls)).newInstance();
    // Read once here and applied at the end to every branch except the serializer one.
    boolean nullSafe = jsonAdapterAnnotation.nullSafe();
    TypeAdapter adapter;
    boolean skipNullSafe = false;
    if (obj instanceof TypeAdapter) {
      adapter = (TypeAdapter) obj;
    } else if (obj instanceof TypeAdapterFactory) {
      TypeAdapterFactory typeAdapterFactory = (TypeAdapterFactory) obj;
      if (cacheFirst) {
        Class cls2 = typeToken.rawType;
        // putIfAbsent returns the factory already stored, or null if this one was stored. Either
        // way the first stored factory is used, even when threads race.
        TypeAdapterFactory typeAdapterFactory2 = (TypeAdapterFactory) this.adapterCache.putIfAbsent(cls2, typeAdapterFactory);
        if (typeAdapterFactory2 != null) {
          typeAdapterFactory = typeAdapterFactory2;
        }
      }
      adapter = typeAdapterFactory.create(gson, typeToken);
    } else {
      boolean z = obj instanceof TypeSerializer;
      if (z) {
        Strategy obj2 = cacheFirst ? NULL_SAFE_STRATEGY : DEFAULT_STRATEGY;
        // the serializer adapter handles null safety itself
        adapter = new SerializerAdapter((TypeSerializer) obj, gson, typeToken, obj2, nullSafe);
        skipNullSafe = true;
      } else {
        // Any other instance type is rejected through Guards.fail with the offending class and the
        // target type name.
        Guards.fail("Invalid attempt to bind an instance of ", obj.getClass().getName(), " as a @JsonAdapter for ", BackgroundExecutors.typeName(typeToken.type), ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
        return null;
      }
    }
    // The adapter is null when a factory declines the type, and then no nullSafe wrapping is done.
    if (adapter != null && nullSafe && !skipNullSafe) {
      adapter = adapter.nullSafe();
    }
    return adapter;
  }

  @Override
  public final TypeAdapter create(JsonContext gson, TypeToken typeToken) {
    JsonAdapterAnnotation jsonAdapterAnnotation = (JsonAdapterAnnotation) typeToken.rawType.getAnnotation(JsonAdapterAnnotation.class);
    if (jsonAdapterAnnotation == null) {
      return null;
    }
    // Always passes cacheFirst as true, so factories found through annotations go into
    // adapterCache.
    return createAdapter(this.constructors, gson, typeToken, jsonAdapterAnnotation, true);
  }
}
