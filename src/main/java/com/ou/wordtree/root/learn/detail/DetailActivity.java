/*
 * Shows a swipeable run of word pages for the word ids passed in the launching intent, starting at
 * a given index, and drives study actions around whichever page the pager reports as shown. Pages
 * are built by createPageView and filled by bindPageView through the page data source, which loads
 * the StudyItem for a position on its first bind and caches it in the words array. When a page is
 * shown, the page listener updates the current word and index, the footer buttons and menu star,
 * queued pronunciation, review and plan records, and the auto-roll countdown. Auto-roll pairs the
 * pager's auto scroll with a DelayedRunner that runs ShowNextTask, while sound playback,
 * recording, contrast and the dictionary and settings popups pause that runner through
 * stopRollPlayer and try to resume it through resumeRollIfIdle. Daily quotas are checked and
 * counted before pronunciation and dictionary use, and NotificationCenter events refresh pages or
 * drop cached word details.
 */
package com.ou.wordtree.root.learn.detail;

import app.ad.config.AdConfig;
import adslot.AdSlotManager;
import adslot.AdSlots;
import app.dialog.Dialogs;
import app.dialog.WatchAdFlag;
import audio.queue.SoundQueuePlayer;
import app.ads.AdManager;
import app.ads.AdHost;
import app.legacy.BookManager;
import app.card.CardTypes;
import app.torrerix.TorrerixWord;
import app.torrerix.TorrerixWordUtilsKt;
import brivimex.BriviMexLauncher;
import word.BaseWordManager;
import kotlin.Unit;
import guide.GuideLauncher;
import refresh.ListProvider;
import app.sound3.SoundUtilsKt;
import app.quota.DailyCounter;
import app.quota.LimitChecker;
import reward.RewardAdManager;
import timer.DelayedRunner;
import speech.RecognitionListener;
import speech.SpeechManager;
import app.ui.util.NotificationCenter;
import app.ui.util.PermissionHelper;
import app.ui.util.TagDataStore;
import app.ui.util.VersionUpdater;
import app.util2.AnalyticsUtils;
import app.util2.ColorUtils;
import utils.PendingFlusher;
import app.util2.ThreadUtils;
import app.util2.ToastUtils;
import worddetail.WordDetailSheet;
import wordinfo.WordInfoSheet;
import app.quiz.result.StudyItem;
import app.quiz.result.WordDetail;

import com.google.android.gms.ads.LoadAdError;
import com.ou.android.ads.InterstitialAdManager;
import com.ou.android.ads.LoggingAdListener;
import com.ou.android.ads.RewardedVideoAdManager;
import com.ou.android.common.AutoPagingScrollView;
import com.ou.android.customui.AlertView;
import com.ou.android.customui.slide.SlideViewManager;
import com.ou.android.debug.DebugFlags;
import com.ou.android.debug.DebugLog;
import com.ou.wordtree.R;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.managers.TutorialHelper;
import com.ou.wordtree.managers.WordManager;
import com.ou.wordtree.managers.plan.DayOf;
import com.ou.wordtree.managers.plan.Plan;
import com.ou.wordtree.managers.servercfg.AppCfgManager;
import com.ou.wordtree.managers.sharedata2.ComposeMemoActivity;
import com.ou.wordtree.managers.sharedata2.sharememomanager.ShareMemoManager2;
import com.ou.wordtree.managers.speech.recorder.RecordingView;
import com.ou.wordtree.root.learn.detail.dict.DictView;
import com.ou.wordtree.root.onlinesearch.OnlineSearchWordsActivity;
import com.ou.wordtree.root.setting.reclaimword.ReclaimWordActivity;
import com.ou.wordtree.root.test.start.TestStartActivity;
import com.ou.wordtree.util.SettingManager;
import com.sha.sheet.ActionItem;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in onCreate as an observer for four notification names, all handled in onNotified at
 * the end of the class.
 */
