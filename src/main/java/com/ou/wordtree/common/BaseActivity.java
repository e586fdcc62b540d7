/*
 * Common base for the app's screens: onCreate inflates the subclass layout, wires the toolbar,
 * title, back and home buttons from whichever ids it finds, and registers for screen and
 * data-change notifications that onNotified turns into overridable hooks. Navigation goes through
 * startActivity, which picks a forward or back transition from the CLEAR_TOP flag, while the back
 * key, toolbar up arrow and back button all funnel into onKeyDown. ActivityCounter and
 * RestartState are shared by all instances: the counter drives the home button, and the restart
 * marker sends screens created before RootActivity back to it. onDestroy undoes the registration,
 * counting and view references.
 */
package com.ou.wordtree.common;

import app.dialog.Dialogs;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import com.ou.android.ads.BaseAdActivity;
import com.ou.android.common.ZoomLayout;
import com.ou.wordtree.R;
import com.ou.wordtree.root.RootActivity;
import com.ou.wordtree.root.main.MainActivity;

import app.legacy.BookManager.UserProfileCache;
import screen.ScreenStateReceiver;
import app.ui.util.DisplayHelper;
import app.ui.util.NotificationCenter;
import app.util2.ColorUtils;
import app.util2.LoadingUtils;
import app.util2.ViewCleaner;

/**
 * Subclasses must supply a layout through getContentViewResId, or return a ready view from
 * getContentView, and may override the hooks and colors below.
 */
public abstract class BaseActivity extends BaseAdActivity implements NotificationCenter.Observer {
    /**
     * Root of the inflated content, the first child of android.R.id.content; set in onCreate after
     * setContentView and released in onDestroy, so setupViews and autoResize must run after
     * setContentView.
     */
    private View mView = null;
    private Toolbar mToolbar = null;

    public BaseActivity() {
        super();
    }

