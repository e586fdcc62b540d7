/*
 * Shared base for the test-scope screens. It wires the optional footer so that one button saves
 * the subclass's selection and opens the test start screen, and the other toggles select-all.
 * Subclasses supply saveSelection and selectAll. The defaults return false and do nothing, so a
 * screen that keeps them always shows the empty-selection warning.
 */
package com.ou.wordtree.root.test.scope;

import android.content.Intent;
import android.os.Bundle;

import app.util2.ColorUtils;
import app.util2.ToastUtils;

import com.ou.android.customui.button.IconTextButton;
import com.ou.wordtree.R;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.root.test.start.TestStartActivity;

public abstract class TestScopeBaseActivity extends BaseActivity {
    protected void openStart() {
        if (isLockActivity()) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), TestStartActivity.class);
        startActivity(intent);
    }

    protected boolean saveSelection() {
        return false;
    }

    protected void showEmptyWarning() {
        ToastUtils.showWithContext(R.string.test_scope_combination_is_invalid, this);
    }

    protected void selectAll(boolean value) {
    	
    }

    @Override
    protected int getBottomNavigationBgColor() {
        return ColorUtils.getColor(this, R.color.test_scope_bottom_navigation_bg);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Screens whose layout has no test_footer view get no footer handling.
        if (findViewById(R.id.test_footer) != null) {
            FooterSelectView footer = findViewById(R.id.test_footer);
            footer.setListener(new FooterSelectView.FooterListener() {
                @Override
                public void onLeftClick(IconTextButton button) {
                    if (saveSelection()) {
                        openStart();
                    } else {
                        showEmptyWarning();
                    }
                }

                @Override
                public void onRightClick(IconTextButton button) {
                    // The button's own selected flag records the select-all state. Selected means
                    // everything was chosen, so a tap clears the flag and deselects all; otherwise
                    // it sets the flag and selects all.
                    if (button.isSelected()) {
                        button.setSelected(false);
                        selectAll(false);
                    } else {
                        button.setSelected(true);
                        selectAll(true);
                    }
                }
            });
        }
    }
}
