/*
 * Callback whose single method receives a raw-typed List.
 */
package app.settings;

import java.util.List;

public interface ListCallback {
    void onListReceived(List list);
}
