package com.ou.wordtree.common;

import com.ou.wordtree.root.RootActivity;

// Marker set once the root activity has been created in this process, or when the check is skipped
public abstract class RestartState {

    private static final Class rootActivityClass = RootActivity.class;
    private static int restartMarker = 0;

    /**
     * Creating the root activity sets the marker. After that, every class passes for the rest of
     * the process.
     */
    public static final boolean isKilledRestart(Class cls) {
        if(cls == rootActivityClass) {
            restartMarker = 999;
        }
        return restartMarker == 999;
    }

    public static final void markKilledRestart() {
        restartMarker = 999;
    }

}