    /**
     * Each part is optional: a view is wired only if its id exists in the layout, so layouts
     * without a toolbar or buttons still work.
     */
    private void setupViews(){
        if(mView != null){
            View toolbar = findViewById(R.id.toolbar);
            // An <include> with this id gives it to the included AppBarLayout; the Toolbar inside it
            // carries the same id.
            if(toolbar instanceof AppBarLayout){
                toolbar = ViewBindings.findChildViewById(toolbar, R.id.toolbar);
            }
            // Only a real Toolbar becomes the support action bar; otherwise mToolbar stays null
            // and no action bar is set here.
            if(toolbar != null && toolbar instanceof Toolbar){
                mToolbar = (Toolbar) toolbar;
                setSupportActionBar(mToolbar);
                mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Routing menu clicks here lets the android.R.id.home case in
                        // onOptionsItemSelected behave like the back key.
                        return onOptionsItemSelected(item);
                    }
                });
            }

            // The title is written only when the subclass returns a non-null getNavigationTitle.
            if((mView.findViewById(R.id.textview_navtitle)) != null){
                if(getNavigationTitle() != null){
                    ((TextView)mView.findViewById(R.id.textview_navtitle)).setText(getNavigationTitle());
                }
            }
            if((mView.findViewById(R.id.button_back)) != null){
                ((ImageButton)findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A synthetic BACK key-down sends the button through onKeyDown, the same
                        // finish-and-animate path as the hardware back key.
                        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

                        onKeyDown(KeyEvent.KEYCODE_BACK, key);
                    }
                });
            }

            if((mView.findViewById(R.id.button_home)) != null){
                View buttonHome = (ImageButton)findViewById(R.id.button_home);

                buttonHome.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Returns to RootActivity with SINGLE_TOP and CLEAR_TOP, closing the
                        // screens above it.
                        popToActivity(RootActivity.class, false);
                    }
                });

                // Read once during onCreate, so later changes to the count do not update it: a
                // count of 3 shows the button, a count of 2 hides it.
                if(ActivityCounter.getInstance().getCount() > 2){
                    buttonHome.setVisibility(View.VISIBLE);
                }else{
                    buttonHome.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * A non-null view here takes precedence over getContentViewResId; onCreate calls it twice, so
     * it should return the same view both times.
     */
    protected View getContentView(){ return null; }

    protected abstract int getContentViewResId();

    /**
     * When true, autoResize multiplies its zoom scale by ratioForQVGAIfNeeds.
     */
    protected boolean needRatioWhenQVGA(){
        return true;
    }
    /**
     * Casts the content root, so it needs mView set and a ViewGroup; onCreate calls it after
     * setContentView when needAutoResize returns true.
     */
    protected void autoResize(){
        autoResize((ViewGroup)mView);
    }
    /**
     * Builds a cancelable two-button dialog; only the positive button leads to exitApp, while the
     * negative button or back key just closes it.
     */
    protected void confirmExitApp() {
        AlertDialog.Builder myBuilder = new AlertDialog.Builder(this, R.style.ExitDialogTheme);
        myBuilder.setTitle(getString(R.string.exit_app_title));
        myBuilder.setMessage(getString(R.string.exit_app_message));
        myBuilder.setCancelable(true);
        myBuilder.setPositiveButton(getString(R.string.exit_app_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exitApp();
            };
        });
        myBuilder.setNegativeButton(getString(R.string.exit_app_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            };
        });
        myBuilder.show();
    }

    /**
     * Pair of animation resource ids passed as enter then exit to overridePendingTransition when
     * leaving a screen; override to change the transition.
     */
    protected int[] getBackAnimIds(){
        return new int[]{
                2130772000, 2130772010
        };
    }
    /**
     * Same enter-then-exit layout, used by startActivity for forward navigation without CLEAR_TOP.
     */
    protected int[] getForwordAnimIds(){
        return new int[]{
                2130772007, 2130772002
        };
    }
    /**
     * Sets MainActivity.isNeedsToExitAppWhenNoBook when no current book is loaded, then asks
     * RootActivity to exit through the KEY_EXIT_APP extra; no CLEAR_TOP is set, so the forward
     * transition plays.
     */
    protected void exitApp(){
        if (UserProfileCache.Companion.getInstance().getCurrentBook() == null) {
            MainActivity.isNeedsToExitAppWhenNoBook = true;
        }

        Intent intent = new Intent(BaseActivity.this, RootActivity.class);
        intent.putExtra(MainActivity.KEY_EXIT_APP, true);
        startActivity(intent);
    }

    protected boolean needAutoResize(){
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns null when the content frame is missing, and also when it has no children, since
     * getChildAt(0) then yields null.
     */
    public View getRootView(){
        if(findViewById(android.R.id.content) != null){
            return ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        }else{
            return null;
        }
    }

    public Toolbar getToolbar(){
        return mToolbar;
    }

    protected boolean needCheckKilledRestart() { // default true
        // Override this and return false for the activities which should ignore "killed
        // restart" checking and process the intent normally
        return true;
    }

    /**
     * Order matters: the window feature must be requested before setContentView, and the counter
     * is raised before anything can finish the activity, so the decrement in onDestroy stays
     * balanced.
     */
    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityCounter.getInstance().incrementCount();

        super.onCreate(savedInstanceState);
        // Colors come from overridable getters, so subclasses can recolor the system bars before
        // content appears.
        this.getWindow().setStatusBarColor(getStatusBarColor());
        this.getWindow().setNavigationBarColor(getBottomNavigationBgColor());
        if(getContentView() != null){
            setContentView(getContentView());
        }else{
            setContentView(getContentViewResId());
        }
        // mView must be assigned before setupViews and autoResize, which both read it.
        mView = getRootView();

        setupViews();
        // These four registrations are undone by removeObserverFromAllTypes in onDestroy;
        // notifications arrive in onNotified.
        NotificationCenter.getInstance().addObserver(Intent.ACTION_SCREEN_ON, this);
        NotificationCenter.getInstance().addObserver(Intent.ACTION_SCREEN_OFF, this);
        NotificationCenter.getInstance().addObserver(Intent.ACTION_USER_PRESENT, this);
        NotificationCenter.getInstance().addObserver("Data_Changed_In_Database_or_Sandbox", this);

        if (needAutoResize()) {
            autoResize();
        }

        // RestartState's marker is set once RootActivity runs this check or any opted-out screen
        // calls markKilledRestart; until then, any other screen created first finishes and reopens
        // RootActivity.
        if (needCheckKilledRestart()) {
            if (! RestartState.isKilledRestart(getClass())) {
                // The root activity has not been started in this process: go back to it
                finish();
                popToRootActivity();
            }
        } else {
            // Opting out still sets the marker, so screens opened after this one pass the check.
            RestartState.markKilledRestart();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: dismiss any progress dialog, drop observers, lower the
        // counter, then clean and release views before super.onDestroy.
        LoadingUtils.dismissProgressDialogFor(this);
        NotificationCenter.getInstance().removeObserverFromAllTypes(this);
        ActivityCounter.getInstance().decrementCount();
        if(mView != null){
            ViewCleaner.clean(mView);
            mView =  null;
        }
        mToolbar = null;
        // Puts the volume keys back on the ring stream in case the screen switched them to media.
        setVolumeControlMedia(false);
        super.onDestroy();

        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK is handled here; every key, BACK included, is still passed to super.onKeyDown
        // and its result returned.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1]);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onNotified(String notificationType, Object param) {
        // Data changes are matched on the type; the screen branches below compare param instead,
        // so they fire only when the sender passes the action string as param.
        if(notificationType.equals("Data_Changed_In_Database_or_Sandbox")){
            this.needRefreshData();
        }

        if(Intent.ACTION_SCREEN_OFF.equals(param)){
            onProcessSuspend();
        }else if(Intent.ACTION_SCREEN_ON.equals(param)){
            onProcessResume();
        }else if (Intent.ACTION_USER_PRESENT.equals(param) && ScreenStateReceiver.isScreenOn) {
            onProcessResume();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow reuses the back-key path, so it finishes with the back
                // transition.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Default hooks only log their own name; subclasses override them to react to screen and data
     * notifications.
     */
    protected void onProcessResume(){
        output("onProcessResume");
    }

    protected void needRefreshData(){
        output("needRefreshData");
    }
    protected void onProcessSuspend(){
        output("onProcessSuspend");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the up arrow and title are reapplied when returning to the
        // screen; both are skipped when there is no action bar.
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        refreshTitle();
    }

    @Override
    protected void onStop() {
        // Closes the dialog held by Dialogs whenever the screen stops.
        Dialogs.dismissDialog();
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only exactly TRIM_MEMORY_MODERATE ends the process; every other level just reaches
        // super.
        if(level == ComponentCallbacks2.TRIM_MEMORY_MODERATE){
            System.exit(0);
        }
    }

    protected float ratioForQVGAIfNeeds(){
        // Screens narrower than 1.5:1 get the scaled ratio, e.g. 4:3 at about 1.33 uses
        // getScaledAspectRatio, while 16:9 at about 1.78 uses 1.
        if(DisplayHelper.getInstance().getAspectRatio() < 1.5f){
            return DisplayHelper.getInstance().getScaledAspectRatio();
        }else{
            return 1;
        }
    }

    /**
     * Also called from onStart; keeps the previous title when getNavigationTitle returns null.
     */
    protected void refreshTitle() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            if(getNavigationTitle() != null){
                actionBar.setTitle(getNavigationTitle());
            }
        }
    }

    /**
     * Override to give a screen its title; null leaves both the action bar and textview_navtitle
     * unchanged.
     */
    protected String getNavigationTitle(){
        return null;
    }

    protected int getStatusBarColor(){
        return ColorUtils.getColor(this, R.color.status_bar);
    }

    protected int getBottomNavigationBgColor(){
        return ColorUtils.getColor(this, R.color.navigation_bar);
    }

    /**
     * Same finish-and-animate path as the back key, without going through onKeyDown.
     */
    public void popBack() {
        finish();
        overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1]);
    }

    /**
     * CLEAR_TOP is always added, so screens above an existing instance of the target close;
     * newTask chooses NEW_TASK instead of SINGLE_TOP, and the CLEAR_TOP flag makes startActivity
     * play the back transition.
     */
    protected void popToActivity(Class<? extends Activity> activityClass, boolean newTask) {
        Intent intent = new Intent(getApplicationContext(), activityClass);
        if(newTask){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void popToRootActivity() {
        popToActivity(RootActivity.class, false);
    }

    /**
     * Nesting counter behind isLockActivity; each lockIncrement needs a matching lockDecrement,
     * and extra decrements stop at zero instead of going negative.
     */
    private int lockCount = 0;

    /** Taken while a dialog or task is up; clicks that would open other screens are then ignored. */
    public void lockIncrement() {
        lockCount++;
    }

    public void lockDecrement() {
        if (lockCount > 0) lockCount--;
    }

    public boolean isLockActivity() {
        return lockCount > 0;
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
                InputMethodManager.SHOW_FORCED);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; focus is requested
        // after the keyboard is asked for.
        view.requestFocus();
    }

    /**
     * Chooses which stream the hardware volume keys adjust while this screen is in front: media
     * when true, ringer when false.
     */
    public void setVolumeControlMedia(boolean isMedia){
        if(isMedia)
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        else
            setVolumeControlStream(AudioManager.STREAM_RING);
    }

    protected void openVolume(){
    }

    public void gotoGoldActivity() {

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The flag test picks the transition: intents with CLEAR_TOP count as going back, all
        // others as going forward.
        if(((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == Intent.FLAG_ACTIVITY_CLEAR_TOP)){
            // Pop
            overridePendingTransition(getBackAnimIds()[0], getBackAnimIds()[1]);
        }else{
            // Normal activity
            overridePendingTransition(getForwordAnimIds()[0], getForwordAnimIds()[1]);
        }
    }

    public void autoResize(ViewGroup view) {
        float scale = ZoomLayout.getScale(getApplicationContext());
        // A scale of 0 skips resizing; otherwise e.g. 1.2 with a QVGA ratio of 0.9 becomes 1.08
        // and is applied to the view and then its children.
        if (scale != 0) {
            if (this.needRatioWhenQVGA())
                scale *= this.ratioForQVGAIfNeeds();

            ZoomLayout.applyZoom(view, scale, null);
            ZoomLayout.zoomChildren(view, scale);
        }
    }
}
