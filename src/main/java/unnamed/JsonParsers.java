/*
 * Reads one JSON element from a reader and turns every read or number failure into a
 * FrameworkException.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public abstract class JsonParsers {
  public static JsonElement parseElement(JsonReader jsonReader) {
    // z stays true until prepare succeeds. Only an EOFException before the first token counts as
    // empty, and one thrown mid-element is an error.
    boolean z = true;
    try {
      jsonReader.prepare();
      z = false;
      return (JsonElement) JsonElementTypes.ELEMENT.read(jsonReader);
    } catch (EOFException e) {
      // an empty document reads as the null element
      if (z) {
        return SingletonKey.INSTANCE;
      }
      throw new FrameworkException(e);
    } catch (MalformedJson e2) {
      throw new FrameworkException(e2);
    } catch (IOException e3) {
      throw new FrameworkException(e3);
    } catch (NumberFormatException e4) {
      throw new FrameworkException(e4);
    }
  }
}
