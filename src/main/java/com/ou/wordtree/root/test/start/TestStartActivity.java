/*
 * Lets the user set quiz options that live in the QuizManager singleton (filter, question count,
 * direction, time limit, question order and the include/exclude choice) and then start a quiz. On
 * each onStart it hides one layout by scope, reloads the scope words and calls refreshButtons.
 * refreshButtons reads every setting, corrects values that don't fit the mode or the number of
 * words, writes the corrections back to QuizManager and mirrors the result in the buttons'
 * selected and enabled states. Each accepted option tap writes one setting and then repeats the
 * reload and refresh, so the buttons are redrawn from QuizManager rather than kept in step by
 * hand. The start button builds the quiz, applies the challenge limit in Challenge mode and opens
 * a running activity chosen by mode.
 */
package com.ou.wordtree.root.test.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ou.android.debug.DebugLog;
import com.ou.wordtree.R;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.managers.servercfg.AppCfgManager;
import com.ou.wordtree.root.challenge.ChallengeRunningActivity;
import com.ou.wordtree.root.spell.SpellRunningActivity;
import com.ou.wordtree.root.test.running.TestRunningActivity;

import app.quota.DailyCounter;
import app.quota.LimitChecker;
import app.util2.AnalyticsUtils;
import app.util2.ColorUtils;

/**
 * The fields hold the option views found in onCreate; refreshButtons sets all of their states in
 * one pass, and onDestroy clears them.
 */
public class TestStartActivity extends BaseActivity {
    private RelativeLayout mistakeLayout;
    private RelativeLayout unitLayout;
    private RelativeLayout reviewLayout;
    private RelativeLayout customLayout ;
    private RelativeLayout spellLayout;
    private RelativeLayout challengeLayout;

    private Button allFilterButton;
    private Button stillFilterButton;
    private Button wrongFilterButton;

    private Button count10Button;
    private Button count20Button;
    private Button count50Button;
    private Button count100Button;

    private Button eiwaButton;
    private Button waeiButton;

    private Button time10sButton;
    private Button time8sButton;
    private Button time5sButton;

    private Button serialOrderButton;
    private Button randomOrderButton;

    private Button includeButton;
    private Button excludeButton;

    private Button startButton;
    private TextView titleText;

    @Override
    protected int getContentViewResId()
    {
        return R.layout.test_start_panel;

    }

    @Override
    protected int getBottomNavigationBgColor() {
        return ColorUtils.getColor(this, R.color.tab_secondary_bg);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.test_module_name);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mistakeLayout = (RelativeLayout) findViewById(R.id.mistake_layout);
        unitLayout = (RelativeLayout) findViewById(R.id.unit_layout);
        reviewLayout = (RelativeLayout) findViewById(R.id.review_layout);
        customLayout = (RelativeLayout) findViewById(R.id.custom_layout);

        spellLayout = (RelativeLayout) findViewById(R.id.spell_layout);
        challengeLayout = (RelativeLayout) findViewById(R.id.challenge_layout);

        allFilterButton = (Button) findViewById(R.id.all_filter_button);
        stillFilterButton = (Button) findViewById(R.id.still_filter_button);
        wrongFilterButton = (Button) findViewById(R.id.wrong_filter_button);

        count10Button = (Button) findViewById(R.id.count_10_button);
        count20Button = (Button) findViewById(R.id.count_20_button);
        count50Button = (Button) findViewById(R.id.count_50_button);
        count100Button = (Button) findViewById(R.id.count_100_button);

        eiwaButton = (Button) findViewById(R.id.eiwa_button);
        waeiButton = (Button) findViewById(R.id.waei_button);


        time10sButton = (Button) findViewById(R.id.time_10s_button);
        time8sButton = (Button) findViewById(R.id.time_8s_button);
        time5sButton = (Button) findViewById(R.id.time_5s_button);

        serialOrderButton = (Button) findViewById(R.id.serial_order_button);
        randomOrderButton = (Button) findViewById(R.id.random_order_button);

        includeButton = (Button) findViewById(R.id.include_button);
        excludeButton = (Button) findViewById(R.id.exclude_button);

        startButton = (Button) findViewById(R.id.start_button);

