package refresh;

/** A detail or card page whose pull action can also be started from code. */
public interface Refreshable {
    void beginRefresh();
}
