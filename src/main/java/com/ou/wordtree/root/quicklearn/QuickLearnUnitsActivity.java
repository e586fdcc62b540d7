/*
 * Unit list for quick learning. Opening a word starts CardActivity with the full word id array and
 * the starting index, and opening a unit starts QuickLearnWordsActivity with that unit's id. The
 * navigation title comes from the allLearn string.
 */
package com.ou.wordtree.root.quicklearn;

import android.content.Intent;

import com.ou.wordtree.R;
import com.ou.wordtree.root.learn.UnitListActivity;
import com.ou.wordtree.root.quicklearn.card.CardActivity;

public class QuickLearnUnitsActivity extends UnitListActivity {
    @Override
    protected void openDetail(int[] wordIds, int index) {
        Intent intent = new Intent(this, CardActivity.class);
        intent.putExtra("KeyWord_Ids_Array", wordIds);
        intent.putExtra("KeyInit_Word_index", index);
        startActivity(intent);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.allLearn);
    }

    @Override
    protected void openUnitWords(int unitId) {
        Intent intent = new Intent(this, QuickLearnWordsActivity.class);
        intent.putExtra("Unit_Id", unitId);
        startActivity(intent);
    }
}
