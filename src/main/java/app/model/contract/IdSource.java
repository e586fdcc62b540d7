/*
 * Declares subscribing and id lookup, both returning j_2 values.
 */
package app.model.contract;

import c2.j_2;

public interface IdSource {
    j_2 subscribe(boolean doSubscribe);
    j_2 getId();
}
