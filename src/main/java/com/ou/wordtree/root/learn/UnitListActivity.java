/*
 * Lists the book's units under sticky group headers and opens either study or the unit's word
 * list. loadUnits flattens non-empty groups into a KeyedGroups, which the adapter and the click
 * handlers both index by flat position. Each click records the scroll position before starting
 * another screen, and onStart refreshes the rows and scrolls back to it. The options menu offers a
 * jump to the first incomplete unit.
 */
package com.ou.wordtree.root.learn;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import app.quiz.result.Lesson;
import app.quiz.result.LessonGroup;
import app.quota.LimitChecker;
import com.ou.android.common.KeyedGroups;
import com.ou.android.common.sectionlist.SectionedStickyListView;
import com.ou.wordtree.R;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.managers.WordManager;
import com.ou.wordtree.root.learn.detail.DetailActivity;

import java.util.List;

public class UnitListActivity extends BaseActivity{

    /**
     * Flat list of lessons keyed by group title; the positions the list and adapter report index
     * into flatValues().
     */
    KeyedGroups sections;

    /**
     * The row index and its pixel offset are saved on each click so onStart can return the list to
     * the same spot.
     */
    private int firstVisiblePosition = 0;
    private int firstVisibleTop = 0;

    private SectionedStickyListView listView;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isLockActivity()) return;
            firstVisiblePosition = listView.getFirstVisiblePosition();
            // The top of the first visible child is negative when that row is partly scrolled off,
            // and setSelectionFromTop reproduces that offset.
            firstVisibleTop = listView.getChildAt(0).getTop();

            Lesson lesson = (Lesson)sections.flatValues().get(position);
            int[] resultIDs = WordManager.toIdArray(lesson.getActiveItems());
            Intent intent = new Intent(UnitListActivity.this, DetailActivity.class);
            // Same extras as openDetail: the word ids plus the first unlearned index to start at.
            intent.putExtra("KeyWord_Ids_Array", resultIDs);
            intent.putExtra("KeyInit_Word_index", lesson.getFirstUnlearnedIndex());
            startActivity(intent);
        }
    };

    private UnitListAdapter.UnitClickListener unitClickListener = new UnitListAdapter.UnitClickListener() {
        @Override
        public void onUnitStudyClick(int position) {
            if (isLockActivity()) return;

            firstVisiblePosition = listView.getFirstVisiblePosition();
            firstVisibleTop = listView.getChildAt(0).getTop();

            Lesson lesson = (Lesson)sections.flatValues().get(position);
            int[] resultIDs = WordManager.toIdArray(lesson.getActiveItems());

            // Study opens only if the daily limit check for this lesson passes; otherwise the
            // click does nothing further.
            if (!LimitChecker.Companion.getInstance().checkDailyLimit(lesson.getId(), true, UnitListActivity.this)) return;

            openDetail(resultIDs, lesson.getFirstUnlearnedIndex());
        }
        // Receives a unit id from the adapter, not a position, and passes it on as the Unit_Id
        // extra.
        @Override
        public void onUnitWordsClick(int position) {
            if (isLockActivity()) return;

            firstVisiblePosition = listView.getFirstVisiblePosition();
            firstVisibleTop = listView.getChildAt(0).getTop();

            openUnitWords(position);
        }
    };

    /**
     * try to find the first incomplete section.
     * incomplete means the count of failed items is not equal to count of active items
     */
    private int findFirstIncompleteSection(){
        // Counts every flat entry, including non-Lesson ones, so the result is a flat position.
        // When no lesson is incomplete it equals the size, one past the end. For example, lessons
        // at 3 of 3 and then 2 of 5 give 1.
        int index = 0;
        for(Object obj : sections.flatValues()){
            if(obj instanceof Lesson){
                Lesson lesson = (Lesson)obj;
                if(lesson.getFailedItems().size() != lesson.getActiveItems().size())
                    return index;
            }
            index++;
        }
        return index;
    }

    private void scrollToFirstIncomplete() {
        int index = findFirstIncompleteSection();
        // Guards against the one-past-the-end result, which means every lesson is complete.
        if (index >= 0 && index <= sections.flatValues().size() - 1) {
            listView.setSelection(index);
        }
    }

    private void loadUnits() {
        // Only non-empty groups and lessons are added, which the adapter's header relies on when
        // it reads each lesson's first item.
        List<LessonGroup> bookUnits = WordManager.getInstance().getNonEmptyBookGroups();

        // add both groups and units into keyedGroups to use sticky section header.
        sections = new KeyedGroups();
        for (LessonGroup lessonGroup : bookUnits) {
            sections.addValues(lessonGroup.getTitle(), lessonGroup.getNonEmptyLessons());
        }

        UnitListAdapter adapter = new UnitListAdapter(this, sections);
        adapter.setListener(unitClickListener);
        listView.setAdapter(adapter);
    }

    protected void openDetail(int[] words, int startIndex) {
        Intent intent = new Intent(UnitListActivity.this, DetailActivity.class);
        intent.putExtra("KeyWord_Ids_Array", words);
        intent.putExtra("KeyInit_Word_index", startIndex);
        startActivity(intent);
    }

    protected void openUnitWords(int unitId){
        Intent intent = new Intent(UnitListActivity.this, UnitWordsActivity.class);
        intent.putExtra("Unit_Id", unitId);
        startActivity(intent);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.learning_study_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (SectionedStickyListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
        loadUnits();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The scroll action is offered only when an incomplete entry exists and is not already at
        // index 0.
        int firstIncomplete = findFirstIncompleteSection();
        if (firstIncomplete >= 1 && firstIncomplete < sections.flatValues().size()) {
            MenuInflater inflate = getMenuInflater();
            inflate.inflate(R.menu.menu_unit_list, menu);
        }

        return true;
    }

    @Override
    protected boolean needCheckKilledRestart(){
        return false;
    }

    @Override
    protected void onDestroy() {
        // The adapter listener is cleared while listView is still set, then references are dropped
        // so rows no longer call back into this destroyed activity.
        if(listView.getAdapter() != null) {
            ((UnitListAdapter) listView.getAdapter()).setListener(null);
        }
        listView.setOnItemClickListener(null);
        listView = null;
        itemClickListener = null;
        unitClickListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_scroll_target) {
            // Go to first incomplete unit
            scrollToFirstIncomplete();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            listView.setSelectionFromTop(firstVisiblePosition, firstVisibleTop);
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_unit_list;
    }
}
