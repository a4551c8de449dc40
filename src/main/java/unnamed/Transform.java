/*
 * Generated lite message holding four floats w, x, y and z plus a presence bit field, with a
 * shared all-zero default instance registered at class load.
 */
package unnamed;

public final class Transform extends GeneratedLiteMessage implements LiteMessageView {
    private static final Transform DEFAULT_INSTANCE;
    private int bitField;
    private float w;
    private float x;
    private float y;
    private float z;

    static {
        Transform transform = new Transform();
        DEFAULT_INSTANCE = transform;
        GeneratedLiteMessage.registerDefaultInstance(Transform.class, transform);
    }

    public static Transform getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dispatch(int i, GeneratedLiteMessage message) {
        // Subtracting 1 maps the requested operation number to a case. 1 returns the initialized
        // marker byte 1, 3 the schema info, 4 a new empty instance, 5 a builder and 6 the default
        // instance; 2 or any other number returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 3:
                return new Transform();
            case 4:
                return new LiteBuilder(5, DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public final float getW() {
        return this.w;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final float getZ() {
        return this.z;
    }
}
