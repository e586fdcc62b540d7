/*
 * Shows the active words of one unit and opens study at the tapped word. onCreate reads the unit
 * id. onStart reloads the unit each time the screen becomes visible, rebuilding the adapter,
 * restoring the saved scroll position and refreshing the title. A tap checks the daily limit,
 * saves the scroll position and starts DetailActivity with all active word ids.
 */
package com.ou.wordtree.root.learn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.quiz.result.Lesson;
import app.quiz.result.StudyItem;
import app.quota.LimitChecker;
import wordlist.UnitWordsAdapter;
import com.ou.wordtree.R;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.managers.WordManager;
import com.ou.wordtree.root.learn.detail.DetailActivity;

public class UnitWordsActivity extends BaseActivity{

    private Lesson unit;
    private int firstVisiblePosition = 0;
    private int firstVisibleTop = 0;

    private int unitId = 0;

    private ListView listView;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isLockActivity()) return;
            // If the daily limit check for this unit fails, nothing is saved or opened.
            if (!LimitChecker.Companion.getInstance().checkDailyLimit(unitId, true, null)) return;
            firstVisiblePosition = listView.getFirstVisiblePosition();
            firstVisibleTop = listView.getChildAt(0).getTop();

            int[] resultIDs = WordManager.toIdArray(unit.getActiveItems());
            // The adapter is built from the same active items, so the tapped position is also the
            // index of that word in resultIDs.
            openDetail(resultIDs, position);
        }
    };

    private void loadUnit() {
        unit = WordManager.getInstance().findUnitById(unitId);
        // An unknown id leaves the list and the title as they were.
        if(unit != null) {
            UnitWordsAdapter adapter = new
                    UnitWordsAdapter(this, R.layout.list_item_unit_word, (StudyItem[]) unit.getActiveItems().toArray(new StudyItem[0]));
            listView.setAdapter(adapter);
            listView.setSelectionFromTop(firstVisiblePosition, firstVisibleTop);
            refreshTitle();
        }
    }

    protected void openDetail(int[] words, int startIndex) {
        Intent intent = new Intent(UnitWordsActivity.this, DetailActivity.class);
        intent.putExtra("KeyWord_Ids_Array", words);
        intent.putExtra("KeyInit_Word_index", startIndex);
        startActivity(intent);
    }

    @Override
    protected String getNavigationTitle() {
        // Empty until loadUnit finds the unit and calls refreshTitle.
        return unit != null ? unit.getName() : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the Unit_Id extra is absent.
        unitId = getIntent().getExtras().getInt("Unit_Id");
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        itemClickListener = null;
        listView = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadUnit();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_unit_words;
    }
}
