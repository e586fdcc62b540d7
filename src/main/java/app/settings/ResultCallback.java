/*
 * Callback that receives a string together with a boolean result.
 */
package app.settings;

public interface ResultCallback {
    void onResult(String string, boolean result);
}
