// Stand-in for the firebase_messaging Flutter plugin (pub only, not on any Maven registry): its
// ContextHolder, the application context the plugin's receiver, store and background parts share.
package io.flutter.plugins.firebase.messaging;

import android.content.Context;

public final class AppContextHolder {
    public static Context context;
}
