/*
 * Holds a shared default SignInOptions instance; its static block builds profile and email Scope
 * objects when the class first loads.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class GoogleScopes {

    public static final SignInOptions defaultOptions = new SignInOptions(0);

    static {
        new Scope(1, "profile");
        new Scope(1, "email");
    }
}