        titleText = (TextView) findViewById(R.id.subtitle_text);

        // The subtitle is the term_word string, with a fixed symbol appended when the mode is not
        // Challenge and AppCfgManager reports isLockAutoPron as true.
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.term_word));
        if(QuizManager.getInstance().getMode() != QuizManager.QuizMode.Challenge && AppCfgManager.Companion.getInstance().isLockAutoPron())
        {
            sb.append("\ud83d\udc51");
        }
        titleText.setText(sb.toString());

        // All option buttons share optionClickListener, which tells them apart by view id; only
        // the start button has its own listener.
        allFilterButton.setOnClickListener(optionClickListener);

        stillFilterButton.setOnClickListener(optionClickListener);
        wrongFilterButton.setOnClickListener(optionClickListener);

        count10Button.setOnClickListener(optionClickListener);
        count20Button.setOnClickListener(optionClickListener);
        count50Button.setOnClickListener(optionClickListener);
        count100Button.setOnClickListener(optionClickListener);

        eiwaButton.setOnClickListener(optionClickListener);
        waeiButton.setOnClickListener(optionClickListener);

        time10sButton.setOnClickListener(optionClickListener);

        time8sButton.setOnClickListener(optionClickListener);
        time5sButton.setOnClickListener(optionClickListener);

        serialOrderButton.setOnClickListener(optionClickListener);

        randomOrderButton.setOnClickListener(optionClickListener);

        includeButton.setOnClickListener(optionClickListener);
        excludeButton.setOnClickListener(optionClickListener);

        startButton.setOnClickListener(startClickListener);

        ViewGroup vgMain = (ViewGroup)findViewById(R.id.main_panel);
        autoResize(vgMain);
    }

    @Override
    protected void onDestroy() {

        // Clears the view and listener fields before super.onDestroy; refreshButtons and the
        // listener bodies dereference these fields, so they must not run after this point.
        mistakeLayout = null;
        unitLayout = null;
        reviewLayout = null;
        customLayout = null;

        spellLayout = null;
        challengeLayout = null;

        allFilterButton = null;
        stillFilterButton = null;
        wrongFilterButton = null;

        count10Button = null;
        count20Button = null;
        count50Button = null;
        count100Button = null;

        eiwaButton = null;
        waeiButton = null;

        time10sButton = null;
        time8sButton = null;
        time5sButton = null;

        serialOrderButton = null;
        randomOrderButton = null;

        includeButton = null;
        excludeButton = null;

        startButton = null;
        startClickListener = null;
        optionClickListener = null;

        super.onDestroy();
    }

    /**
     * Unit and Custom scopes hide unitLayout, Mistake and Review hide mistakeLayout, and any other
     * scope hides neither; nothing here makes a hidden layout visible again.
     */
    private void hideUnusedLayouts()
    {
        QuizManager.QuizScope scope = QuizManager.getInstance().getScope();
        switch (scope)
        {
            case Unit:
            case Custom:
                unitLayout.setVisibility(View.GONE);
                break;
            case Mistake:
            case Review:
                mistakeLayout.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Reads every setting from QuizManager, then corrects them in this order: count to a fixed
     * choice, mode overrides, count against the scope size, then direction overrides. Corrected
     * values are written back to QuizManager, so a call can change settings as well as show them.
     * It reads getScopeWords, so loadScopeWords must run first, as onStart and the option listener
     * both do.
     */
    private void refreshButtons()
    {
        QuizManager.QuizMode mode = QuizManager.getInstance().getMode();
        QuizManager.QuizFilter filter = QuizManager.getInstance().getFilter();
        int count = QuizManager.getInstance().getCount();
        QuizManager.QuizDirection direction = QuizManager.getInstance().getDirection();
        int timeLimit = QuizManager.getInstance().getTimeLimit();
        QuizManager.QuestionOrder order = QuizManager.getInstance().getOrder();
        boolean infinity = QuizManager.getInstance().isQuizEnabled();

        int scopeWordSize = QuizManager.getInstance().getScopeWords().size();

        // Any count other than 10, 20, 50 or 100 is reset to 10; for example, 7 or 35 both become
        // 10 while 50 is kept. A count lowered below 10 by the scope-size check further down is
        // therefore reset here on the next refresh, and lowered again there if the scope is still
        // small.
        if(count < 10)
        {
            QuizManager.getInstance().setCount(10);
            count = QuizManager.getInstance().getCount();
        }
        else  if(count == 10 || count == 20 || count == 50 || count == 100)
        {
        }
        else
        {
            QuizManager.getInstance().setCount(10);
            count = QuizManager.getInstance().getCount();
        }


        // Challenge stores the Eiwa direction and turns the quiz option on, locking both choices.
        // Spell picks Waei only in the local direction. Every other mode enables all direction,
        // include/exclude and time buttons.
        switch (mode)
        {
            case Challenge:
            {
                direction = QuizManager.QuizDirection.Eiwa;
                QuizManager.getInstance().setDirection(direction);
                QuizManager.getInstance().setQuizEnabled(true);
                eiwaButton.setEnabled(false);
                waeiButton.setEnabled(false);
                includeButton.setEnabled(false);
                excludeButton.setEnabled(false);
                time10sButton.setEnabled(true);
                time8sButton.setEnabled(true);
                time5sButton.setEnabled(true);
                infinity = true;
            }
            break;
            case Spell:
            {
                // QuizManager keeps its stored direction here, but the local value sends Spell
                // down the Waei branch of the direction switch below, whatever is stored.
                direction = QuizManager.QuizDirection.Waei;
                eiwaButton.setEnabled(false);
                waeiButton.setEnabled(false);
                includeButton.setEnabled(true);
                excludeButton.setEnabled(true);
                time10sButton.setEnabled(false);
                time8sButton.setEnabled(false);
                time5sButton.setEnabled(false);
            }
            break;
            default:
            {
                eiwaButton.setEnabled(true);
                waeiButton.setEnabled(true);
                includeButton.setEnabled(true);
                excludeButton.setEnabled(true);
                time10sButton.setEnabled(true);
                time8sButton.setEnabled(true);
                time5sButton.setEnabled(true);
            }
            break;
        }

        // Exactly one filter button is selected; All and any unlisted filter select the all
        // button.
        switch (filter)
        {
            case Still: {
                allFilterButton.setSelected(false);
                stillFilterButton.setSelected(true);
                wrongFilterButton.setSelected(false);
            }
            break;
            case Wrang: {
                allFilterButton.setSelected(false);
                stillFilterButton.setSelected(false);
                wrongFilterButton.setSelected(true);
            }
            break;
            case All:
            default: {
                allFilterButton.setSelected(true);
                stillFilterButton.setSelected(false);
                wrongFilterButton.setSelected(false);
            }
            break;
        }


        // A count button is enabled only if the scope has at least that many words; for example,
        // 35 words enable 10 and 20 but not 50 or 100.
        count10Button.setEnabled(scopeWordSize >= 10);
        count20Button.setEnabled(scopeWordSize >= 20);
        count50Button.setEnabled(scopeWordSize >= 50);
        count100Button.setEnabled(scopeWordSize >= 100);

        // When the scope holds fewer words than the count, 1 to 9 words make the count equal the
        // word count, and anything else, including 0, sets 10. For example, count 50 with 35 words
        // becomes 10, with 7 words becomes 7, and with 0 words becomes 10 while the start button
        // is disabled below.
        if(scopeWordSize < count)
        {
            if(scopeWordSize < 10 && scopeWordSize > 0)
            {
                QuizManager.getInstance().setCount(scopeWordSize);
            }
            else {
                QuizManager.getInstance().setCount(10);
            }
            count = QuizManager.getInstance().getCount();
        }

        // A count below 10 set above falls into the default case, so the 10 button shows as
        // selected even though it is disabled for that scope.
        switch (count)
        {
            case 20:
                count10Button.setSelected(false);
                count20Button.setSelected(true);
                count50Button.setSelected(false);
                count100Button.setSelected(false);
                break;
            case 50:
                count10Button.setSelected(false);
                count20Button.setSelected(false);
                count50Button.setSelected(true);
                count100Button.setSelected(false);
                break;
            case 100:
                count10Button.setSelected(false);
                count20Button.setSelected(false);
                count50Button.setSelected(false);
                count100Button.setSelected(true);
                break;
            case 10:
            default:
                count10Button.setSelected(true);
                count20Button.setSelected(false);
                count50Button.setSelected(false);
                count100Button.setSelected(false);
                break;
        }


        // For Eiwa, Normal mode leaves include/exclude usable, while any other mode reaching here,
        // such as Challenge, disables them and forces the quiz option on. For Waei, Spell keeps
        // include/exclude usable, and any other mode disables them and forces the quiz option off.
        // Spell always arrives as Waei because of the mode switch above.
        switch (direction)
        {
            case Eiwa:
            default:
                eiwaButton.setSelected(true);
                waeiButton.setSelected(false);
                if(mode == QuizManager.QuizMode.Normal)
                {
                    includeButton.setEnabled(true);
                    excludeButton.setEnabled(true);
                }
                else
                {
                    includeButton.setEnabled(false);
                    excludeButton.setEnabled(false);
                    QuizManager.getInstance().setQuizEnabled(true);
                    infinity = true;
                }

                break;
            case Waei:
                if(mode == QuizManager.QuizMode.Spell) {
                    eiwaButton.setSelected(false);
                    waeiButton.setSelected(true);
                    // These selections match what the infinity block at the end sets again.
                    includeButton.setSelected(infinity);
                    excludeButton.setSelected(!infinity);
                    includeButton.setEnabled(true);
                    excludeButton.setEnabled(true);
                }
                else {
                    eiwaButton.setSelected(false);
                    waeiButton.setSelected(true);
                    includeButton.setEnabled(false);
                    excludeButton.setEnabled(false);
                    QuizManager.getInstance().setQuizEnabled(false);
                    infinity = false;
                }
                break;
        }
        // Time limits are in milliseconds; only 10000 and 5000 have their own cases, so 8000 or
        // any other value selects the 8 s button.
        switch (timeLimit)
        {
            case 10000:
                time10sButton.setSelected(true);
                time8sButton.setSelected(false);
                time5sButton.setSelected(false);
                break;
            case 5000:
                time10sButton.setSelected(false);
                time8sButton.setSelected(false);
                time5sButton.setSelected(true);
                break;
            case 8000:
            default:
                time10sButton.setSelected(false);
                time8sButton.setSelected(true);
                time5sButton.setSelected(false);
                break;
        }

        // Random selects the random button; SerialNo and any other order select the serial button.
        switch (order)
        {
            case Random:
                serialOrderButton.setSelected(false);
                randomOrderButton.setSelected(true);
                break;
            case SerialNo:
            default:
                serialOrderButton.setSelected(true);
                randomOrderButton.setSelected(false);
                break;
        }

        // Uses infinity after the mode and direction overrides, so the include/exclude selection
        // matches what those branches wrote back to QuizManager.
        if(infinity)
        {
            includeButton.setSelected(true);
            excludeButton.setSelected(false);
        }
        else
        {
            includeButton.setSelected(false);
            excludeButton.setSelected(true);
        }

        // A quiz can be started only when the scope has at least one word.
        startButton.setEnabled(scopeWordSize > 0);

        DebugLog.logDebug("scopeWord:" + scopeWordSize + "  selectedCount:" + count);
    }

    /**
     * Runs on each start, so settings changed elsewhere are reloaded; scope words are loaded
     * before refreshButtons because it reads their count.
     */
    @Override
    protected void onStart() {
        super.onStart();
        hideUnusedLayouts();
        QuizManager.getInstance().loadScopeWords();
        refreshButtons();
    }

    /**
     * Taps are ignored while the activity lock is held. The lock is taken before any work and
     * released on both the denied-include return and the normal end, so each path must keep
     * lockIncrement and lockDecrement paired.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isLockActivity()) return;

            TestStartActivity.this.lockIncrement();

            // Outside challenge mode, turning the include option on must pass the limit check
            if(QuizManager.getInstance().getMode() != QuizManager.QuizMode.Challenge)
            {
                switch (view.getId())
                {
                    case R.id.include_button:
                        // When the check returns false the tap changes nothing: no setting is
                        // written and the buttons are not refreshed.
                        boolean isAllowed = LimitChecker.Companion.getInstance().checkPronunciationAllowed(true, TestStartActivity.this);
                        if( isAllowed == false) {
                            TestStartActivity.this.lockDecrement();
                            return;
                        }
                        break;
                }
            }

            switch (view.getId())
            {
                case R.id.all_filter_button:
                    QuizManager.getInstance().setFilter(QuizManager.QuizFilter.All);
                    break;
                case R.id.still_filter_button:
                    QuizManager.getInstance().setFilter(QuizManager.QuizFilter.Still);
                    break;
                case R.id.wrong_filter_button:
                    QuizManager.getInstance().setFilter(QuizManager.QuizFilter.Wrang);
                    break;

                case R.id.count_10_button:
                    QuizManager.getInstance().setCount(10);
                    break;
                case R.id.count_20_button:
                    QuizManager.getInstance().setCount(20);
                    break;
                case R.id.count_50_button:
                    QuizManager.getInstance().setCount(50);
                    break;
                case R.id.count_100_button:
                    QuizManager.getInstance().setCount(100);
                    break;

                case R.id.eiwa_button:
                    QuizManager.getInstance().setDirection(QuizManager.QuizDirection.Eiwa);
                    break;
                case R.id.waei_button:
                    QuizManager.getInstance().setDirection(QuizManager.QuizDirection.Waei);
                    break;

                case R.id.time_10s_button:
                    QuizManager.getInstance().setTimeLimit(10000);
                    break;
                case R.id.time_8s_button:
                    QuizManager.getInstance().setTimeLimit(8000);
                    break;
                case R.id.time_5s_button:
                    QuizManager.getInstance().setTimeLimit(5000);
                    break;

                case R.id.serial_order_button:
                    QuizManager.getInstance().setOrder(QuizManager.QuestionOrder.SerialNo);
                    break;
                case R.id.random_order_button:
                    QuizManager.getInstance().setOrder(QuizManager.QuestionOrder.Random);
                    break;

                case R.id.include_button:
                    QuizManager.getInstance().setQuizEnabled(true);
                    break;
                case R.id.exclude_button:
                    QuizManager.getInstance().setQuizEnabled(false);
                    break;
            }

            // The scope is reloaded after every option because a filter change can shrink it, and
            // refreshButtons then corrects the count; for example, switching from 60 words to 12
            // with count 50 resets the count to 10.
            QuizManager.getInstance().loadScopeWords();
            refreshButtons();
            TestStartActivity.this.lockDecrement();
        }

    };

    /**
     * Unlike the option listener, this only checks the lock and does not take it. The quiz is
     * created before the Challenge limit check, so a denied check returns after createQuiz has
     * already run.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isLockActivity()) return;

            // A createQuiz failure is printed and nothing is started or counted.
            try {
                QuizManager.getInstance().createQuiz();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }

            if(QuizManager.getInstance().getMode() == QuizManager.QuizMode.Challenge)
            {
                // The daily Challenge counter is incremented only when the check passes; a denial
                // logs an analytics event and opens no activity.
                boolean isCheckSuccessOrAds = LimitChecker.Companion.getInstance().checkChallengeLimit(true, TestStartActivity.this);
                if( isCheckSuccessOrAds ) {
                    DailyCounter.Companion.getInstance().increment(DailyCounter.CountType.Challenge);
                }
                else{
                    AnalyticsUtils.logEvent("Challgenge_non_member_failed");
                    return;
                }
            }

            // Spell and Challenge each get their own running activity, and every other mode opens
            // TestRunningActivity; the intent is built on the application context.
            Intent intent = null;
            if(QuizManager.getInstance().getMode() == QuizManager.QuizMode.Spell)
            {
                intent = new Intent(TestStartActivity.this.getApplicationContext(), SpellRunningActivity.class);
            }
            else if(QuizManager.getInstance().getMode() == QuizManager.QuizMode.Challenge)
            {
                intent = new Intent(TestStartActivity.this.getApplicationContext(), ChallengeRunningActivity.class);
            }
           else
           {
               intent = new Intent(TestStartActivity.this.getApplicationContext(), TestRunningActivity.class);
           }
            startActivity(intent);
        }
    };
}
