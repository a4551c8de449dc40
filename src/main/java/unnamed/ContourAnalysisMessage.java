/*
 * Message type with four ContourValue fields, each paired with a presence bit in bitField0: first
 * 1, second 2, third 4, fourth 8. A single default instance is built when the class loads and
 * registered with LiteMessage, and newBuilder creates builders from it. The static setters write a
 * field and set its bit. dynamicMethod answers the base class's numbered requests for
 * initialization status, schema info, a new instance, a builder or the default.
 */
package unnamed;

public final class ContourAnalysisMessage extends LiteMessage implements LiteMessageView {
    private static final ContourAnalysisMessage DEFAULT_INSTANCE;
    private int bitField0;
    private ContourValue firstContour;
    private ContourValue fourthContour;
    private ContourValue secondContour;
    private ContourValue thirdContour;

    static {
        ContourAnalysisMessage contourAnalysisMessage = new ContourAnalysisMessage();
        DEFAULT_INSTANCE = contourAnalysisMessage;
        // The same object is both cached in DEFAULT_INSTANCE and registered with LiteMessage, so
        // both routes hand out one default.
        LiteMessage.registerDefault(ContourAnalysisMessage.class, contourAnalysisMessage);
    }

    public ContourAnalysisMessage() {
    }

    public static ContourAnalysisMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ContourAnalysisBuilder newBuilder() {
        return (ContourAnalysisBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static void setFirstContour(ContourAnalysisMessage contourAnalysisMessage, ContourValue contourValue) {
        contourAnalysisMessage.firstContour = contourValue;
        // OR keeps the bits of other fields, so setting first then third leaves bitField0 at 5 (1
        // | 4).
        contourAnalysisMessage.bitField0 |= 1;
    }

    public static void setFourthContour(ContourAnalysisMessage contourAnalysisMessage, ContourValue contourValue) {
        contourAnalysisMessage.fourthContour = contourValue;
        contourAnalysisMessage.bitField0 |= 8;
    }

    public static void setSecondContour(ContourAnalysisMessage contourAnalysisMessage, ContourValue contourValue) {
        contourAnalysisMessage.secondContour = contourValue;
        contourAnalysisMessage.bitField0 |= 2;
    }

    public static void setThirdContour(ContourAnalysisMessage contourAnalysisMessage, ContourValue contourValue) {
        contourAnalysisMessage.thirdContour = contourValue;
        contourAnalysisMessage.bitField0 |= 4;
    }

    @Override
    public final Object dynamicMethod(int i, LiteMessage arg) {
        // Request codes start at 1. Code 1 returns 1 (initialized), code 3 the schema, code 4 a
        // fresh instance, code 5 a builder and code 6 the default; code 2 and any other code
        // return null.
        int ordinal = i - 1;
        if (ordinal == 0) {
            return (byte) 1;
        }
        if (ordinal != 2) {
            if (ordinal != 3) {
                if (ordinal == 4) {
                    // The builder is seeded from the default instance, not from this object.
                    return new ContourAnalysisBuilder(getDefaultInstance());
                }
                if (ordinal == 5) {
                    return DEFAULT_INSTANCE;
                }
                return null;
            }
            return new ContourAnalysisMessage();
        }
        Object[] objArr = {"", "", "", "", ""};
        ContourAnalysisMessage contourAnalysisMessage = DEFAULT_INSTANCE;
        return new SchemaInfo(contourAnalysisMessage, "", objArr);
    }
}
