/*
 * Static argument checks and comparisons. requireNonNull throws NullPointerException with the name
 * as its message, and the compare methods return -1, 0 or 1. NO_OP_LISTENER is one shared Listener
 * with no members of its own.
 */
package app.util;

import listeners.Listener;

public abstract class Preconditions {
    static final Listener NO_OP_LISTENER = new NoOpListener();

    static final class NoOpListener implements Listener {
    }

    public static <T> T requireNonNull(T t, String name) {
        if (t == null) {
            throw new NullPointerException(name);
        }
        return t;
    }

    public static int compareInts(int a, int b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    public static int compareLongs(long a, long b) {
        return a < b ? -1 : a > b ? 1 : 0;
    }

    /**
     * For example, n = 0 with name "count" throws "count > 0 required but it was 0".
     */
    public static int requirePositive(int n, String name) {
        if (n > 0) {
            return n;
        }
        throw new IllegalArgumentException(name + " > 0 required but it was " + n);
    }

}
