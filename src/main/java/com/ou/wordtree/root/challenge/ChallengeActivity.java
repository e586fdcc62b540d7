/*
 * Test screen in challenge form: it takes TestActivity's behaviour, swaps the navigation title,
 * and switches the shared QuizManager to Challenge mode once the parent's creation has run.
 */
package com.ou.wordtree.root.challenge;

import android.os.Bundle;

import com.ou.wordtree.R;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.root.test.TestActivity;

public class ChallengeActivity extends TestActivity {

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.testing_title_challenge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuizManager.getInstance().setMode(QuizManager.QuizMode.Challenge);
    }
}
