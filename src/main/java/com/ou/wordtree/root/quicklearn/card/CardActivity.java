/*
 * Card-style word screen built on DetailActivity: each page is a CardView bound to one StudyItem,
 * and a single CardListener created in the constructor handles events from every page. An audio
 * request must pass a daily quota check and increments the matching counter before the inherited
 * speech player speaks the title or the first example. Opening a word launches the full
 * DetailActivity with the same word ids and carries plan and day data through TagDataStore. It
 * also sets pendingForwardAnim so that the next getForwordAnimIds call returns the zoom-in pair
 * once.
 */
package com.ou.wordtree.root.quicklearn.card;

import app.ad.config.AdConfig;
import app.ads.AdManager;
import app.quiz.result.StudyItem;
import app.quiz.result.WordDetail;
import app.quota.DailyCounter;
import app.quota.LimitChecker;
import app.sound3.SoundUtilsKt;
import app.ui.util.TagDataStore;
import utils.PendingFlusher;

import app.card.CardTypes;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ou.android.ads.InterstitialAdManager;
import com.ou.android.debug.DebugFlags;
import com.ou.wordtree.R;
import com.ou.wordtree.managers.TutorialHelper;
import com.ou.wordtree.managers.sharedata2.ComposeMemoActivity;
import com.ou.wordtree.root.learn.detail.DetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends DetailActivity {

    private CardView.CardListener cardListener;
    /**
     * Set when a word is opened and cleared on the next read of the forward animation ids, so only
     * that one transition uses the zoom.
     */
    private boolean pendingForwardAnim = false;

    public CardActivity() {
        cardListener = new CardView.CardListener() {
            @Override
            public void onFavouriteItem(int pageIndex, int selectedIndex, StudyItem word) {
                if (word == null)
                    return;

                openWordInfoShare();
            }

            @Override
            public void onWordOpened(int selectedIndex) {
                // Ignored while the activity is locked, so no detail screen or animation flag is
                // set.
                if (isLockActivity())
                    return;
                pendingForwardAnim = true;

                Intent intent = new Intent(CardActivity.this, DetailActivity.class);
                intent.putExtra("KeyWord_Ids_Array", wordIds);
                intent.putExtra("KeyInit_Word_index", selectedIndex);
                // Plan and day objects travel through the shared TagDataStore instead of the
                // intent, and only non-null ones are stored.
                if (plan != null) {
                    TagDataStore.Companion.getInstance().put("KEY_PLAN", plan);
                }
                if (dayOf != null) {
                    TagDataStore.Companion.getInstance().put("KEY_DAYOF", dayOf);
                }
                intent.putExtra("Key_Flg_IS_FROM_DOWN_TO_UP", true);
                startActivity(intent);
            }

            @Override
            public void onItemClicked(int pageIndex) {
                if (isLockActivity())
                    return;

                Intent intent = new Intent(CardActivity.this, ComposeMemoActivity.class);
                // Opens the memo editor for the word on the tapped page, keyed by its word id.
                intent.putExtra("KEY_WORD_IDX", words[pageIndex].getWordId());
                startActivity(intent);
            }

            @Override
            public void onDeleteItem(int pageIndex, int position, StudyItem word) {

            }

            @Override
            public void onPlayAudio(int pageIndex, int position, CardTypes.CardSection section) {
                // Title audio draws on the free-remaining quota and counts as WordPron; any other
                // section checks the example limit and counts as ExamplePron. A failed check
                // returns before anything is counted or played.
                if (section == CardTypes.CardSection.title) {
                    if (!LimitChecker.Companion.getInstance()
                        .checkFreeRemaining(true)) {
                        return;
                    } else {
                        DailyCounter.Companion.getInstance()
                            .increment(DailyCounter.CountType.WordPron);
                    }
                } else {
                    if (!LimitChecker.Companion.getInstance()
                        .checkExamplePronLimit(true, null)) {
                        return;
                    } else {
                        DailyCounter counter = DailyCounter.Companion.getInstance();
                        counter.increment(DailyCounter.CountType.ExamplePron);
                    }
                }

                WordDetail detail = words[pageIndex].getWordDetail();
                if (detail != null) {
                    // Only title and ex0 are spoken. This matches getExampleSections, which
                    // lists only ex0.
                    switch (section) {
                        case title: {
                            speechPlayer.playWithId(detail.getWordId(), SoundUtilsKt.toStoredTitle(detail.getWordText()), section, pageIndex);
                            break;
                        }
                        case ex0: {
                            speechPlayer.playWithId(detail.getWordId(), detail.getExampleEn1(), section, pageIndex);
                            break;
                        }
                    }
                }

                // Runs after the playback request whether or not the page had word detail.
                PendingFlusher.flush();
            }

            @Override
            public void onWordTapped(String link) {
                showDictionary(link);
            }

            @Override
            public void onActionItem(StudyItem word) {
                openReclaimWord();
            }

        };
    }

    @Override
    protected ViewGroup createPageView() {
        return new CardView(this);
    }

    @Override
    protected AdManager.AdPosition getBannerPlacement() {
        return AdManager.AdPosition.onCard;
    }


    /**
     * Only ex0 is offered as an example section, matching the two cases onPlayAudio can speak.
     */
    @Override
    protected List getExampleSections() {
        List types = new ArrayList<CardTypes.CardSection>();
        types.add(CardTypes.CardSection.ex0);
        return types;
    }

    @Override
    protected int[] getForwordAnimIds() {
        if (pendingForwardAnim) {
            pendingForwardAnim = false;
            return new int[]{R.anim.scale_zoom_in, R.anim.stand_still};
        }
        return super.getForwordAnimIds();
    }

    /**
     * Each bind sets the listener and enables both header and footer actions before load, because
     * the list built during load reads the flags that are in effect at that moment.
     */
    @Override
    protected void bindPageView(View view, StudyItem word, String searchKey, int pageIndex) {
        CardView pageView = (CardView) view;
        pageView.setListener(cardListener);
        pageView.setFlags(true, true);
        pageView.load(word, searchKey, pageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cardListener = null;
    }

    @Override
    protected boolean loadFavoriteState() {
        return TutorialHelper.showTutorial(TutorialHelper.TutorialStep.Card, getRootView(), this);
    }

    @Override
    protected void showRewardedVideo() {
        // An interstitial appears only in a debug build, for a non-member, with card ads enabled;
        // otherwise this method does nothing.
        if (DebugFlags.isDebugBuild()) {
            if (LimitChecker.Companion.getInstance().isNotMember()
                        && AdConfig.getInstance().isAdOnCardEnabled()) {
                InterstitialAdManager.getInstance().showAd(this);
            }
        }
    }

    @Override
    protected boolean canShowInfo() {
        return false;
    }
}
