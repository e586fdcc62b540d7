// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served
// here: only the members the app calls. There is no remote service, so a fetch fails and the
// defaults the app sets stay in force.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigException extends Exception {
    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
