/*
 * Grid screen for choosing lesson groups to test. Each start fetches the non-empty groups and
 * builds a PartAdapter that holds this activity's selected list. Row taps, button taps and footer
 * select-all all edit that list. Saving passes a non-empty selection to QuizManager.setParts.
 */
package com.ou.wordtree.root.test.scope;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import app.quiz.result.LessonGroup;

import com.ou.wordtree.R;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.managers.WordManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestScopePartsActivity extends TestScopeBaseActivity {
    GridView gridView;
    List items;
    List selected = new ArrayList();
    private CheckableAdapter.SelectListener selectListener = new CheckableAdapter.SelectListener() {
        @Override
        public void onItemClicked(Button button, Object item) {
            toggle(button, (LessonGroup) item);
        }

        // Gets the group from the button's tag via PartAdapter. Membership is tested with the
        // group's equals, and remove takes the object, not an index.
        public void toggle(Button button, LessonGroup unitHeader) {
            if (selected.contains(unitHeader)) {
                selected.remove(unitHeader);
                button.setSelected(false);
            } else {
                selected.add(unitHeader);
                button.setSelected(true);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // A row tap calls the button's click, so the button's own handler does the toggle.
            Button button = view.findViewById(R.id.checkBox);
            button.performClick();
        }
    };

    private void loadItems() {
        // Runs on every start, so returning to this screen rebuilds the adapter from freshly
        // fetched groups while selected keeps its contents.
        items = WordManager.getInstance().getNonEmptyBookGroups();
        PartAdapter adapter = new PartAdapter(this, R.layout.list_item_test_part, (LessonGroup[])items.toArray(new LessonGroup[0]));
        adapter.setListener(selectListener);
        adapter.setSelectedItems(selected);
        gridView.setAdapter(adapter);
    }

    @Override
    protected boolean saveSelection() {
        // Returning false here makes the base show the empty-selection warning instead of opening
        // the start screen.
        if (selected.size() == 0) {
            return false;
        }

        QuizManager.getInstance().setParts(selected);
        return true;
    }

    @Override
    protected void selectAll(boolean value) {
        if (value) {
            Iterator i = items.iterator();
            while (i.hasNext()) {
                LessonGroup b = (LessonGroup)i.next();
                // Adds only missing groups, so the list never holds a group twice. For example,
                // with two of four chosen, select-all adds the other two.
                if (!selected.contains(b)) {
                    selected.add(b);
                }
            }
        } else {
            selected.clear();
        }

        // The redraw lets each row re-read selected. It is skipped when no adapter is set yet.
        if (gridView.getAdapter() != null) {
            ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.test_my_words_words);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_test_part;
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
        gridView.setAdapter(null);
        gridView = null;

        items = null;

        itemClickListener = null;
        selected = null;
        selectListener = null;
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
