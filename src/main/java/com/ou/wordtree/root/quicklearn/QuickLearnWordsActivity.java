/*
 * Word list for one unit that opens the chosen word in CardActivity, passing every word id plus
 * the tapped index so the cards start at that word.
 */
package com.ou.wordtree.root.quicklearn;

import android.content.Intent;

import com.ou.wordtree.root.learn.UnitWordsActivity;
import com.ou.wordtree.root.quicklearn.card.CardActivity;

public class QuickLearnWordsActivity extends UnitWordsActivity {

    @Override
    protected void openDetail(int[] wordIds, int index) {
        Intent intent = new Intent(this, CardActivity.class);
        intent.putExtra("KeyWord_Ids_Array", wordIds);
        intent.putExtra("KeyInit_Word_index", index);
        startActivity(intent);
    }

}
