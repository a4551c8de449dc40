// Stand-in for the licence server, which is not in the tree and cannot be had: it refuses every key.
// The local server of the tests and of the start command answers the licence host with it.
package unnamed;

import java.nio.charset.StandardCharsets;

public final class LicenseServer {
    public static final String HOST = "license.example";

    /** The answer to an activation request: a refusal, whatever the key. */
    public static byte[] answer(byte[] request) {
        return "{\"valid\":false,\"message\":\"This key is not valid\"}".getBytes(StandardCharsets.UTF_8);
    }
}