public class DetailActivity extends BaseActivity implements NotificationCenter.Observer {
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_detail;
    }

    /**
     * Non-members get true only while isFavorite is false, so the value loadFavoriteState returned
     * in onCreate decides the load; members always get false.
     */
    @Override
    protected boolean needLoadRewardedVideoAds() {
        LimitChecker limits = LimitChecker.Companion.getInstance();
        if (limits.isNotMember()) {
            return !isFavorite;
        }
        return false;
    }

    @Override
    protected boolean needCheckKilledRestart() {
        return false;
    }

    /**
     * Passed as the last argument of infoView.bindSettings when the settings popup is first built;
     * subclasses can override it to return false.
     */
    protected boolean canShowInfo() {
        return true;
    }

    /**
     * Both are taken out of TagDataStore in onCreate; only when both are set does each shown page
     * mark its word learned in this plan for this day.
     */
    protected DayOf dayOf;
    protected Plan plan;

    /**
     * Page opened first: read from the intent, then replaced by the saved instance state when the
     * activity is recreated.
     */
    private int initWordIndex;

    /**
     * words is parallel to wordIds, so words[i] is the StudyItem for wordIds[i]. The array is
     * created with the same length on the first bindPage and filled one slot per bound page, so
     * slots stay null until their page has been bound.
     */
    protected StudyItem[] words;
    protected int[] wordIds;

    /**
     * Both are set together in onPageShown and then read by the footer, menu, recording and
     * notification handlers.
     */
    protected StudyItem currentWord;
    protected int currentIndex;
    /**
     * Set to the shown page only when that page implements ListProvider; its list scroll position
     * is saved in onStop and restored in onStart and around loop-mode refreshes.
     */
    protected ListProvider currentPageView;
    protected SubTitleView subTitleView;
    private AutoPagingScrollView pagingView;
    private FooterBar footerBar;
    private DictView dictView;

    /**
     * Read from settings in onCreate and changed by the info popup. autoPronounce holds the
     * hide-translation value, while showWordTitle and showExampleSentences decide whether
     * speakPage queues the title and the example sections.
     */
    private boolean autoPronounce;
    private boolean showWordTitle;
    private boolean showExampleSentences;
    private boolean loopMode;

    /**
     * textSize holds the play interval and is used as the roll delay; exampleFontSize holds the
     * pronunciation count setting, which speakPage uses as the number of title plays;
     * wordFontSize, pronFontSize and readingSpeed hold the speed, gap and detail style settings
     * and are handed back to the info popup.
     */
    private int textSize;
    private int wordFontSize;
    private int exampleFontSize;
    private int pronFontSize;
    private int readingSpeed;

    private MenuItem iconFavorite;

    /**
     * Result of loadFavoriteState; it gates the rewarded video load in needLoadRewardedVideoAds
     * and the one-time dictionary tip in showDictTipIfNeeded.
     */
    private boolean isFavorite;

    /**
     * Chooses the pair of dismiss animations returned by getBackAnimIds.
     */
    private boolean isFromDownToUp;
    private AlertView helpView;

    private DetailInfoView infoView;

    protected SoundQueuePlayer speechPlayer;
    protected SpeechManager speechManager;

    protected SlideViewManager recordSlider;
    protected RecordingView recordingView;

    /**
     * Pending last-page action-menu task and the number of times it has run; a count above zero
     * stops onPageShown from scheduling it again for the life of this activity.
     */
    private Runnable autoAdvanceTask;
    private int autoAdvanceCount;
    /**
     * Navigation bar state saved by the record slider's onClose and restored by onOpen or
     * onDestroy. The values -1 and null mean nothing is saved, which keeps the first saved value
     * until it is restored.
     */
    private int savedNavBarColor = -1;
    private int savedDecorVisibility = -1;
    private Boolean savedContrastEnforced = null;
    /**
     * First visible row and its top offset in the current page's list, written by saveListScroll
     * and applied by restoreListScroll.
     */
    private int savedListPosition = 0;
    private int savedListTop = 0;
    /**
     * True only while refreshPages is running, so page callbacks raised by the refresh itself skip
     * speakPage and leave the auto-advance task untouched.
     */
    private boolean isRefreshing = false;
    /**
     * True between startAutoRoll and stopAutoRoll; the roll button toggles on it and onPageShown
     * reads it to pause the timer while a page's sound is already playing.
     */
    private boolean isAutoRolling = false;
    private boolean isInfoShowing = false;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread; it carries only the auto-advance task.
     */
    private Handler handler = new Handler();

    /**
     * rollController times the gap between auto-rolled pages: startAutoRoll sets its delay to
     * textSize and schedules showNextTask, stopRollPlayer and resumeRollIfIdle pause and resume
     * it, and stopAutoRoll cancels it. onDestroy sets both fields to null.
     */
    DelayedRunner rollController = new DelayedRunner();
    ShowNextTask showNextTask = new ShowNextTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The extras must carry the id array; the dictionary result handler in showDictionary
        // builds these same two keys for a new instance, with a single id and index 0.
        wordIds = bundle.getIntArray("KeyWord_Ids_Array");
        initWordIndex = bundle.getInt("KeyInit_Word_index");
        isFromDownToUp = bundle.getBoolean("Key_Flg_IS_FROM_DOWN_TO_UP");

        // take is called with false to test the stored value's type and with true only when it is
        // a Plan or DayOf, so a value of any other type is never taken with true.
        Object objPlan = TagDataStore.Companion.getInstance().take("KEY_PLAN", false);
        if (objPlan instanceof Plan) {
            this.plan = (Plan) TagDataStore.Companion.getInstance().take("KEY_PLAN", true);
        }
        Object objDayOf = TagDataStore.Companion.getInstance().take("KEY_DAYOF", false);
        if (objDayOf instanceof DayOf) {
            this.dayOf = (DayOf) TagDataStore.Companion.getInstance().take("KEY_DAYOF", true);
        }

        // A saved index written by onSaveInstanceState overrides the intent's start index, so a
        // recreated screen returns to the page that was showing.
        if (savedInstanceState != null && savedInstanceState.containsKey("KeyInit_Word_index")) {
            initWordIndex = savedInstanceState.getInt("KeyInit_Word_index");
        }

        pagingView = findViewById(R.id.wordPagingView);
        subTitleView = findViewById(R.id.subTitleView);
        footerBar = findViewById(R.id.footerBar);

        // With fewer than two words there is no other page to roll to, so the roll button starts
        // disabled; onPageShown keeps it that way for one word.
        if (wordIds.length < 2) {
            footerBar.getBtnRoll().setEnabled(false);
        }
        footerBar.setListener(footerListener);

        // The play interval setting becomes the roll delay held in textSize.
        textSize = SettingManager.getInstance().getPlayInterval();

        LimitChecker.Companion limits = LimitChecker.Companion;

        // Each flag is true only when the LimitChecker check allows the feature and the matching
        // setting is on: autoPronounce pairs the hide-translation check with its setting, the
        // other two pair the pronunciation check with the title and example auto-pronounce
        // settings.
        autoPronounce = limits.getInstance().checkHideTransAllowed(false, null) && SettingManager.getInstance().getHideTranslation();
        showWordTitle = limits.getInstance().checkPronunciationAllowed(false, null) && SettingManager.getInstance().getAutoPronounce();
        showExampleSentences = limits.getInstance().checkPronunciationAllowed(false, null) && SettingManager.getInstance().getAutoPronounceEx();

        wordFontSize = SettingManager.getInstance().getPronSpeed();
        exampleFontSize = SettingManager.getInstance().getPronTimes();
        pronFontSize = SettingManager.getInstance().getPronGap();

        readingSpeed = SettingManager.getInstance().getDetailStyle();
        loopMode = SettingManager.getInstance().getRollRepeat();

        // The pager gets one page per id, opens at initWordIndex, and loops when the roll-repeat
        // setting is on; bindPage and onPageShown both index into arrays of this same length.
        pagingView.setDataSource(pageDataSource);
        pagingView.setListener(pageListener);
        pagingView.setPageCount(wordIds.length);
        pagingView.setCurPage(initWordIndex);
        pagingView.setLoopMode(loopMode);

        // Built only once per instance; onDestroy stops it and sets the field to null, which is
        // why speakPage's delayed task and resumeRollIfIdle check it for null.
        if (speechPlayer == null) {
            this.speechPlayer = new SoundQueuePlayer();
            speechPlayer.setListener(speechListener);
        }

        // SpeechManager is a shared instance, so this screen installs its own recognition listener
        // here and onDestroy removes it only while it is still the installed one.
        speechManager = SpeechManager.Companion.getInstance();
        speechManager.setListener(recognitionListener);
        // Forwards the talking state reported during recording to the recording view's talking
        // indicator.
        speechManager.setTalkingCallback(talking -> setRecordingTalking((Boolean) talking));

        initRecordingViews();

        // Non-members also ask RewardAdManager to load ads here.
        if (!limits.getInstance().isMember()) {
            RewardAdManager.Companion.getInstance().loadAds(null);
        }

        // Must run after subTitleView has been found, because loadFavoriteState anchors the
        // tutorial on the subtitle's star button.
        isFavorite = loadFavoriteState();

        // Runs after isFavorite is set, since the tip is scheduled only while that flag is false.
        showDictTipIfNeeded();

        // The banner and the interstitial are set up only when DebugFlags reports a debug build
        // and the user is not a member.
        if (DebugFlags.isDebugBuild() && limits.getInstance().isNotMember()) {
            setupBannerAd();
            showRewardedVideo();
        }

        NotificationCenter.getInstance().addObserver("Detail_Item_Visible_Order_Changed", this);
        NotificationCenter.getInstance().addObserver("Word_status_Changed_In_Database_or_Sandbox", this);
        NotificationCenter.getInstance().addObserver(BookManager.getChangeNotification(), this);
        NotificationCenter.getInstance().addObserver(ShareMemoManager2.notificationName(), this);
        loadAdSlotA();
        loadAdSlotB();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //setup media volume control to handle the volume buttons when in DetailActivity
        openVolume();

        // Turned on here and off again in onStop, so it applies only while the screen is started.
        setVolumeControlMedia(true);

        // Applies the scroll position saved by the last onStop to the current page's list; nothing
        // happens before a ListProvider page has been shown.
        restoreListScroll();

        // Members never get the reward button. For others, true passes on whether a rewarded video
        // is loaded, and setFooterAdVisible hides the button anyway outside debug builds.
        if (LimitChecker.Companion.getInstance().isNotMember()) {
            setFooterAdVisible(RewardedVideoAdManager.getInstance().isLoaded());
        } else {
            setFooterAdVisible(false);
        }
    }

    @Override
    protected String getNavigationTitle() {
        return currentWord != null ? currentWord.getSpelling() : "";
    }

    /**
     * Wraps the pager refresh with isRefreshing so that an onPageShown raised synchronously during
     * the refresh skips speakPage and the auto-advance logic. A callback that arrives after the
     * refresh returns sees the flag false again.
     */
    protected void refreshPages() {
        isRefreshing = true;
        if (pagingView != null) {
            pagingView.refreshPages();
        }
        isRefreshing = false;
    }

    /**
     * Outside debug builds the reward button is always hidden whatever the argument. In debug
     * builds true shows it only while a rewarded video is loaded, and false hides it.
     */
    protected void setFooterAdVisible(boolean forced) {
        if (!DebugFlags.isDebugBuild()) {
            footerBar.setAdGoldVisible(false);
            return;
        }
        if (footerBar != null) {
            if (forced) {
                footerBar.setAdGoldVisible(RewardedVideoAdManager.getInstance().isLoaded());
            } else {
                footerBar.setAdGoldVisible(forced);
            }
        }
    }

    /**
     * Does nothing when the word manager holds no words at all. The DictView is built on first use
     * and kept; its listener pauses the roll while the panel is shown, tries to resume it and
     * releases the view when hidden, and opens a new DetailActivity for a chosen result.
     */
    protected void showDictionary(String word) {
        if (!BaseWordManager.Companion.getInstance().hasAnyWord()) {
            return;
        }
        if (dictView == null) {
            dictView = new DictView(this);
            dictView.setRootView((RelativeLayout) getRootView());
            dictView.setListener(new DictView.DictListener() {
                @Override
                public void onHidden() {
                    resumeRollIfIdle();
                    dictView.release();
                }

                @Override
                public void onShown() {
                    stopRollPlayer();
                }

                @Override
                public void onResult(StudyItem item) {
                    dictView.hide();

                    // The new screen gets a one-element id array and index 0, so it has a single
                    // page and its roll button starts disabled.
                    Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
                    int[] idxArray = {item.getWordId()};
                    intent.putExtra("KeyWord_Ids_Array", idxArray);
                    intent.putExtra("KeyInit_Word_index", 0);
                    startActivity(intent);
                }

            });
        }

        LimitChecker.Companion limits = LimitChecker.Companion;
        // The limit is checked before anything is counted; when it refuses, the day's count stays
        // unchanged and no search runs. An allowed lookup adds one DictShow before searching.
        if (!limits.getInstance().checkDictShowLimit(true, null)) {
            return;
        }
        DailyCounter dailyCounter = DailyCounter.Companion.getInstance();
        dailyCounter.increment(DailyCounter.CountType.DictShow);

        dictView.searchWord(word);
    }


    @Override
    protected int getBottomNavigationBgColor() {
        return ColorUtils.getColor(this, R.color.mainBackColor);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the pager's current page under the same key onCreate reads back from
        // savedInstanceState.
        int index = pagingView.getCurPage();
        outState.putInt("KeyInit_Word_index", index);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Stops the roll and drops any pending last-page menu so neither fires while the screen is
        // hidden; the list scroll saved here is put back in onStart.
        stopAutoRoll();
        cancelAutoAdvance();
        setVolumeControlMedia(false);
        saveListScroll();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail, menu);
        // Kept for updateFavoriteIcon, which swaps its star icon; it is null until the options
        // menu has been created.
        iconFavorite = menu.findItem(R.id.menu_favorite);
        return true;
    }

    @Override
    protected int[] getBackAnimIds() {
        // Screens opened with the down-to-up flag leave with their own two dismiss animations;
        // others use the base class pair.
        if (isFromDownToUp) {
            return new int[]{R.anim.act_out_l2r_dismiss_0, R.anim.act_out_u2d_dismiss_1};
        } else {
            return super.getBackAnimIds();
        }
    }

    @Override
    protected void onDestroy() {
        if (infoView != null) {
            infoView.setListener(null);
            infoView = null;
        }

        // The sound listener field is cleared, then the player is stopped and released, so its
        // queue cannot call back into this screen.
        speechListener = null;
        if (speechPlayer != null) {
            speechPlayer.stopAll();
            speechPlayer = null;
        }

        if (speechManager != null) {
            if (speechManager.getListener() == recognitionListener) {
                speechManager.setListener(null);
            }

            speechManager.stopPlayback();
            speechManager.stopRecording();
        }

        // Restores any navigation bar color, system UI flags and contrast setting that the record
        // slider's onClose saved, using the same -1 and null markers as onOpen, then resets them.
        final int sdk = Build.VERSION.SDK_INT;

        if (savedNavBarColor != -1) {
            getWindow().setNavigationBarColor(savedNavBarColor);
            savedNavBarColor = -1;
        }
        if (sdk >= Build.VERSION_CODES.O && savedDecorVisibility != -1) {
            getWindow().getDecorView().setSystemUiVisibility(savedDecorVisibility);
            savedDecorVisibility = -1;
        }
        if (sdk >= Build.VERSION_CODES.Q && savedContrastEnforced != null) {
            getWindow().setNavigationBarContrastEnforced(savedContrastEnforced);
            savedContrastEnforced = null;
        }

        // The roll is cancelled before rollController and showNextTask are set to null;
        // stopRollPlayer, resumeRollIfIdle and stopAutoRoll all check rollController for null
        // afterwards.
        stopAutoRoll();
        rollController = null;
        showNextTask = null;
        subTitleView = null;
        footerListener = null;

        if (footerBar != null) {
            footerBar.setListener(null);
        }
        footerBar = null;

        pageDataSource = null;
        pageListener = null;
        if (pagingView != null) {
            pagingView.setDataSource(null);
            pagingView.setListener(null);
        }
        pagingView = null;
        currentPageView = null;

        // Releases the dictionary view, whether it was built by showDictionary or by the one-time
        // tip.
        if (dictView != null) {
            dictView.release();
            dictView = null;
        }

        wordViewListener = null;
        super.onDestroy();
    }

    /**
     * Back closes the first open panel in this order: dictionary, info popup, help view. Only when
     * none was open does the key reach the base class, and other keys always go there.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (dictView != null && dictView.isPanelShown()) {
                dictView.hide();
                handled = true;
            } else if (infoView != null && infoView.dismissPopup()) {
                handled = true;
            } else if (helpView != null && helpView.isPanelShown()) {
                helpView.hide();
                handled = true;
            }
        }
        if (handled) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The favorite item toggles the star and then still falls through to the base handler; search
     * and the pop menu return true and consume the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_favorite) {
            toggleFavorite();
        } else if (itemId == R.id.menu_search) {
            popToActivity(OnlineSearchWordsActivity.class, false);
            return true;
        } else if (itemId == R.id.menu_detail_pop) {
            AnalyticsUtils.logEvent("DetailPopMenuTapped");
            showActionMenu();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * A process resume restarts the roll only when resumeRollIfIdle finds nothing else active; a
     * suspend just pauses the roll timer.
     */
    @Override
    protected void onProcessResume() {
        super.onProcessResume();

        resumeRollIfIdle();
    }

    @Override
    protected void onProcessSuspend() {
        super.onProcessSuspend();
        stopRollPlayer();
    }

    /**
     * Set by onRewardAdEncouraged between the show and hide callbacks; onRewardAdHide reports the
     * close to RewardAdManager only when it is true, so a video closed without the reward callback
     * reports nothing.
     */
    private boolean rewardAdWatched = false;

    /**
     * Pauses the screen like a process suspend, hides the reward button while the video plays, and
     * clears rewardAdWatched for this showing.
     */
    @Override
    protected void onRewardAdShow() {
        super.onRewardAdShow();

        onProcessSuspend();
        setFooterAdVisible(false);
        rewardAdWatched = false;
    }

    /**
     * Resumes like a process return and shows the reward button again if another video has already
     * loaded.
     */
    @Override
    protected void onRewardAdHide() {
        super.onRewardAdHide();

        onProcessResume();
        setFooterAdVisible(RewardedVideoAdManager.getInstance().isLoaded());
        if (rewardAdWatched) {
            RewardAdManager.Companion.getInstance().onRewardClosed(null);
        }
    }

    /**
     * Members return at once. For others the button is shown and, one second later, the reward
     * message is requested, unless the dictionary panel is open at that moment, in which case only
     * a toast appears.
     */
    @Override
    protected void onRewardAdLoaded() {
        super.onRewardAdLoaded();
        if (!LimitChecker.Companion.getInstance().isNotMember()) {
            return;
        }

        setFooterAdVisible(true);
        ThreadUtils.runDelayed(1.0f, new Runnable() {
            @Override
            public void run() {
                if (dictView != null && dictView.isPanelShown()) {
                    ToastUtils.showToast("Cancel...showRewardedVideoAdInstruction..");
                } else {
                    requestWatchAdReward();
                }
            }
        });
    }

    @Override
    protected void onRewardAdEncouraged() {
        super.onRewardAdEncouraged();
        rewardAdWatched = true;
        AnalyticsUtils.logEvent("WatchedAd");
    }

    /**
     * Forwards permission results so PermissionHelper can finish pending checks, such as the
     * record check in onRecord.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.Companion.getInstance().onPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The refresh is posted through the pager view, so it runs later on the UI thread instead of
     * inside onRestart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (pagingView != null) {
            pagingView.post(this::onRestartRefresh);
        }
    }

    private void onRestartRefresh() {
        refreshPages();
    }


    /**
     * Run by rollController when the delay ends; it moves to the UI thread, scrolls on while a
     * later page exists, keeps scrolling past the end in loop mode, and otherwise stops the roll.
     * Example with 5 ids: at currentIndex 3 it scrolls; at index 4 it scrolls only in loop mode,
     * and without loop it stops the roll.
     */
    private class ShowNextTask implements Runnable {
        @Override
        public void run() {
            DetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentIndex < wordIds.length - 1) {
                        DebugLog.logDebug("showNext>>>___runOnUiThread...showingWordIndex:" + currentIndex);
                        pagingView.startAutoScroll();
                    } else if (loopMode) {
                        pagingView.startAutoScroll();
                    } else {
                        stopAutoRoll();
                    }
                }
            });
        }
    }

    /**
     * The cast needs the view to be a DetailView as built by createPageView. Every example flag is
     * set to true, the page listener is attached, and the word is loaded with its position label
     * and page index.
     */
    protected void bindPageView(View view, StudyItem wordItem, String sequence, int pageIndex) {
        DetailView theView = (DetailView) view;
        theView.setListener(wordViewListener);
        theView.setExampleFlags(true, true, true, true);
        theView.loadWord(wordItem, sequence, pageIndex);
    }

    protected ViewGroup createPageView() {
        return new DetailView(this);
    }

    //
    // 封装 view 的生成 createPageView 和显示数据的取值 bindPage
    //
    private AutoPagingScrollView.PageDataSource pageDataSource = new AutoPagingScrollView.PageDataSource() {

        // Example: position 2 of 10 ids loads wordIds[2] on its first bind only and labels the
        // page 3/10. A lookup result is stored as returned, so a null one is looked up again on
        // the next bind.
        @Override
        public void bindPage(View view, int position) {
            if (words == null) {
                words = new StudyItem[wordIds.length];
            }

            // words are loaded lazily, page by page
            if (words[position] == null) {
                int wordId = wordIds[position];
                words[position] = WordManager.getInstance().findWordById(wordId);
            }


            StudyItem word = words[position];
            String sequence = String.valueOf(position + 1) + "/" + wordIds.length;
            bindPageView(view, word, sequence, position);
        }

        @Override
        public ViewGroup createPageView() {
            return DetailActivity.this.createPageView();
        }
    };

    //
    // 处理各种事件
    //
    private DetailView.DetailListener wordViewListener = new DetailView.DetailListener() {
        // Looks up the entry list for the page's cached word; when exampleIndex is inside that
        // list and the chosen entry has at least one related entry, BriviMexLauncher is opened
        // with its headword and those entries, otherwise nothing happens.
        @Override
        public void onDeleteItem(int pageIndex, int exampleIndex, StudyItem word) {
            List briviMex = TorrerixWordUtilsKt.getBriviMexByEntry(words[pageIndex]);

            if (briviMex != null && briviMex.size() > exampleIndex) {
                TorrerixWord torrerixWord = (TorrerixWord) briviMex.get(exampleIndex);

                List entries = TorrerixWordUtilsKt.getRelatedEntries(torrerixWord);

                if (entries != null && entries.size() > 0) {
                    BriviMexLauncher.launch(DetailActivity.this, torrerixWord.getHeadword(), entries);
                }
            }
        }

        // Does nothing while the activity is locked; otherwise opens ComposeMemoActivity for the
        // word id of that page.
        @Override
        public void onItemClicked(int pageIndex) {
            if (isLockActivity()) {
                return;
            }

            Intent intent = new Intent(DetailActivity.this, ComposeMemoActivity.class);
            intent.putExtra("KEY_WORD_IDX", words[pageIndex].getWordId());

            startActivity(intent);
        }

        @Override
        public void onWordTapped(String word) {
            showDictionary(word);
        }

        // The passed word is only checked for null; openWordInfoShare then works on currentWord,
        // the word of the page last shown.
        @Override
        public void onFavouriteItem(int pageIndex, int exampleIndex, StudyItem word) {
            if (!isLockActivity() && word != null) {
                openWordInfoShare();
            }
        }

        // Opens the reclaim screen for currentWord; the word argument is not used.
        @Override
        public void onActionItem(StudyItem word) {
            openReclaimWord();
        }

        @Override
        public void onPlayAudio(int pageIndex, int exampleIndex, CardTypes.CardSection section) {
            // check and count the daily pronunciation quota
            if (section == CardTypes.CardSection.title) {
                // The title uses the free-remaining check and counts as WordPron; every other
                // section uses the example limit and counts as ExamplePron. A refused check
                // returns before anything is counted or played.
                if (!LimitChecker.Companion.getInstance().checkFreeRemaining(true)) {
                    return;
                }
                DailyCounter dailyCounter = DailyCounter.Companion.getInstance();
                dailyCounter.increment(DailyCounter.CountType.WordPron);
            } else {
                if (!LimitChecker.Companion.getInstance().checkExamplePronLimit(true, null)) {
                    return;
                }
                DailyCounter dailyCounter = DailyCounter.Companion.getInstance();
                dailyCounter.increment(DailyCounter.CountType.ExamplePron);
            }

            speechPlayer.stopAll(); // 先打断上一个发音
            // Reads the cached word of that page; playWithId tags the sound with the section and
            // page index, which speechListener receives back. Sections other than the title and
            // three examples play nothing, and PendingFlusher.flush runs in every case that
            // reaches this point.
            final WordDetail wordDetails = words[pageIndex].getWordDetail();

            if (wordDetails != null) {
                switch (section) {
                    case title:
                        speechPlayer.playWithId(wordDetails.getWordId(), SoundUtilsKt.toStoredTitle(wordDetails.getWordText()), section, pageIndex);
                        break;
                    case ex0:
                        speechPlayer.playWithId(wordDetails.getWordId(), wordDetails.getExampleEn1(), section, pageIndex);
                        break;
                    case ex1:
                        speechPlayer.playWithId(wordDetails.getWordId(), wordDetails.getExampleEn2(), section, pageIndex);
                        break;
                    case ex2:
                        speechPlayer.playWithId(wordDetails.getWordId(), wordDetails.getExampleEn3(), section, pageIndex);
                        break;
                    default:
                        break;
                }
            }
            PendingFlusher.flush();
        }
    };

    private AutoPagingScrollView.PageListener pageListener = new AutoPagingScrollView.PageListener() {
        @Override
        public void onPageShown(int pageIndex) {
            DebugLog.logDebug("didShowPage:" + pageIndex);
            // Returns before any update while no page has been bound, since the words array only
            // exists after the first bindPage.
            if (words == null) {
                return;
            }
            // 声音自动播放控制
            if (currentIndex != pageIndex) {
                // Moving to a different page stops SpeechManager playback and recording from the
                // previous one; showing the same index again, as after a refresh, leaves them
                // running.
                if (speechManager != null) {
                    speechManager.stopPlayback();
                    speechManager.stopRecording();
                }
            }
            // A page that is not a ListProvider leaves currentPageView pointing at the previously
            // shown one.
            View pageViewItem = pagingView.getPageAt(pageIndex);
            if (pageViewItem != null && pageViewItem instanceof ListProvider) {
                currentPageView = (ListProvider) pageViewItem;
            }

            currentIndex = pageIndex;

            StudyItem wordItem = words[pageIndex];
            currentWord = wordItem;
            subTitleView.setWord(wordItem);

            // Preloads sounds two pages either side of the new index, so currentIndex must already
            // be set.
            preloadPronunciations(2);

            refreshTitle();
            updateFavoriteIcon();
            updatePrevNextButtons();

            // The contrast button follows whether SpeechManager can handle this word; a word with
            // no text disables it.
            String word = currentWord.getWord();
            if (word != null) {
                footerBar.getBtnContrast().setEnabled(SpeechManager.Companion.getInstance().isAvailable(word));
            } else {
                footerBar.getBtnContrast().setEnabled(false);
            }

            // Reloads the interval and, only while a roll is scheduled, restarts the countdown so
            // each newly shown page gets a full textSize delay, including pages reached by a
            // manual swipe during a roll.
            textSize = SettingManager.getInstance().getPlayInterval();
            if (rollController.isScheduled()) {
                rollController.cancel();
                rollController.setDelay(textSize);
                rollController.schedule(showNextTask);
            }

            // Queues this page's auto pronunciation; speakPage itself returns early while a
            // refresh is running.
            speakPage(currentIndex);

            // Every shown page records a review for its word, and with both plan and day set also
            // marks it learned in the plan.
            wordItem.recordReview();

            if (plan != null && dayOf != null) {
                plan.markLearned(wordItem.getWordId(), dayOf);
            }

            // Roll button rules: off on the last page without loop, and the roll stops there; on
            // for more than one word when no recording or playback is active; off otherwise.
            // Example: 3 ids without loop disable it at index 2, while index 1 with idle speech
            // enables it.
            if (!loopMode && currentIndex == wordIds.length - 1) {
                footerBar.getBtnRoll().setEnabled(false);
                stopAutoRoll();
            } else if (wordIds.length > 1) {
                if (speechManager == null || !speechManager.isRecording() && !speechManager.isPlaying()) {
                    footerBar.getBtnRoll().setEnabled(true);
                } else {
                    footerBar.getBtnRoll().setEnabled(false);
                }
            } else {
                footerBar.getBtnRoll().setEnabled(false);
            }

            // While rolling, a page whose sound queue is already playing pauses the roll timer;
            // speechListener resumes it once the queue empties.
            if (isAutoRolling && speechPlayer != null && speechPlayer.isPlaying()) {
                stopRollPlayer();
            }

            // Outside loop mode and refresh, the first arrival on the last page of a multi-word
            // list schedules the action menu after two seconds; showing any other page cancels a
            // pending one, so swiping back within two seconds prevents it.
            if (!loopMode && !isRefreshing) {
                if (words.length > 1 && pageIndex == words.length - 1 && autoAdvanceCount == 0) {
                    scheduleAutoAdvance();
                } else {
                    cancelAutoAdvance();
                }
            }

            AnalyticsUtils.logEventWithKey("StudyWord", "word", wordItem.getWord());
            if (plan != null) {
                AnalyticsUtils.logEventWithKey("planStudyWord", "word", wordItem.getWord());
            }
        }


        // Restarts the countdown through restartRollPlayer, which does nothing when no roll is
        // scheduled.
        @Override
        public void onPageEnd() {
            restartRollPlayer();
        }
    };

    private FooterBar.FooterListener footerListener = new FooterBar.FooterListener() {
        // Returns null as the Unit result for the permission callback; recording starts only when
        // the current word has text.
        private Unit startRecording() {
            if (speechManager != null) {
                if (currentWord != null && currentWord.getWord() != null) {
                    String word = currentWord.getWord();
                    speechManager.startRecording(word);
                }
            }
            return null;
        }

        // The popup and its listener are built on first use only, so bindSettings runs once with
        // the values of that moment; later changes come back through the listener into the fields.
        @Override
        public void onInfo(Button button) {
            if (infoView == null) {
                infoView = new DetailInfoView(DetailActivity.this);
                infoView.setListener(new DetailInfoView.DetailInfoListener() {
                    @Override
                    public void onOrderChanged(int style) {
                        // A style equal to readingSpeed is ignored; any other style is saved, kept
                        // in readingSpeed, and all pages are rebuilt.
                        if (readingSpeed == style) {
                            return;
                        }
                        SettingManager.getInstance().setDetailStyle(style);
                        readingSpeed = style;
                        refreshPages();
                    }

                    @Override
                    public void onActionClick() {
                        infoView.dismissPopup();
                        GuideLauncher.open(DetailActivity.this);
                    }

                    // Saves all seven values, copies them into the fields that speakPage and the
                    // roll read, sets the new roll delay, and tries to resume the roll. The pager
                    // is rebuilt only when loop mode changed, with the list scroll saved before
                    // and restored after.
                    @Override
                    public void onSettingsChanged(boolean autoPron, boolean autoPronEx, boolean rollRepeat,
                                                      int playInterval, int pronSpeed, int pronTimes, int pronGap) {
                        SettingManager.getInstance().setAutoPronounce(autoPron);
                        SettingManager.getInstance().setAutoPronounceEx(autoPronEx);
                        SettingManager.getInstance().setPronSpeed(pronSpeed);
                        SettingManager.getInstance().setPronTimes(pronTimes);
                        SettingManager.getInstance().setPronGap(pronGap);
                        SettingManager.getInstance().setRollRepeat(rollRepeat);
                        SettingManager.getInstance().setPlayInterval(playInterval);
                        SettingManager.getInstance().save(getApplicationContext());
                        showWordTitle = autoPron;
                        showExampleSentences = autoPronEx;
                        wordFontSize = pronSpeed;
                        exampleFontSize = pronTimes;
                        pronFontSize = pronGap;
                        loopMode = rollRepeat;
                        textSize = playInterval;
                        rollController.setDelay(textSize);
                        isInfoShowing = false;
                        resumeRollIfIdle();
                        if (pagingView.isLoopMode() != loopMode) {
                            pagingView.setLoopMode(loopMode);
                            saveListScroll();
                            refreshPages();
                            restoreListScroll();
                        }
                        // Shows again the ad view that onInfo hid when the popup opened.
                        View adView = (ViewGroup) DetailActivity.this.getRootView().findViewById(R.id.adView);
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only a changed hide-translation value is saved and kept in autoPronounce,
                    // and the pages are rebuilt to apply it.
                    @Override
                    public void onEnabledChanged(boolean hide) {
                        if (autoPronounce == hide) {
                            return;
                        }
                        SettingManager.getInstance().setHideTranslation(hide);
                        autoPronounce = hide;
                        refreshPages();
                    }
                });
                infoView.bindSettings(autoPronounce, showWordTitle, showExampleSentences, loopMode, textSize,
                        wordFontSize, exampleFontSize, pronFontSize, readingSpeed, canShowInfo());
            }
            // Opening the popup pauses the roll and hides the ad view; onSettingsChanged shows the
            // ad view again.
            isInfoShowing = true;
            infoView.showPopup(button);
            stopRollPlayer();
            View adView = (ViewGroup) DetailActivity.this.getRootView().findViewById(R.id.adView);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }

        // Tapping while recording stops it; otherwise recording starts only after PermissionHelper
        // confirms the record permission.
        @Override
        public void onRecord(Button button) {
            if (speechManager != null && speechManager.isRecording()) {
                speechManager.stopRecording();
            } else {
                PermissionHelper.Companion.getInstance().checkRecord(DetailActivity.this, null, () -> startRecording());
            }
        }

        // Stops the roll fully before showing the rewarded video.
        @Override
        public void onAdGold(Button button) {
            stopAutoRoll();
            RewardedVideoAdManager.getInstance().showAd();
        }

        // Both buttons pass false to the pager; updatePrevNextButtons disables them at the ends
        // outside loop mode.
        @Override
        public void onPrev(Button button) {
            pagingView.showPrevPage(false);
        }

        @Override
        public void onNext(Button button) {
            pagingView.showNextPage(false);
        }

        // Toggles: stops SpeechManager playback if it is playing, otherwise starts a contrast for
        // the current word when it has text.
        @Override
        public void onContrast(Button button) {
            if (speechManager != null && speechManager.isPlaying()) {
                speechManager.stopPlayback();
            } else {
                if (currentWord != null && currentWord.getWord() != null) {
                    String word = currentWord.getWord();
                    speechManager.startContrast(word);
                }
            }
        }

        // Toggles on isAutoRolling, which startAutoRoll sets and stopAutoRoll clears.
        @Override
        public void onRoll(Button button) {
            if (isAutoRolling) {
                stopAutoRoll();
            } else {
                startAutoRoll();
            }
        }
    };

    /**
     * Sound queue callbacks pause the roll when a sound starts and try to resume it when the queue
     * empties, so an auto roll waits for a page's pronunciations to finish.
     */
    private SoundQueuePlayer.Listener speechListener = new SoundQueuePlayer.Listener() {
        @Override
        public void onQueueEmpty(SoundQueuePlayer player) {
            resumeRollIfIdle();
        }

        @Override
        public void onSoundFinished(SoundQueuePlayer player, int pageIndex, String text, CardTypes.CardSection section) {
        }

        @Override
        public void onSoundStarted(SoundQueuePlayer player, int pageIndex, String text, CardTypes.CardSection section) {
            stopRollPlayer();
        }
    };

    private RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onRecordFinished(String word) {
            // Undoes each control change made by onRecordStarted. Roll is enabled without loop
            // only before the last page, and with loop only for more than one word; example: 4 ids
            // without loop leave it disabled at index 3.
            hideRecordingView();
            if (footerBar == null) {
                return;
            }
            footerBar.getBtnRecord().setBackgroundResource(R.drawable.btn_record);
            View btnRoll = footerBar.getBtnRoll();
            boolean rollEnabled = (!loopMode && currentIndex < wordIds.length - 1) || (loopMode && wordIds.length > 1);
            btnRoll.setEnabled(rollEnabled);
            footerBar.getBtnInfo().setEnabled(true);
            footerBar.getBtnAdGold().setEnabled(true);
            footerBar.getBtnContrast().setEnabled(true);
            if (pagingView != null) {
                pagingView.setEnableScrolling(true);
            }
            resumeRollIfIdle();
        }

        @Override
        public void onContrastFinished(String word) {
            // Mirrors onRecordFinished for a contrast: resets the contrast icon and re-enables the
            // controls onContrastStarted disabled, including the record button.
            if (footerBar == null) {
                return;
            }
            footerBar.getBtnContrast().setBackgroundResource(R.drawable.btn_contrast);
            View btnRoll = footerBar.getBtnRoll();
            boolean rollEnabled = (!loopMode && currentIndex < wordIds.length - 1) || (loopMode && wordIds.length > 1);
            btnRoll.setEnabled(rollEnabled);
            footerBar.getBtnInfo().setEnabled(true);
            footerBar.getBtnAdGold().setEnabled(true);
            footerBar.getBtnRecord().setEnabled(true);
            resumeRollIfIdle();
        }

        @Override
        public void onRecordStarted(String word) {
            // Shows the recording slider before the footer check, so the slider state follows the
            // recording even when footerBar is null.
            showRecordingView();
            if (footerBar == null) {
                return;
            }
            // Locks roll, info, reward and contrast buttons and page scrolling while recording;
            // onRecordFinished restores each of them.
            footerBar.getBtnRecord().setBackgroundResource(R.drawable.btn_recording);
            footerBar.getBtnRoll().setEnabled(false);
            footerBar.getBtnInfo().setEnabled(false);
            footerBar.getBtnAdGold().setEnabled(false);
            footerBar.getBtnContrast().setEnabled(false);
            if (pagingView != null) {
                pagingView.setEnableScrolling(false);
            }
            AnalyticsUtils.logEvent("Record");
            stopRollPlayer();
        }

        @Override
        public void onContrastStarted(String word) {
            if (footerBar == null) {
                return;
            }
            // A contrast locks the roll, info, reward and record buttons but, unlike recording,
            // leaves page scrolling on.
            footerBar.getBtnContrast().setBackgroundResource(R.drawable.btn_recording);
            footerBar.getBtnRoll().setEnabled(false);
            footerBar.getBtnInfo().setEnabled(false);
            footerBar.getBtnAdGold().setEnabled(false);
            footerBar.getBtnRecord().setEnabled(false);
            AnalyticsUtils.logEvent("Contrast");
            stopRollPlayer();
        }
    };

    /**
     * Builds the section list from the two flags, then after half a second queues them in order:
     * the title first, then the sections from getExampleSections. Only the first title play uses
     * playWithId with the page index; repeats and examples use playSound. Example: exampleFontSize
     * 3 with both flags on queues title, title, title, ex0, ex1, ex2. Nothing is queued when the
     * word has no detail.
     */
    private void speakPage(final int pageIndex) {
        if (isRefreshing) {
            return;
        }
        final List sections = new ArrayList<>();
        if (showWordTitle) {
            sections.add(CardTypes.CardSection.title);
        }
        if (showExampleSentences) {
            sections.addAll(getExampleSections());
        }
        final WordDetail wordDetail = words[pageIndex].getWordDetail();
        if (wordDetail != null) {
            ThreadUtils.runDelayed(0.5F, new Runnable() {
                @Override
                public void run() {
                    if (speechPlayer == null) {
                        return;
                    }
                    for (int i = 0; i < sections.size(); i++) {
                        CardTypes.CardSection section = (CardTypes.CardSection) sections.get(i);
                        switch (section) {
                            case title: {
                                if (speechPlayer != null) {
                                    speechPlayer.playWithId(wordDetail.getWordId(), SoundUtilsKt.toStoredTitle(wordDetail.getWordText()), section, pageIndex);
                                    // the title is repeated as many times as configured
                                    if (exampleFontSize > 1) {
                                        for (int repeat = 0; repeat < exampleFontSize - 1; repeat++) {
                                            speechPlayer.playSound(wordDetail.getWordId(), SoundUtilsKt.toStoredTitle(wordDetail.getWordText()), section);
                                        }
                                    }
                                }
                                break;
                            }
                            case ex0:
                                speechPlayer.playSound(wordDetail.getWordId(), wordDetail.getExampleEn1(), section);
                                break;
                            case ex1:
                                speechPlayer.playSound(wordDetail.getWordId(), wordDetail.getExampleEn2(), section);
                                break;
                            case ex2:
                                speechPlayer.playSound(wordDetail.getWordId(), wordDetail.getExampleEn3(), section);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes the pending task from the handler and clears the field, so the next
     * scheduleAutoAdvance builds a fresh one.
     */
    private void cancelAutoAdvance() {
        Runnable task = autoAdvanceTask;
        if (task != null) {
            handler.removeCallbacks(task);
            autoAdvanceTask = null;
        }
    }

    /**
     * Creates the recording view and its slider only once; showRecordingView calls this again,
     * where the null checks leave both in place. The view is handed to the slider through show
     * here, and its stop request dismisses the slider.
     */
    private void initRecordingViews() {
        if (recordingView == null) {
            recordingView = new RecordingView(this);
            recordingView.setTag(Integer.valueOf(1));
            recordingView.setRecordingViewListener(new RecordingView.RecordingViewListener() {
                @Override
                public void onStopRequested() {
                    if (recordSlider != null) {
                        recordSlider.dismiss();
                    }
                }
            });
        }
        if (recordSlider == null) {
            recordSlider = new SlideViewManager();
            recordSlider.show(this, recordingView);
            recordSlider.setListener(new SlideViewManager.SlideListener() {
                @Override
                public void onClose(SlideViewManager manager) {
                    // Saves the navigation bar color, UI flags and contrast only while their
                    // markers say nothing is saved, clears the light-navigation flag and contrast
                    // enforcement, then applies the recording bar color.
                    final int sdk = Build.VERSION.SDK_INT;
                    if (savedNavBarColor == -1) {
                        savedNavBarColor = getWindow().getNavigationBarColor();
                    }
                    if (sdk >= Build.VERSION_CODES.O && savedDecorVisibility == -1) {
                        savedDecorVisibility = getWindow().getDecorView().getSystemUiVisibility();
                        getWindow().getDecorView()
                                .setSystemUiVisibility(savedDecorVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    }
                    if (sdk >= Build.VERSION_CODES.Q && savedContrastEnforced == null) {
                        savedContrastEnforced = getWindow().isNavigationBarContrastEnforced();
                        getWindow().setNavigationBarContrastEnforced(false);
                    }
                    getWindow().setNavigationBarColor(ColorUtils.getColor(DetailActivity.this, R.color.recordingNavBar));
                }

                @Override
                public void onOpen(SlideViewManager manager) {
                    // Stops an active recording, then restores each saved value and resets its
                    // marker so the next onClose saves afresh.
                    if (speechManager != null && speechManager.isRecording()) {
                        speechManager.stopRecording();
                    }
                    final int sdk = Build.VERSION.SDK_INT;
                    if (savedNavBarColor != -1) {
                        getWindow().setNavigationBarColor(savedNavBarColor);
                        savedNavBarColor = -1;
                    }
                    if (sdk >= Build.VERSION_CODES.O && savedDecorVisibility != -1) {
                        getWindow().getDecorView().setSystemUiVisibility(savedDecorVisibility);
                        savedDecorVisibility = -1;
                    }
                    if (sdk >= Build.VERSION_CODES.Q && savedContrastEnforced != null) {
                        getWindow().setNavigationBarContrastEnforced(savedContrastEnforced);
                        savedContrastEnforced = null;
                    }
                }
            });
        }
    }

    // On the last page, offers the test menu once after a short delay.
    private void scheduleAutoAdvance() {
        // A pending task is reused and re-posted, so repeated calls only push the two-second
        // deadline back. When the task runs it clears itself and adds one to autoAdvanceCount.
        if (autoAdvanceTask == null) {
            autoAdvanceTask = new Runnable() {
                @Override
                public void run() {
                    showActionMenu();
                    autoAdvanceTask = null;
                    autoAdvanceCount = autoAdvanceCount + 1;
                }
            };
        }
        handler.removeCallbacks(autoAdvanceTask);
        handler.postDelayed(autoAdvanceTask, 2000L);
    }

    /**
     * Resets the view's talking and recording flags and dismisses the slider only if it is open.
     */
    private void hideRecordingView() {
        if (recordingView == null) {
            return;
        }
        recordingView.setTalking(false);
        recordingView.setRecording(false);
        if (recordSlider != null && recordSlider.isOpen()) {
            recordSlider.dismiss();
        }
    }

    /**
     * These three return null as the Unit result the action sheet callbacks expect; each starts
     * the test in one mode and logs its own event.
     */
    private Unit startNormalTest() {
        startTest(QuizManager.QuizMode.Normal);
        AnalyticsUtils.logEvent("DetailToTest");
        return null;
    }

    private Unit startChallengeTest() {
        startTest(QuizManager.QuizMode.Challenge);
        AnalyticsUtils.logEvent("DetailToChallenge");
        return null;
    }

    private Unit startSpellTest() {
        startTest(QuizManager.QuizMode.Spell);
        AnalyticsUtils.logEvent("DetailToSpell");
        return null;
    }

    /**
     * Action sheet entry for sharing; returns null as the Unit result.
     */
    private Unit shareFromMenu() {
        openWordInfoShare();
        return null;
    }

    /**
     * Shows the detail sheet only when there is a current word with a loaded detail; otherwise it
     * does nothing.
     */
    private Unit showWordDetailSheet() {
        if (currentWord == null) {
            return null;
        }
        WordDetail wordDetail = currentWord.getWordDetail();
        if (wordDetail == null) {
            return null;
        }
        WordDetailSheet.show(this, wordDetail);
        return null;
    }

    /**
     * Used as the SpeechManager talking callback and returns Unit.INSTANCE.
     */
    private Unit setRecordingTalking(Boolean talking) {
        if (recordingView != null) {
            recordingView.setTalking(talking);
        }
        return Unit.INSTANCE;
    }

    /**
     * Shows the message as a tip on the reward button only while that button is visible; a null or
     * empty message falls back to the default string.
     */
    private Unit showAdGoldMessage(String message) {
        if (footerBar != null && footerBar.getBtnAdGold() != null && footerBar.getBtnAdGold().getVisibility() == View.VISIBLE) {
            String text = message == null || message.isEmpty() ? getResources().getString(R.string.ad_gold_default) : message;
            ToastUtils.showTip(footerBar.getBtnAdGold(), text);
        }
        return Unit.INSTANCE;
    }

    /**
     * Quizzes exactly this screen's word ids in a custom scope; the ids are boxed and looked up
     * again through WordManager.filterByIds instead of read from words, whose slots stay null for
     * pages never bound. The flags start the test screen in a new task and clear activities above
     * an existing instance of it.
     */
    private void startTest(QuizManager.QuizMode mode) {
        if (isLockActivity()) {
            return;
        }
        QuizManager.getInstance().setMode(mode);
        QuizManager.getInstance().setScope(QuizManager.QuizScope.Custom);
        List ids = new ArrayList<>();
        for (int id : wordIds) {
            ids.add(Integer.valueOf(id));
        }
        List items = WordManager.getInstance().filterByIds(ids);
        QuizManager.getInstance().setCustomWords(items);
        Intent intent = new Intent(this, TestStartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Pauses rather than cancels, so resumeRollIfIdle can continue the same schedule;
     * isAutoRolling and the roll button icon stay unchanged.
     */
    private void stopRollPlayer() {
        if (rollController != null) {
            rollController.pause();
        }
    }

    /**
     * In loop mode both buttons are on whenever any word exists; otherwise prev is off on the
     * first page and next on the last. Example: a single id without loop disables both.
     */
    private void updatePrevNextButtons() {
        if (pagingView.isLoopMode()) {
            footerBar.getBtnPrev().setEnabled(wordIds.length > 0);
            footerBar.getBtnNext().setEnabled(wordIds.length > 0);
        } else {
            footerBar.getBtnPrev().setEnabled(currentIndex != 0);
            footerBar.getBtnNext().setEnabled(currentIndex != wordIds.length - 1);
        }
    }

    /**
     * Needs the menu item from onCreateOptionsMenu and a currentWord set by onPageShown.
     */
    private void updateFavoriteIcon() {
        if (currentWord.isFavorited()) {
            iconFavorite.setIcon(R.drawable.ic_star_on);
        } else {
            iconFavorite.setIcon(R.drawable.ic_star_off);
        }
    }

    /**
     * Acts only while a roll is scheduled: cancels and re-schedules showNextTask with the delay
     * already set.
     */
    private void restartRollPlayer() {
        if (rollController != null && rollController.isScheduled()) {
            rollController.cancel();
            rollController.schedule(showNextTask);
        }
    }

    /**
     * Applies the saved row and offset to the current page's list, if that page has a list view.
     */
    private void restoreListScroll() {
        if (currentPageView != null && currentPageView.getListView() != null) {
            currentPageView.getListView().setSelectionFromTop(savedListPosition, savedListTop);
        }
    }

    // Resumes rolling only when no popup, recording or playback is active.
    private void resumeRollIfIdle() {
        // The sound queue and the dictionary and help panels block resuming as well; after
        // onDestroy has cleared rollController nothing is resumed.
        if (infoView != null && infoView.isPopupShowing()) {
            return;
        }
        if (speechManager != null && speechManager.isRecording()) {
            return;
        }
        if (speechManager != null && speechManager.isPlaying()) {
            return;
        }
        if (speechPlayer != null && speechPlayer.isPlaying()) {
            return;
        }
        if (dictView != null && dictView.isPanelShown()) {
            return;
        }
        if (helpView != null && helpView.isPanelShown()) {
            return;
        }
        if (rollController != null) {
            rollController.resume();
        }
    }

    /**
     * Records the first visible row and the top of its first child; if the list has no child view,
     * the previous offset is kept.
     */
    private void saveListScroll() {
        if (currentPageView != null && currentPageView.getListView() != null) {
            savedListPosition = currentPageView.getListView().getFirstVisiblePosition();
            if (currentPageView.getListView().getChildAt(0) != null) {
                savedListTop = currentPageView.getListView().getChildAt(0).getTop();
            }
        }
    }

    /**
     * When isFavorite is false, waits half a second and then lets VersionUpdater run the
     * placeholder under the DictTip key, building the dictionary view first if needed.
     */
    private void showDictTipIfNeeded() {
        if (!isFavorite) {
            ThreadUtils.runDelayed(0.5F, new Runnable() {
                @Override
                public void run() {
                    VersionUpdater.getInstance().runOnce("DictTip", new Runnable() {
                        @Override
                        public void run() {
                            if (dictView == null) {
                                dictView = new DictView(DetailActivity.this);
                                dictView.setRootView((RelativeLayout) DetailActivity.this.getRootView());
                            }
                            dictView.showPlaceholder();
                        }
                    });
                }
            });
        }
    }

    /**
     * Makes sure the views exist, then switches the recording view to recording with talking off
     * before the slider moves.
     */
    private void showRecordingView() {
        initRecordingViews();
        recordingView.setTalking(false);
        recordingView.setRecording(true);
        if (recordSlider != null) {
            // SlideViewManager.hide() slides the panel in.
            recordSlider.hide();
        }
    }

    /**
     * Scrolls to the next page at once and schedules the next step after textSize; the pause icon
     * marks a running roll.
     */
    private void startAutoRoll() {
        isAutoRolling = true;
        pagingView.startAutoScroll();
        rollController.setDelay(textSize);
        rollController.schedule(showNextTask);
        footerBar.getBtnRoll().setBackgroundResource(R.drawable.btn_roll_pause);
    }

    /**
     * Cancels the schedule, restores the play icon and clears isAutoRolling; each step checks for
     * null so onStop and onDestroy can both call it.
     */
    private void stopAutoRoll() {
        if (rollController != null) {
            rollController.cancel();
        }
        if (footerBar != null && footerBar.getBtnRoll() != null) {
            footerBar.getBtnRoll().setBackgroundResource(R.drawable.btn_roll_play);
        }
        isAutoRolling = false;
    }

    /**
     * Asks AdSlotManager to load the first slot; onCreate calls both slot loaders in order.
     */
    private void loadAdSlotA() {
        AdSlotManager.Companion.getInstance().load(AdSlots.slotA(), null, false, null);
    }

    private void loadAdSlotB() {
        AdSlotManager.Companion.getInstance().load(AdSlots.slotB(), null, false, null);
    }

    /**
     * Offers three test modes, share and word detail in that order, stopping the roll before the
     * sheet opens. Nothing happens while the activity is locked, and that also applies to the call
     * from the last-page auto-advance task.
     */
    protected void showActionMenu() {
        if (isLockActivity()) {
            return;
        }
        ActionItem normalItem = new ActionItem(getString(R.string.detail_test_normal), () -> startNormalTest());
        ActionItem challengeItem = new ActionItem(getString(R.string.detail_test_challenge), () -> startChallengeTest());
        ActionItem spellItem = new ActionItem(getString(R.string.detail_test_spell), () -> startSpellTest());
        ActionItem shareItem = new ActionItem(getString(R.string.detail_share), () -> shareFromMenu());
        ActionItem detailItem = new ActionItem(getString(R.string.detail_word_info), () -> showWordDetailSheet());
        List items = new ArrayList<>();
        items.add(normalItem);
        items.add(challengeItem);
        items.add(spellItem);
        items.add(shareItem);
        items.add(detailItem);
        stopAutoRoll();
        Dialogs.showActionSheet(this, getString(R.string.detail_test_title), null, items);
    }

    /**
     * A favourite word has at least one star: toggling gives an unstarred word one star and
     * takes every star from a starred one. The subtitle's star button shows the new level.
     */
    protected void toggleFavorite() {
        currentWord.updateLearnedCount(currentWord.isFavorited() ? 0 : 1);
        subTitleView.setWord(currentWord);
        updateFavoriteIcon();
    }

    /**
     * Placement used by setupBannerAd when it requests the banner view.
     */
    protected AdManager.AdPosition getBannerPlacement() {
        return AdManager.AdPosition.onDetail;
    }

    /**
     * Example sections that speakPage queues, in this order; subclasses can return fewer.
     */
    protected List getExampleSections() {
        List sections = new ArrayList<>();
        sections.add(CardTypes.CardSection.ex0);
        sections.add(CardTypes.CardSection.ex1);
        sections.add(CardTypes.CardSection.ex2);
        return sections;
    }

    /**
     * Needs a current word with a loaded detail, then passes whether the current book exists and
     * is a user book, and whether the word is passed.
     */
    protected void openWordInfoShare() {
        if (currentWord == null) {
            return;
        }
        if (currentWord.getWordDetail() == null) {
            return;
        }
        BookManager.Companion books = BookManager.Companion;
        boolean isUserBook = books.getInstance().getCurrentBook() != null
                && books.getInstance().getCurrentBook().isUserBook();
        boolean isPassed = currentWord.isPassed();
        WordInfoSheet.show(this, currentWord.getWord(), isUserBook, isPassed);
    }

    /**
     * Opens the reclaim screen with the current word's text as its extra.
     */
    protected void openReclaimWord() {
        Intent intent = new Intent(this, ReclaimWordActivity.class);
        intent.putExtra(ReclaimWordActivity.extraWordKey, currentWord.getWord());
        startActivity(intent);
    }

    /**
     * The banner goes into the adView container of the root view; both a ready-after-delay
     * callback and a failed load refresh the pages if the pager still exists.
     */
    protected void setupBannerAd() {
        AdManager bannerAd = new AdManager(new AdHost() {
            @Override
            public int getAdContainerId() {
                return R.id.adView;
            }

            @Override
            public ViewGroup getHostView() {
                return (ViewGroup) DetailActivity.this.getRootView();
            }
        });
        bannerAd.setAdListener(new LoggingAdListener() {
            @Override
            public void onReadyAfterDelay() {
                super.onReadyAfterDelay();
                if (pagingView != null) {
                    pagingView.refreshPages();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                if (pagingView != null) {
                    pagingView.refreshPages();
                }
            }
        });
        bannerAd.getAdView(getBannerPlacement());
    }

    // Preloads word and example pronunciations for the pages around the current one.
    public void preloadPronunciations(int range) {
        // Skipped unless cloud sound is on. Walks indices from currentIndex minus range to plus
        // range, skipping out-of-range and unloaded slots; example: range 2 at index 0 of 10
        // checks 0, 1 and 2. A title needs the free quota and each non-blank example the example
        // limit, and no DailyCounter increment happens here.
        if (!AppCfgManager.Companion.getInstance().useCloudSound()) {
            return;
        }
        int length = words.length;
        int center = currentIndex;
        for (int i = center - range; i <= center + range; i++) {
            if (i >= 0 && i < length && words[i] != null && words[i].getWordDetail() != null) {
                WordDetail detail = words[i].getWordDetail();
                LimitChecker.Companion limits = LimitChecker.Companion;
                if (limits.getInstance().checkFreeRemaining(false) && detail.getWordText() != null
                        && detail.getWordText().trim().length() > 0) {
                    SoundUtilsKt.hasSound(SoundUtilsKt.toStoredTitle(detail.getWordText()), true, true);
                }
                if (limits.getInstance().checkExamplePronLimit(false, null)) {
                    if (detail.getExampleEn1() != null && detail.getExampleEn1().trim().length() > 0) {
                        SoundUtilsKt.hasSound(detail.getExampleEn1(), true, true);
                    }
                    if (detail.getExampleEn2() != null && detail.getExampleEn2().trim().length() > 0) {
                        SoundUtilsKt.hasSound(detail.getExampleEn2(), true, true);
                    }
                    if (detail.getExampleEn3() != null && detail.getExampleEn3().trim().length() > 0) {
                        SoundUtilsKt.hasSound(detail.getExampleEn3(), true, true);
                    }
                }
            }
        }
    }

    /**
     * Returns what TutorialHelper.showTutorial returns for the detail step, anchored to the
     * subtitle's star button; onCreate stores it in isFavorite.
     */
    protected boolean loadFavoriteState() {
        return TutorialHelper.showTutorial(TutorialHelper.TutorialStep.Detail, subTitleView.getFavoriteStarButton(), this);
    }

    /**
     * Shows an interstitial ad only in debug builds, for non-members, when AdConfig enables ads on
     * this screen.
     */
    protected void showRewardedVideo() { // 插页广告的调用
        if (DebugFlags.isDebugBuild()
                && LimitChecker.Companion.getInstance().isNotMember()
                && AdConfig.getInstance().isAdOnDetailEnabled()) {
            InterstitialAdManager.getInstance().showAd(this);
        }
    }

    /**
     * Picks one of two config keys by WatchAdFlag.isWtt and hands the returned string to
     * showAdGoldMessage.
     */
    protected void requestWatchAdReward() {
        AppCfgManager.AppCfgKey cfgKey;
        if (WatchAdFlag.isWtt()) {
            cfgKey = AppCfgManager.AppCfgKey.G_WTT_WatchAd;
        } else {
            cfgKey = AppCfgManager.AppCfgKey.G_WTS_WatchAd;
        }
        RewardAdManager.Companion.getInstance()
                .getStringConfig(cfgKey, jsonGiven -> showAdGoldMessage((String) jsonGiven));
    }

    /**
     * Order changes rebuild pages; word status changes only update the star; a book change drops
     * the current word's cached detail and rebuilds; a memo notification does the same only when
     * its StudyItem has the current word's id. Only the current index is cleared, so other cached
     * words keep their details.
     */
    @Override
    public void onNotified(String notificationName, Object data) {
        if ("Detail_Item_Visible_Order_Changed".equals(notificationName)) {
            refreshPages();
        } else if ("Word_status_Changed_In_Database_or_Sandbox".equals(notificationName)) {
            updateFavoriteIcon();
        } else if (BookManager.getChangeNotification().equals(notificationName)) {
            if (words != null && currentIndex >= 0 && currentIndex < words.length && words[currentIndex] != null) {
                words[currentIndex].clearWordDetail();
            }
            refreshPages();
        } else if (ShareMemoManager2.notificationName().equals(notificationName) && data instanceof StudyItem) {
            if (words != null && currentIndex >= 0 && currentIndex < words.length && words[currentIndex] != null
                    && ((StudyItem) data).getWordId() == words[currentIndex].getWordId()) {
                words[currentIndex].clearWordDetail();
                refreshPages();
            }
        }
    }
}
