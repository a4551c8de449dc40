/*
 * Encoder listener that writes a log request batch by adding its list of requests to the encoder
 * context under the logRequest key.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements Listener {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldKey logRequestKey = FieldKey.of("logRequest");

    @Override
    public final void encode(Object obj, Object encoderContext) throws IOException {
        LogRequestBatch batch = (LogRequestBatch) obj;
        ClassMember encoderContextC = (ClassMember) encoderContext;
        // Assumes the batch is a LogRequestBatchImpl; any other implementation fails the cast.
        ArrayList requests = ((LogRequestBatchImpl) batch).requests;
        encoderContextC.add(logRequestKey, requests);
    }
}
