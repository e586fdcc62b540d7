/*
 * Grid screen for choosing lessons to test. On each start it fetches the non-empty lesson list and
 * builds a UnitAdapter that shares this activity's selected list. A row tap, a button tap and the
 * footer select-all all change that one list. The footer's other button stores the selection in
 * QuizManager through saveSelection, which refuses an empty selection.
 */
package com.ou.wordtree.root.test.scope;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import app.quiz.result.Lesson;

import com.ou.wordtree.R;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.managers.WordManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestScopeAllActivity extends TestScopeBaseActivity {
    GridView gridView;
    List items;
    List selected = new ArrayList();
    int savedPosition = 0;
    int savedOffset = 0;
    private CheckableAdapter.SelectListener selectListener = new CheckableAdapter.SelectListener() {
        @Override
        public void onItemClicked(Button button, Object item) {
            toggle(button, (Integer) item);
        }

        // Receives the row index from UnitAdapter's tag, not the lesson. For example, index 2
        // looks up items.get(2), which matches the grid row because the adapter array was made
        // from items in the same order. remove gets an Object here, so it drops the lesson, not an
        // index.
        public void toggle(Button button, Integer position) {
            if (selected.contains(items.get(position))) {
                selected.remove(items.get(position));
                button.setSelected(false);
            } else {
                selected.add((Lesson) items.get(position));
                button.setSelected(true);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // A tap anywhere on the row is routed through the button's click, so it takes the same
            // toggle path as tapping the button itself.
            Button button = view.findViewById(R.id.checkBox);
            button.performClick();
        }
    };

    private void loadItems() {
        items = WordManager.getInstance().getNonEmptyUnitGroups();

        UnitAdapter adapter = new UnitAdapter(this, R.layout.list_item_test_all, (Lesson[])items.toArray(new Lesson[0]));
        adapter.setListener(selectListener);
        adapter.setSelectedItems(selected);
        gridView.setAdapter(adapter);
    }

    @Override
    protected boolean saveSelection() {
        if (selected.size() == 0) {
            return false;
        }

        QuizManager.getInstance().setUnits(selected);
        return true;
    }

    @Override
    protected void selectAll(boolean value) {
        if (value) {
            // Adds only items not already chosen, so selected holds no duplicates. For example,
            // selected [B] with items [A, B, C] becomes [B, A, C].
            Iterator i = items.iterator();
            while (i.hasNext()) {
                Lesson b = (Lesson)i.next();
                if (!selected.contains(b)) {
                    selected.add(b);
                }
            }
        } else {
            selected.clear();
        }

        // Redraws the rows so each button re-reads selected. This is skipped when called before
        // onStart has set an adapter.
        if (gridView.getAdapter() != null) {
            ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.test_scope_menu_all);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_test_all;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        gridView = findViewById(R.id.gridview);

        gridView.setScrollingCacheEnabled(false);
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        gridView = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        selected.clear();
        selected = null;

        itemClickListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        return super.onKeyDown(keyCode, msg);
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
