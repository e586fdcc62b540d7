/*
 * Wires each of the five scope buttons to set QuizManager's scope and open that scope's screen.
 * The quiz mode is reset on every creation, before any button can be tapped, so a mode set earlier
 * on the shared QuizManager is replaced.
 */
package com.ou.wordtree.root.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ou.wordtree.R;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.root.test.scope.TestScopeAllActivity;
import com.ou.wordtree.root.test.scope.TestScopeFavoriteActivity;
import com.ou.wordtree.root.test.scope.TestScopeMistakeActivity;
import com.ou.wordtree.root.test.scope.TestScopePartsActivity;
import com.ou.wordtree.root.test.scope.TestScopeUnitsActivity;

/**
 * The test menu: picks the quiz scope (lessons, groups, one unit, favourites, mistakes) and opens
 * the matching scope screen. Quizzes started here run in normal mode unless a subclass sets
 * another one after onCreate.
 */
public class TestActivity extends BaseActivity {

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_test_menu;
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.test_module_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // QuizManager is a shared instance, so this mode holds for every screen opened from here
        // until something sets it again.
        QuizManager.getInstance().setMode(QuizManager.QuizMode.Normal);

        bindScope(R.id.test_menu_all, QuizManager.QuizScope.All, TestScopeAllActivity.class);
        bindScope(R.id.test_menu_parts, QuizManager.QuizScope.Part, TestScopePartsActivity.class);
        bindScope(R.id.test_menu_units, QuizManager.QuizScope.Unit, TestScopeUnitsActivity.class);
        bindScope(R.id.test_menu_favorite, QuizManager.QuizScope.Favorite, TestScopeFavoriteActivity.class);
        bindScope(R.id.test_menu_mistake, QuizManager.QuizScope.Mistake, TestScopeMistakeActivity.class);
    }

    /**
     * scope and screen are final so the anonymous listener can capture them. Each button keeps its
     * own pair.
     */
    private void bindScope(int buttonId, final QuizManager.QuizScope scope, final Class screen) {
        // Each id must exist in activity_test_menu, or this call throws NullPointerException.
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the activity is locked, a tap neither changes the scope nor opens a
                // screen.
                if (isLockActivity()) return;
                // The scope is set before the screen starts, so it is already in place when the
                // scope screen is created. For example, test_menu_favorite sets Favorite, then
                // opens TestScopeFavoriteActivity.
                QuizManager.getInstance().setScope(scope);
                startActivity(new Intent(TestActivity.this, screen));
            }
        });
    }
}
