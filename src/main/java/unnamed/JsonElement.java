/*
 * Base type for JSON values. Its conversion methods throw UnsupportedOperationException naming the
 * concrete class unless a subtype overrides them, and toString serializes the element through
 * JsonStreams into a string.
 */
package unnamed;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonElement {
    public boolean asBoolean() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public final JsonObject asJsonObject() {
        if (this instanceof JsonObject) {
            return (JsonObject) this;
        }
        ErrorLogger.raiseFor(this, "Not a JSON Object: ");
        return null;
    }

    public String asString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public final String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.mode = 1;
            ElementAdapters.DEFAULT.getClass();
            JsonStreams.write(jsonWriter, this);
            return stringWriter.toString();
        } catch (IOException e) {
            ErrorLogger.raiseWrapped(e);
            return null;
        }
    }

}
