/*
 * Hosts the login screen and its navigation graph. Results from activities started during login
 * are handed to the DcsUserManager singleton. Up navigation goes through the navigation
 * controller. Any loading dialog is dismissed when the screen is destroyed.
 */
package com.ou.wordtree.root.setting.login;

import androidx.navigation.Navigation;

import android.content.Intent;

import app.util2.ColorUtils;
import app.util2.LoadingUtils;

import com.ou.smaclient.R;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.managers.dcs.user.DcsUserManager;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class LoginActivity extends BaseActivity {


  @Override
  protected int getContentViewResId() {
    return R.layout.activity_login;
  }

  @Override
  protected String getNavigationTitle() {
    return getString(R.string.login_title);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is forwarded, whatever its request code, after the base class has handled it.
    DcsUserManager.Companion.getInstance().onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    // The dialog is dismissed before super.onDestroy, so a loading dialog that is still showing
    // does not stay up after the screen closes.
    LoadingUtils.dismissProgressDialog();
    super.onDestroy();
  }

  @Override
  protected int[] getBackAnimIds() {
    return new int[]{com.ou.android.R.anim.no_change, com.ou.smaclient.R.anim.slide_to_right};
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up navigation is delegated to the NavController found from the view with id toolbar_base.
    // The return value tells whether it moved back.
    return Navigation.findNavController(this, com.ou.smaclient.R.id.toolbar_base).navigateUp();
  }


  @Override
  protected int getBottomNavigationBgColor() {
    return ColorUtils.getColor(this, R.color.login_bg);
  }
}
