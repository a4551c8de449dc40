/*
 * Builds a map from a set of component definitions; every definition's value is stored under the
 * single key ComponentKey.class, so the last one iterated is what remains.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

public final class ComponentMap {
    public final HashMap componentsByType;
    public static ComponentMap instance;

    public ComponentMap(Set components) {
        this();
        for (Object o : (Set) components) {
            ComponentDef componentDef = (ComponentDef) o;
            componentDef.getClass();
            this.componentsByType.put(ComponentKey.class, componentDef.value);
        }
    }

    public ComponentMap() {
        this.componentsByType = new HashMap();
    }
}
