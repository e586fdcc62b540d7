/*
 * List screen for choosing favorite words by integer id. Each start fetches the favorite ids and
 * builds a NumberAdapter that shares this activity's selected list. Row taps, button taps and
 * footer select-all all change that list. The footer's save button passes a non-empty selection to
 * QuizManager.setFavoriteWords.
 */
package com.ou.wordtree.root.test.scope;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.ou.wordtree.R;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.managers.WordManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestScopeFavoriteActivity extends TestScopeBaseActivity {
    ListView listView;
    List items;
    List selected = new ArrayList();
    private CheckableAdapter.SelectListener selectListener = new CheckableAdapter.SelectListener() {
        @Override
        public void onItemClicked(Button button, Object item) {
            toggle(button, (Integer) item);
        }

        // value has static type Integer, so remove(Object) is chosen and removes the id itself.
        // For example, with selected [3, 9], removing 3 leaves [9] rather than dropping index 3.
        public void toggle(Button button, Integer value) {
            if (selected.contains(value)) {
                selected.remove(value);
                button.setSelected(false);
            } else {
                selected.add(value);
                button.setSelected(true);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Forwards a row tap to the button's click so both kinds of tap share one toggle.
            Button button = view.findViewById(R.id.checkBox);
            button.performClick();
        }
    };

    private void loadItems() {
        items = WordManager.getInstance().getFavoriteIds();

        NumberAdapter adapter = new NumberAdapter(this, R.layout.list_item_test_favorite, (Integer[])items.toArray(new Integer[0]));
        adapter.setListener(selectListener);
        adapter.setSelectedItems(selected);

        listView.setAdapter(adapter);
    }

    @Override
    protected boolean saveSelection() {
        // An empty selection returns false, which makes the base screen show the warning instead
        // of starting.
        if (selected.size() == 0) {
            return false;
        }

        QuizManager.getInstance().setFavoriteWords(selected);
        return true;
    }

    @Override
    protected void selectAll(boolean value) {
        if (value) {
            // Only ids not already present are added, so repeated select-all keeps one copy of
            // each.
            Iterator i = items.iterator();
            while (i.hasNext()) {
                Integer b = (Integer)i.next();
                if (!selected.contains(b)) {
                    selected.add(b);
                }
            }
        } else {
            selected.clear();
        }

        // Redraws the rows so the buttons reflect the updated list. Does nothing before onStart
        // sets the adapter.
        if (listView.getAdapter() != null) {
            ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.test_scope_menu_favorite);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_test_favorite;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        listView = findViewById(R.id.listView);

        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        listView.setAdapter(null);
        listView = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        // selected is emptied before being dropped, so the adapter, which holds this same list
        // object, sees it empty too.
        selected.clear();
        selected = null;

        selectListener = null;
        itemClickListener = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadItems();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
