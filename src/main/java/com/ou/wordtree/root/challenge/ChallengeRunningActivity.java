/*
 * Running challenge screen: it uses the challenge layout, sends results to
 * ChallengeResultActivity, and adds four choice buttons to the inherited option list.
 */
package com.ou.wordtree.root.challenge;

import android.widget.Button;

import com.ou.wordtree.R;
import com.ou.wordtree.root.test.running.TestRunningActivity;

public class ChallengeRunningActivity extends TestRunningActivity {
    Button choiceButton1;
    Button choiceButton2;
    Button choiceButton3;
    Button choiceButton4;

    @Override
    protected Class getResultActivity() {
        return ChallengeResultActivity.class;
    }

    @Override
    protected void setupOptionButtons()
    {
        // The parent fills its part of optionButtons first; the four buttons are then appended in
        // order, so choiceButton1 comes after anything the parent added.
        super.setupOptionButtons();
        choiceButton1 = (Button) findViewById(R.id.choiceButton1);
        choiceButton2 = (Button) findViewById(R.id.choiceButton2);
        choiceButton3 = (Button) findViewById(R.id.choiceButton3);
        choiceButton4 = (Button) findViewById(R.id.choiceButton4);
        optionButtons.add(choiceButton1);
        optionButtons.add(choiceButton2);
        optionButtons.add(choiceButton3);
        optionButtons.add(choiceButton4);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_macro_challenge;
    }
}
