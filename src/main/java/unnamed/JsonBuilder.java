/*
 * Builds nested JSON objects on a stack whose top is the object currently being written.
 * beginObject adds a child under a key and makes it the new top, and endContainer returns to the
 * parent. stack is never created here and must be assigned before any call.
 */
package unnamed;

import java.util.Stack;

public final class JsonBuilder {
    public JsonObject currentObject;
    public Stack stack;

    public final void beginObject(String key) {
        JsonObject jsonObject = new JsonObject();
        this.putValue(jsonObject, key);
        this.stack.push(jsonObject);
    }

    public final void endContainer() {
        Stack stack = this.stack;
        // The bottom entry is the root and must stay, so ending at depth 1 fails instead of
        // emptying the stack.
        if (stack.size() == 1) {
            throw new RuntimeFailure("Cannot end the root object or array");
        }
        stack.pop();
    }

    public final void setBoolean(String key, boolean value) {
        this.putValue(value, key);
    }

    public final void setInt(int value, String key) {
        this.putValue(value, key);
    }

    public final void putValue(Object object, String string) {
        JsonObject jsonObject;
        try {
            // Keyed writes need an object on top. A non-object there makes the cast fail, which is
            // reported as a RuntimeFailure.
            jsonObject = (JsonObject)this.stack.peek();
        }
        catch (ClassCastException ignored) {
            throw new RuntimeFailure("Attempted to write a keyed value to a JsonArray");
        }
        jsonObject.put((Object)string, object);
    }
}
