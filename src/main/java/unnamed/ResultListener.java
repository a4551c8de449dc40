/*
 * A callback that receives one aq result.
 */
package unnamed;

public interface ResultListener {
    void onResult(aq result);
}
