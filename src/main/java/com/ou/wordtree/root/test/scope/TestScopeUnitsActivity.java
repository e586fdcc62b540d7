/*
 * Sectioned list of non-empty lessons grouped under their group titles. Tapping a lesson makes it
 * QuizManager's current unit and opens the test start screen. Before leaving, it records the first
 * visible row and its offset, and onStart restores that scroll spot after a redraw. An options
 * menu item scrolls to the first unfinished lesson; it is shown only when that lesson is not at
 * index 0.
 */
package com.ou.wordtree.root.test.scope;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import app.quiz.result.Lesson;
import app.quiz.result.LessonGroup;

import com.ou.android.common.KeyedGroups;
import com.ou.android.common.sectionlist.SectionedStickyListView;
import com.ou.wordtree.R;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.managers.WordManager;

import java.util.Iterator;
import java.util.List;

public class TestScopeUnitsActivity extends TestScopeBaseActivity {

    private SectionedStickyListView listView;
    KeyedGroups units;
    private int savedPosition = 0;
    private int savedOffset = 0;
    private WordScopeAdapter.ItemClickListener listener = new WordScopeAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (isLockActivity()) return;

            // Saved here and applied in onStart when the user comes back. The offset is the pixel
            // top of the first child, so a row scrolled partly off the top gives a negative value.
            savedPosition = listView.getFirstVisiblePosition();
            savedOffset = listView.getChildAt(0).getTop();

            Lesson unit = (Lesson) units.flatValues().get(position);
            QuizManager.getInstance().setCurrentUnit(unit);
            openStart();
        }
    };

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.test_scope_menu_units);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_test_units;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        listView = findViewById(R.id.listView);
        loadUnits();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // An index of 0 means the first entry is already unfinished, so the scroll item is left
        // out. If every lesson is learned, the index equals the entry count, which still shows the
        // item.
        if (findFirstIncomplete() >= 1) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_words, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        listView.setAdapter(null);
        listView = null;
        listener = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuScrollToFirstIncomplete) {
            scrollToIncomplete();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This also runs on the first start, since onCreate already set the adapter. With the
        // initial 0 and 0, it places the list at the top.
        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            listView.setSelectionFromTop(savedPosition, savedOffset);
        }
    }

    // Index of the first unit not fully learned, or the item count if all are done
    private int findFirstIncomplete() {
        // The index counts every entry of flatValues, but only Lesson entries are checked. For
        // example, lessons with learned/active counts of 5/5 and then 2/4 return 1.
        int index = 0;
        for (Object o : units.flatValues()) {
            if (o instanceof Lesson) {
                Lesson unit = (Lesson) o;
                if (unit.getLearnedItems().size() != unit.getActiveItems().size()) {
                    return index;
                }
            }
            index++;
        }
        return index;
    }

    private void scrollToIncomplete() {
        int firstIndex = findFirstIncomplete();
        // Limits scrolling to valid indexes, so the all-learned result, which equals the size,
        // scrolls nowhere.
        if (firstIndex >= 0 && firstIndex <= units.flatValues().size() - 1) {
            listView.setSelection(firstIndex);
        }
    }

    private void loadUnits() {
        List units = WordManager.getInstance().getNonEmptyBookGroups();

        // Each group's title becomes the key for that group's non-empty lessons, in fetch order.
        this.units = new KeyedGroups();
        Iterator iterator = units.iterator();
        while (iterator.hasNext()) {
            LessonGroup b = (LessonGroup) iterator.next();
            this.units.addValues(b.getTitle(), b.getNonEmptyLessons());
        }

        WordScopeAdapter adapter = new WordScopeAdapter(this, this.units);
        adapter.setClickListener(listener);
        listView.setAdapter(adapter);
    }
}
