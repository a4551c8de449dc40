/*
 * Turns the Result of a call into a list and hands it to callback.onResult, with caseIndex
 * choosing how success and failure are encoded. A failure becomes three entries: either a
 * DetailedException's code and message followed by null, or the throwable's simple class name, its
 * toString text and a cause-and-stack-trace string. A success forwards the result value, with
 * Pending replaced by null, or for some cases always null. invoke returns EmptyResult.INSTANCE on
 * every path.
 */
package unnamed;

import android.util.Log;

import java.util.List;

public final class ResultCallbackHandler
        implements FunctionBase {
    /**
     * Cases 0 to 7 have their own branches; any other value, negative included, takes the default
     * branch.
     */
    public final int caseIndex;
    /**
     * Each invoke that completes calls its onResult once.
     */
    public final MediaTokenHolder callback;

    public ResultCallbackHandler(int caseIndex, MediaTokenHolder callback) {
        this.caseIndex = caseIndex;
        this.callback = callback;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final Object invoke(Object result) {
        EmptyResult emptyResult = EmptyResult.INSTANCE;
        // Stands in for a Pending success value, so the callback receives null instead of the
        // Pending object.
        final Object obj = null;
        Throwable th;
        List list;
        switch (this.caseIndex) {
            // Used for any caseIndex outside 0 to 7; this branch and cases 6 and 7 are the only
            // ones that give DetailedException its own form.
            default:
                th = Result.getFailure(((Result) result).value);
                if (th != null) {
                    // A DetailedException sends its own code and message with null as the third
                    // entry, e.g. [code, message, null], instead of the class-name form.
                    if (th instanceof DetailedException) {
                        DetailedException detailedException = (DetailedException) th;
                        list = ArrayUtil.asList(new Object[]{
                                detailedException.code,
                                detailedException.message,
                                null});
                    } else {
                        // Generic form: an IllegalStateException with message m gives
                        // "IllegalStateException", then "java.lang.IllegalStateException: m", then
                        // a string joining "Cause: ", the cause, ", Stacktrace: " and
                        // Log.getStackTraceString's text.
                        list = ArrayUtil.asList(new String[]{
                                th.getClass().getSimpleName(),
                                th.toString(),
                                StringUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    }
                    this.callback.onResult(list);
                } else {
                    Object value = ((Result) result).value;
                    // A Pending value is forwarded as null; any other value must be a List or
                    // null, or the cast below throws ClassCastException.
                    if (value instanceof Pending) {
                        value = obj;
                    }
                    this.callback.onResult(ArrayUtil.asListOrNull((List) value));
                }
                return emptyResult;
            // Cases 1, 2 and 0 ignore any success value and always send asListOrNull(null); their
            // failures never use the DetailedException form.
            case (1):
                th = Result.getFailure(((Result) result).value);
                if (th != null) {
                    list = ArrayUtil.asList(new String[]{th.getClass().getSimpleName(), th.toString(), StringUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    this.callback.onResult(list);
                } else {
                    this.callback.onResult(ArrayUtil.asListOrNull(null));
                }
                return emptyResult;
            case (2):
                th = Result.getFailure(((Result) result).value);
                if (th != null) {
                    list = ArrayUtil.asList(new String[]{th.getClass().getSimpleName(), th.toString(), StringUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    this.callback.onResult(list);
                } else {
                    this.callback.onResult(ArrayUtil.asListOrNull(null));
                }
                return emptyResult;
            // Same success handling as the default branch, but failures always use the generic
            // three-string form.
            case (3):
                th = Result.getFailure(((Result) result).value);
                if (th != null) {
                    list = ArrayUtil.asList(new String[]{th.getClass().getSimpleName(), th.toString(), StringUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    this.callback.onResult(list);
                } else {
                    Object value4 = ((Result) result).value;
                    MediaTokenHolder callback;
                    if (value4 instanceof Pending) {
                        value4 = obj;
                    }
                    callback = this.callback;
                    callback.onResult(ArrayUtil.asListOrNull((List) value4));
                }
                return emptyResult;
            // On success the value must be an Items instance, null or Pending.
            case (4):
                th = Result.getFailure(((Result) result).value);
                if (th != null) {
                    list = ArrayUtil.asList(new String[]{th.getClass().getSimpleName(), th.toString(), StringUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    this.callback.onResult(list);
                } else {
                    Object value5 = ((Result) result).value;
                    MediaTokenHolder callback2;
                    if (value5 instanceof Pending) {
                        value5 = obj;
                    }
                    callback2 = this.callback;
                    callback2.onResult(ArrayUtil.asListOrNull((Items) value5));
                }
                return emptyResult;
            // On success the value must be an Entries instance, null or Pending.
            case (5):
                th = Result.getFailure(((Result) result).value);
                if (th != null) {
                    list = ArrayUtil.asList(new String[]{th.getClass().getSimpleName(), th.toString(), StringUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    this.callback.onResult(list);
                } else {
                    Object value6 = ((Result) result).value;
                    MediaTokenHolder callback3;
                    if (value6 instanceof Pending) {
                        value6 = obj;
                    }
                    callback3 = this.callback;
                    callback3.onResult(ArrayUtil.asListOrNull((Entries) value6));
                }
                return emptyResult;
            // Cases 6 and 7 match the default branch in both failure and success handling.
            case (6):
                th = Result.getFailure(((Result) result).value);
                if (th != null) {
                    if (th instanceof DetailedException) {
                        DetailedException detailedException = (DetailedException) th;
                        list = ArrayUtil.asList(new Object[]{detailedException.code, detailedException.message, null});
                    } else {
                        list = ArrayUtil.asList(new String[]{th.getClass().getSimpleName(), th.toString(), StringUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    }
                    this.callback.onResult(list);
                } else {
                    Object value7 = ((Result) result).value;
                    MediaTokenHolder callback4;
                    if (value7 instanceof Pending) {
                        value7 = obj;
                    }
                    callback4 = this.callback;
                    callback4.onResult(ArrayUtil.asListOrNull((List) value7));
                }
                return emptyResult;
            case (7):
                th = Result.getFailure(((Result) result).value);
                if (th != null) {
                    if (th instanceof DetailedException) {
                        DetailedException detailedException = (DetailedException) th;
                        list = ArrayUtil.asList(new Object[]{detailedException.code, detailedException.message, null});
                    } else {
                        list = ArrayUtil.asList(new String[]{th.getClass().getSimpleName(), th.toString(), StringUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    }
                    this.callback.onResult(list);
                } else {
                    Object value8 = ((Result) result).value;
                    MediaTokenHolder callback5;
                    if (value8 instanceof Pending) {
                        value8 = obj;
                    }
                    callback5 = this.callback;
                    callback5.onResult(ArrayUtil.asListOrNull((List) value8));
                }
                return emptyResult;
            // Like cases 1 and 2: a generic failure list, otherwise a null list.
            case (0):
                th = Result.getFailure(((Result) result).value);
                if (th != null) {
                    list = ArrayUtil.asList(new String[]{th.getClass().getSimpleName(), th.toString(), StringUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    this.callback.onResult(list);
                } else {
                    this.callback.onResult(ArrayUtil.asListOrNull(null));
                }
                return emptyResult;
        }
    }
}
