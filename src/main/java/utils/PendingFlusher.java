package utils;

/**
 * The hook the detail and card pages call right after a pronunciation request
 * (CardActivity: PendingFlusher.flush(); DetailActivity called it SessionUtils.clearSession()).
 * The callers hand it nothing and take nothing back, and nothing in the code says what it should
 * flush: the sounds are queued, counted and stored before it is called, so it has no work left.
 */
public final class PendingFlusher {
    private PendingFlusher() {
    }

    public static void flush() {
    }
}
