/*
 * Callback that reports a string key together with whether its operation succeeded.
 */
package app.billing;

public interface StringBoolCallback {
    void onStringReady(String key, boolean success);
}
