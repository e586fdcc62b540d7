package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ou.android.common.KeyedGroups;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Sticky-header list adapter over KeyedGroups: rows are the groups' values in flat order (no
 * header placeholders), each group key is a section and heads its rows.
 */
public abstract class ListBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    protected Context context;
    protected KeyedGroups groups;

    public ListBaseAdapter(Context context, KeyedGroups groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.flatValues().size();
    }

    @Override
    public Object getItem(int position) {
        return groups.flatValues().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Index of the group (section) that holds the row at position. */
    public int getSectionIndex(int position) {
        int start = 0;
        for (int i = 0; i < groups.getKeys().size(); i++) {
            int size = groups.getValuesAt(i).size();
            if (position < start + size) {
                return i;
            }
            start += size;
        }
        return -1;
    }

    /** Index of the row within its group. */
    public int getItemIndex(int position) {
        int section = getSectionIndex(position);
        return section < 0 ? -1 : position - groups.offsetOf(section, 0);
    }

    public String getSectionTitle(int position) {
        int section = getSectionIndex(position);
        return section < 0 ? null : (String) groups.getKeys().get(section);
    }

    public String getSectionForItem(int position) {
        return getSectionTitle(position);
    }

    public List getSectionList() {
        return groups.getKeys();
    }

    @Override
    public long getHeaderId(int position) {
        return getSectionIndex(position);
    }

    @Override
    public abstract View getHeaderView(int position, View convertView, ViewGroup parent);
}
