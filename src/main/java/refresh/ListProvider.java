package refresh;

import android.widget.ListView;

/** A page that shows its rows in a ListView (its scroll position is saved and restored). */
public interface ListProvider {
    ListView getListView();
}
