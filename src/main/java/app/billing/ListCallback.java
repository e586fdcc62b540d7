/*
 * Callback that receives an untyped list of results once they are ready.
 */
package app.billing;

import java.util.List;

public interface ListCallback {
    void onListReady(List skuList);
}
