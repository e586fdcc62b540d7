/*
 * List screen for choosing mistake ranges to test. On each start it fetches the ranges and builds
 * a MistakeAdapter that shares the selected list. Row taps, button taps and the footer select-all
 * all edit that list. Saving hands a non-empty selection to QuizManager.setMistakeWords.
 */
package com.ou.wordtree.root.test.scope;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.quiz.result.MistakeRange;

import com.ou.wordtree.R;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.managers.WordManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestScopeMistakeActivity extends TestScopeBaseActivity {
    ListView listView;
    List items;
    List selected = new ArrayList();
    private CheckableAdapter.SelectListener selectListener = new CheckableAdapter.SelectListener() {
        @Override
        public void onItemClicked(Button button, Object item) {
            toggle(button, (MistakeRange) item);
        }

        // Flips the range's membership in selected and sets the button to match. contains and
        // remove compare with MistakeRange.equals, so a range counts as chosen only if an equal
        // object is in the list.
        public void toggle(Button button, MistakeRange range) {
            if (selected.contains(range)) {
                selected.remove(range);
                button.setSelected(false);
            } else {
                selected.add(range);
                button.setSelected(true);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Row taps are turned into the button's click so they go through the same toggle.
            Button button = view.findViewById(R.id.checkBox);
            button.performClick();
        }
    };

    private void loadItems() {
        items = WordManager.getInstance().getMistakeRanges();

        // The adapter gets the selected list itself, not a copy, so toggles and select-all here
        // change what the rows show on redraw.
        MistakeAdapter adapter = new MistakeAdapter(this, R.layout.list_item_test_mistake, (MistakeRange[])items.toArray(new MistakeRange[0]));
        adapter.setListener(selectListener);
        adapter.setSelectedItems(selected);

        listView.setAdapter(adapter);
    }

    @Override
    protected boolean saveSelection() {
        if (selected.size() == 0) {
            return false;
        }

        QuizManager.getInstance().setMistakeWords(selected);
        return true;
    }

    @Override
    protected void selectAll(boolean value) {

        if (value) {
            // Skips ranges already chosen so each appears once. For example, selecting all of
            // three ranges when one is already in selected adds two.
            Iterator i = items.iterator();
            while (i.hasNext()) {
                MistakeRange b = (MistakeRange)i.next();
                if (!selected.contains(b)) {
                    selected.add(b);
                }
            }
        } else {
            selected.clear();
        }

        // The adapter is null before the first onStart, when none has been set yet.
        if (listView.getAdapter() != null) {
            ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.test_scope_menu_mistake);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_test_mistake;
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
        // Cleared before being dropped, so the adapter, which holds this same list, sees it empty
        // too.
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
