/*
 * Result screen for challenges: retry goes to ChallengeRunningActivity, and the test target is
 * ChallengeActivity.
 */
package com.ou.wordtree.root.challenge;

import com.ou.wordtree.root.test.result.TestResultActivity;

public class ChallengeResultActivity extends TestResultActivity {
    @Override
    protected Class getRetryTarget() {
        return ChallengeRunningActivity.class;
    }

    @Override
    protected Class getTestTarget() {
        return ChallengeActivity.class;
    }
}
