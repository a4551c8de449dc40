/*
 * Decodes the JSON literal it receives with JSONTokener and calls the function with the resulting
 * string. A null, empty or non-string result instead shows a toast over the activity.
 */
package unnamed;

import android.webkit.ValueCallback;
import android.widget.Toast;

import com.landebex.lafz.InstagramActivity;

import java.util.function.Function;

import org.json.JSONTokener;

// receives the JSON-encoded result of a page script and passes the decoded string on, or asks the user to open a post
public final class JsonStringCallback implements ValueCallback {
    public final InstagramActivity activity;
    public final Function callback;

    public JsonStringCallback(InstagramActivity activity, Function callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object obj) {
        String str = (String) obj;
        if (str == null) {
            str = null;
        } else {
            try {
                // The value arrives JSON-encoded: "\"abc\"" decodes to abc, while a number, object
                // or null literal gives a non-String and counts as no result.
                Object nextValue = new JSONTokener(str).nextValue();
                if (nextValue instanceof String) {
                    str = (String) nextValue;
                } else {
                    str = null;
                }
            } catch (Throwable th) {
                // Any parse failure is treated as no result instead of being passed up.
                str = null;
            }
        }
        if (str == null || str.length() == 0) {
            // The literal 0 is the short toast duration.
            Toast.makeText(activity, "Open a post, reel or story first", 0).show();
        } else {
            callback.apply(str);
        }
    }
}
