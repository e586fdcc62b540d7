package listeners;

/** Marker type of app.util.Preconditions.NO_OP_LISTENER (its one user; no member is called). */
public interface Listener {
}
