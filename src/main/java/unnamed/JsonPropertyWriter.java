/*
 * Writes one named property of an object to a JsonWriter, reading it through a no-argument getter
 * when one is set and from the field otherwise. An exception thrown by the getter is rethrown as
 * FrameworkException naming the accessor, with the getter's own exception as cause.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class JsonPropertyWriter {
    public final String name;
    public final Field field;
    public final String fieldName;
    public final Method getter;
    public final TypeAdapter valueWriter;
    public final TypeAdapter valueReader;
    public final boolean serialized;
    public final boolean nullable;

    public JsonPropertyWriter(String name, Field field, Method getter, TypeAdapter valueWriter, TypeAdapter valueReader, boolean serialized, boolean nullable) {
        this.getter = getter;
        this.valueWriter = valueWriter;
        this.valueReader = valueReader;
        this.serialized = serialized;
        this.nullable = nullable;
        this.name = name;
        this.field = field;
        this.fieldName = field.getName();
    }

    public final void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException {
        Object o;
        Method method = this.getter;
        if (method != null) {
            try {
                o = method.invoke(value, (Object[]) null);
            } catch (InvocationTargetException targetException) {
                String accessorName = AccessorNames.describe(method, false);
                throw new FrameworkException(StringOps.surround("Accessor ", accessorName, " threw exception"), targetException.getCause());
            }
        } else {
            // A field read throws IllegalAccessException when the field is not accessible, which
            // this method declares.
            o = this.field.get(value);
        }
        // Skip self-references to avoid endless recursion
        if (o == value) {
            return;
        }
        // The name is written only after the value is read and checked, so a skipped
        // self-reference leaves no dangling property name.
        writer.name(this.name);
        this.valueWriter.write(writer, o);
    }
}
