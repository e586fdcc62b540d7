/*
 * Spelling result screen whose retry action reopens the spelling quiz.
 */
package com.ou.wordtree.root.spell;

import com.ou.wordtree.root.test.result.TestResultActivity;

public class SpellResultActivity extends TestResultActivity {

  @Override
  protected Class getRetryTarget() {
    return SpellRunningActivity.class;
  }


}
