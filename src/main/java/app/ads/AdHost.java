/*
 * Lets AdManager find the host's view and the ad container id inside it.
 */
package app.ads;

import android.view.ViewGroup;

public interface AdHost {

    int getAdContainerId();

    ViewGroup getHostView();
}
