/*
 * Runs a timed four-choice word quiz over the questions held by the QuizManager singleton. onStart
 * resets the quiz and schedules NextWordTask, which shows the next question and starts the
 * countdown. CountdownTask then redraws the timer ring and seconds label on each tick and submits
 * -1 when time runs out. A tap on an option submits its index instead, and checkAnswer scores it,
 * colours the buttons and schedules either the next question or the result screen. The pause view,
 * process suspend/resume and onStop pause or cancel the two timers that drive this loop.
 */
package com.ou.wordtree.root.test.running;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ads.AdHost;
import app.ads.AdManager;
import app.quiz.result.StudyItem;
import app.quota.DailyCounter;
import app.quota.LimitChecker;
import app.sound3.SoundUtilsKt;
import audio.queue.SoundQueuePlayer;
import app.card.CardTypes;
import com.ou.wordtree.managers.servercfg.ServerCfgManager;
import app.util2.AnalyticsUtils;
import timer.CountdownTimer;
import timer.DelayedRunner;

import com.ou.android.customui.CircleGraphView;
import com.ou.android.customui.FavoriteStarButton;
import com.ou.android.debug.DebugFlags;
import com.ou.android.debug.DebugLog;
import com.ou.wordtree.R;
import com.ou.wordtree.common.ActivityCounter;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.root.RootActivity;
import com.ou.wordtree.root.test.result.TestResultActivity;
import com.ou.wordtree.util.SoundPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TestRunningActivity extends BaseActivity {
    ImageButton pauseButton;
    TextView progressText;
    TextView wordText;
    FavoriteStarButton favoriteButton;
    Button reportButton;
    Button optionButton1, optionButton2, optionButton3, optionButton4 ;
    ImageView resultImage;
    /**
     * Question on screen. refreshWordView sets it, and checkAnswer, the sound buttons and the
     * navigation title read it.
     */
    StudyItem currentWord;

    PauseView pauseView;

    AlphaAnimation fadeInAnimation, fadeOutAnimation;
    SoundPlayer soundPlayer;
    /**
     * Created lazily in startTest. It must exist before the first refreshWordView, which calls
     * isSoundAvailable on it.
     */
    SoundQueuePlayer answerRecorder;
    /**
     * Holds the four option buttons in on-screen order. A button's position here equals its tag,
     * so a click's choice and getCorrectIndex both index into this list.
     */
    protected List optionButtons = new ArrayList();  //选项

    /**
     * Both tasks are reused for every question, and onCreate binds them to this activity.
     */
    CountdownTask countdownTask = new CountdownTask();
    NextWordTask nextWordTask = new NextWordTask();

    /**
     * Measures the time left for one question and calls countdownTask as it runs. startCountdown
     * sets its duration from the quiz time limit.
     */
    CountdownTimer countdownTimer = new CountdownTimer();
    /**
     * Delays a single task: the first question, the next question after an answer, or the jump to
     * the result screen. stopCountdown cancels it.
     */
    DelayedRunner timerHandler = new DelayedRunner();

    /**
     * Ring in the countdown layout whose filled part grows with elapsed time. refreshWordView sets
     * its full scale to the time limit.
     */
    CircleGraphView circleGraph = null;
    TextView countText = null;

    /**
     * ARGB values for fully opaque green and red. checkAnswer uses them to mark right and wrong
     * option text.
     */
    int correctColor = 0xff00ff00;
    int wrongColor = 0xffff0000;

    /**
     * Countdown tick. It reads the timer's remaining time, fills the ring by the elapsed part and
     * updates the whole-second label.
     */
    private static class CountdownTask implements Runnable {
        /**
         * Holds the activity only weakly, so a pending tick does not keep a destroyed activity
         * reachable. run returns early once the activity is gone.
         */
        private WeakReference activityRef;

        public void setActivity(TestRunningActivity activity) {
            activityRef = new WeakReference(activity);
        }

        public void run() {
            TestRunningActivity activity = (TestRunningActivity)activityRef.get();
            if(activity == null) {
                return;
            }
            int remainTime = activity.countdownTimer.getRemaining();

            // Elapsed time is total minus remaining; with a 10000 ms total and 7000 ms left, the
            // part is set to 3000.
            activity.circleGraph.updatePart("Timer_Running_Part", activity.countdownTimer.getTotal()-remainTime);
            activity.circleGraph.invalidate();

            if(remainTime == 0) {
                // -1: time ran out without an answer
                activity.checkAnswer(-1);
                // The label is forced to 0 because the final tick skips the whole-second branch
                // below.
                activity.countText.setText(String.valueOf(0));
            } else if(remainTime > 0){
                DebugLog.logInfo("running..remain:" + activity.countdownTimer.getRemaining());
                // Converts milliseconds to a tick count. The label changes only when that count is
                // a whole number of seconds: with a 100 ms interval, 3000 ms gives 30 ticks and 30
                // % 10 == 0, so "3" is shown, while 2900 ms gives 29 and the label keeps its old
                // value.
                int remainTimeM = remainTime/activity.countdownTimer.getInterval();
                if(remainTimeM%(1000/activity.countdownTimer.getInterval()) == 0){
                    remainTimeM = remainTimeM/(1000/activity.countdownTimer.getInterval());
                    activity.countText.setText(String.valueOf(remainTimeM));
                    // Sound 3 plays once for each of the last three whole seconds (3, 2, 1), never
                    // for 0.
                    if(remainTimeM <=3 && remainTimeM > 0 ){
                        activity.soundPlayer.playSoundIfEnabled(3);
                    }
                }
            }
        }
    };
    /**
     * Step between questions. It shows the next question and restarts the countdown, holding the
     * activity weakly just as CountdownTask does.
     */
    private static class NextWordTask implements Runnable {
        private WeakReference activityRef;

        public void setActivity(TestRunningActivity activity) {
            activityRef = new WeakReference(activity);
        }

        public void run() {
            TestRunningActivity activity = (TestRunningActivity)activityRef.get();
            if(activity == null) {
                return;
            }

            // The countdown starts even when refreshWordView found no question and returned early.
            activity.refreshWordView();
            activity.startCountdown();
        }
    };

    protected View.OnClickListener optionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag set in onCreate is the button's index, so parsing it yields 0 to 3.
            int choice = Integer.parseInt(v.getTag().toString());
            checkAnswer(choice);
        }
    };

    private View.OnClickListener reportClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Outside challenge mode, each tap must pass the free-use check and is then counted as
            // a daily WordPron use. In challenge mode it plays without either step.
            if(QuizManager.getInstance().getMode() != QuizManager.QuizMode.Challenge){
                if(!LimitChecker.Companion.getInstance().checkFreeRemaining(true)) {
                    return;
                }

                DailyCounter.Companion.getInstance().increment(DailyCounter.CountType.WordPron);
            }

            // The tag holds the current question index, set in refreshWordView.
            int voiceIdx = Integer.parseInt(v.getTag().toString());
            answerRecorder.playWithId(currentWord.getWordId(), SoundUtilsKt.toStoredTitle(currentWord.getWord()), CardTypes.CardSection.title, voiceIdx);
        }
    };

    // Plays the current word; outside challenge mode only while the limit allows it
    private void saveWordRecord() {
        // Here the limit is only queried, with false and null, and no daily count is added, unlike
        // a tap on the sound button.
        if(QuizManager.getInstance().getMode() != QuizManager.QuizMode.Challenge){
            if(!LimitChecker.Companion.getInstance().checkPronunciationAllowed(false, null)) {
                return;
            }

        }

        // The voice index is the current question index, the same value the sound button carries
        // as its tag.
        if(QuizManager.getInstance().isQuizEnabled()) {
            int voiceIdx = QuizManager.getInstance().getCurrentIndex();
            answerRecorder.playWithId(currentWord.getWordId(), SoundUtilsKt.toStoredTitle(currentWord.getWord()), CardTypes.CardSection.title, voiceIdx);
        }
    }

    /**
     * Builds an AdHost that places the ad in the ad_leaf_center container of the root view, then
     * asks AdManager for the test-screen ad. onCreate calls this only in debug builds for
     * non-members.
     */
    protected void showTutorial() {
        AdHost host = new AdHost() {
            @Override
            public int getAdContainerId() {
                return R.id.ad_leaf_center;
            }

            @Override
            public ViewGroup getHostView() {
                return (ViewGroup)getRootView();
            }
        };
        AdManager adx = new AdManager(host);
        adx.getAdView(AdManager.AdPosition.onTest);
    }

    private void startTest () {
        // Cancels any countdown or pending task left over from an earlier start, so two question
        // loops never run at once.
        stopCountdown();

        // Restarts the quiz on every onStart, so coming back to the screen begins again from the
        // first question.
        QuizManager.getInstance().reset();
        // The first question appears after a 100 ms delay rather than straight away.
        timerHandler.setDelay(100);
        timerHandler.schedule(nextWordTask, true);

        if(answerRecorder == null) {
            answerRecorder = new SoundQueuePlayer();
        }
    }

    /**
     * Scores a choice, where -1 means time ran out. It locks the screen, shows the verdict image,
     * colours the options, plays sound 1 or 2, records the result with QuizManager and then moves
     * on.
     */
    private void checkAnswer(int choice){
        // Stopping first keeps a late tick from calling this method a second time for the same
        // question.
        stopCountdown();

        wordText.setVisibility(View.VISIBLE);


        // Pause and all options stay disabled until refreshWordView enables them for the next
        // question, so the answer cannot be changed during the delay.
        pauseButton.setEnabled(false);
        for(Object counter : optionButtons) {
            ((Button)counter).setEnabled(false);
        }

        DebugLog.logInfo("checkAnswer..remain:" + countdownTimer.getRemaining());

        // Scoring comes from QuizManager. The activity only supplies the chosen index.
        boolean isCorrect = QuizManager.getInstance().judgeChoice(choice);

        // Show answer picture
        showResultImage(isCorrect);

        // Show the answer
        if(isCorrect) {
            // Correct answer
            ((Button)optionButtons.get(choice)).setTextColor(correctColor);
            soundPlayer.playSoundIfEnabled(1);

            QuizManager.getInstance().markAnswered(currentWord);
        } else {
            // Wrong answer
            if(choice != -1) {
                ((Button)optionButtons.get(choice)).setTextColor(wrongColor);
            }
            // Visible correct answer
            ((Button)optionButtons.get(QuizManager.getInstance().getCorrectIndex())).setTextColor(correctColor);

            soundPlayer.playSoundIfEnabled(2);
            QuizManager.getInstance().markCorrect(currentWord);
        }
        // This flag is set after every answer, right or wrong.
        ActivityCounter.getInstance().setFlag(true);
        // Called on both the correct and the wrong path, so each answer leads to exactly one
        // scheduled step.
        goToNextWord();
    }

    private void goToNextWord() {
        // The last question is the one whose index equals size - 1. After it, the result screen
        // opens instead of a new question.
        if(QuizManager.getInstance().getCurrentIndex() == QuizManager.getInstance().getQuestions().size() - 1) {
            // Both branches wait getWeight() milliseconds, cast to int, so the answer colours stay
            // visible for that long.
            timerHandler.setDelay((int)(QuizManager.getInstance().getWeight()));
            timerHandler.schedule(new Runnable() {
                public void run() {
                    // The result activity comes from getResultActivity, so a subclass can send the
                    // quiz to another screen.
                    Intent intent = new Intent(getApplicationContext(), getResultActivity());
                    startActivity(intent);
                    soundPlayer.playSoundIfEnabled(4);
                }
            }, true);
        } else {
            timerHandler.setDelay((int)(QuizManager.getInstance().getWeight()));
            timerHandler.schedule(nextWordTask, true);
        }
    }

    /**
     * Builds a 250 ms fade-in that starts a 250 ms fade-out when it ends, so each verdict image
     * flashes for about half a second.
     */
    private void initAnimations() {
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(250);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(250);
        // fillAfter leaves the image at zero alpha after the fade-out, although its visibility
        // stays VISIBLE.
        fadeOutAnimation.setFillAfter(true);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                resultImage.startAnimation(fadeOutAnimation);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Pauses both timers without discarding their state, so resumeTest continues the same
     * question. The pause view and onProcessSuspend use this.
     */
    private void suspendTest() {
        countdownTimer.pause();
        timerHandler.pause();
    }

    private void resumeTest() {
        countdownTimer.resume();
        timerHandler.resume();
    }


    /**
     * Sets the correct or wrong picture and restarts the fade-in, which undoes the transparent
     * state left by the previous fade-out.
     */
    private void showResultImage(boolean isCorrect) {
        int imageResourceId = isCorrect ? R.drawable.v6_correct : R.drawable.v6_wrong ;
        resultImage.setImageResource(imageResourceId);
        resultImage.setVisibility(View.VISIBLE);
        resultImage.startAnimation(fadeInAnimation);
    }


    /**
     * Loads the next question and rebuilds the screen: enables and recolours the options, sets the
     * progress, word, choices and timer label, and plays the word sound when one is stored.
     */
    private void refreshWordView() {
        // Display the new question
        currentWord = QuizManager.getInstance().nextQuestion();
        // With no question left, the screen keeps its previous state, including the options
        // checkAnswer disabled.
        if(currentWord == null) {
            // No more questions
            return;
        }

        pauseButton.setEnabled(true);
        for(Object button : optionButtons) {
            ((Button)button).setEnabled(true);
            ((Button)button).setTextColor(ContextCompat.getColor(this, R.color.color_3_5));
        }

        boolean isEwTest = QuizManager.getInstance().getDirection() == QuizManager.QuizDirection.Eiwa;

        // Display the progress circle
        circleGraph.setAllCount(QuizManager.getInstance().getTimeLimit());
        // Display the progress
        int total = QuizManager.getInstance().getQuestions().size();
        // The index is zero-based, so index 4 of 10 questions shows "5/10".
        int current = QuizManager.getInstance().getCurrentIndex() + 1;
        progressText.setText(current + "/" + total);

        // Display the word
        favoriteButton.setWord(currentWord);
        wordText.setText(isEwTest ? currentWord.getWord() : currentWord.getTitleCn1Compact());
        // Feeds the sound button the index it later uses as voiceIdx.
        reportButton.setTag(QuizManager.getInstance().getCurrentIndex());

        // Shows whole seconds; a limit of 10000 ms shows "10".
        countText.setText(String.valueOf(QuizManager.getInstance().getTimeLimit()/1000));

        // Challenge mode hides the word at first. The end of this method settles its final
        // visibility once sound availability is known.
        if(QuizManager.getInstance().getMode() == QuizManager.QuizMode.Challenge) {
            wordText.setVisibility(View.GONE);
        } else {
            wordText.setVisibility(View.VISIBLE);
        }

        // Display the options
        String[] options = (String[])QuizManager.getInstance().buildChoices().toArray(new String[]{});
        for(int i = 0; i < options.length; i++) {
            ((Button)optionButtons.get(i)).setText(options[i]);
        }



        QuizManager.getInstance().speakNearby();


        // Title text comes from getNavigationTitle, which by now returns the new word's spelling.
        TextView titleTextView = (TextView) findViewById(R.id.navigation_title);
        titleTextView.setText(getNavigationTitle());
        refreshTitle();

        // Sound availability drives three things here: whether the sound button shows (only when
        // the quiz word is shown in its own language), whether the word plays automatically, and
        // whether challenge mode shows the word.
        boolean hasReport = answerRecorder.isSoundAvailable(currentWord.getWordId(), SoundUtilsKt.toStoredTitle(currentWord.getWord()), CardTypes.CardSection.title);
        if(isEwTest) {
            reportButton.setVisibility(hasReport?View.VISIBLE:View.INVISIBLE);
        } else {
            reportButton.setVisibility(View.INVISIBLE);
        }

        if (hasReport) {
            saveWordRecord();
        }

        // In challenge mode the word is hidden when its sound is available
        if(QuizManager.getInstance().getMode() == QuizManager.QuizMode.Challenge) {
            // In challenge mode the word is heard instead of shown when its sound exists; without
            // sound the word is shown so the question can still be answered.
            wordText.setVisibility(hasReport?View.INVISIBLE:View.VISIBLE);
        }

    }

    /**
     * Returns false when the pause view is already up, so a second back press reaches the default
     * handling. Otherwise it shows the view, logs the pause and returns true.
     */
    private boolean showPauseView() {
        if(pauseView != null && pauseView.isShowing()) {
            return false;
        }

        // Show the pause view
        if(pauseView == null) {
            // Created once and reused. Showing it suspends both timers and hiding it resumes them.
            pauseView = new PauseView(getApplicationContext());
            pauseView.setListener(new PauseView.PauseListener() {
                // Resets the quiz and shows a fresh question with a new countdown.
                public void onResume() {
                    stopCountdown();
                    QuizManager.getInstance().reset();
                    refreshWordView();
                    startCountdown();
                }

                // Stops the timers and closes only this screen.
                public void onRestart() {
                    stopCountdown();
                    finish();
                }

                public void onQuit() {
                    stopCountdown();
                    popToActivity(RootActivity.class, false);
                }

                // These two hooks are what pause the countdown while the pause view covers the
                // quiz.
                public void onShown(PauseView view) {
                    suspendTest();
                }

                public void onHidden(PauseView view) {
                    resumeTest();
                }
            });
        }

        pauseView.show((ViewGroup)getRootView());
        AnalyticsUtils.logEvent("TestPaused");
        return true;
    }

    /**
     * Starts a full countdown of the quiz time limit for the current question, with countdownTask
     * as the tick callback.
     */
    private void startCountdown() {
        DebugLog.logDebug("start Test interval : .................." +QuizManager.getInstance().getTimeLimit());
        countdownTimer.setDuration(QuizManager.getInstance().getTimeLimit());
        countdownTimer.start(countdownTask);
    }

    private void stopCountdown() {
        countdownTimer.stop();
        // Also cancels any pending next-question or result-screen task, so after this call nothing
        // advances the quiz.
        timerHandler.cancel();
    }

    /**
     * Overridable target of the final step in goToNextWord.
     */
    protected Class getResultActivity() {
        return TestResultActivity.class;
    }

    /**
     * Overridable. Each button's index here becomes its tag in onCreate, so the order must match
     * the order of the choices buildChoices returns.
     */
    protected void setupOptionButtons() {
        optionButtons.add(optionButton1);
        optionButtons.add(optionButton2);
        optionButtons.add(optionButton3);
        optionButtons.add(optionButton4);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_test_running;
    }

    @Override
    protected String getNavigationTitle() {
        // Before the first question there is no word, so the title is empty.
        return currentWord != null ? currentWord.getSpelling() : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pauseButton = (ImageButton) findViewById(R.id.pause_button);
        progressText = (TextView) findViewById(R.id.progress_label);
        wordText = (TextView) findViewById(R.id.word_label);
        favoriteButton = (FavoriteStarButton)findViewById(R.id.favorite_button);
        reportButton = (Button) findViewById(R.id.report_button);
        optionButton1 = (Button) findViewById(R.id.option_button1);
        optionButton2 = (Button) findViewById(R.id.option_button2);
        optionButton3 = (Button) findViewById(R.id.option_button3);
        optionButton4 = (Button) findViewById(R.id.option_button4);
        resultImage = (ImageView) findViewById(R.id.running_mark);

        // Must run after the buttons are looked up, or the list would hold nulls.
        setupOptionButtons();

        // Tags each option with its list index for optionClickListener.
        for(int i = 0; i < optionButtons.size(); i++) {
            ((Button)optionButtons.get(i)).setTag(i);
            ((Button)optionButtons.get(i)).setOnClickListener(optionClickListener);
        }
        reportButton.setOnClickListener(reportClickListener);

        pauseButton.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                showPauseView();
            }
        });

        // The timer widget is 40 dp square; at density 2.0 that is 80 px, with a ring 6 px wide.
        float density = getResources().getDisplayMetrics().density;
        int sizePixel = (int)(density * 40);
        if (circleGraph == null) {
            circleGraph = new CircleGraphView(this) ;
            circleGraph.setBgColor(ContextCompat.getColor(this, R.color.color_test_leave));
            // Starts at 0; CountdownTask raises this part as time passes.
            circleGraph.addPart("Timer_Running_Part" , 0, ContextCompat.getColor(this, R.color.color_test_time_count)) ;
            circleGraph.setCircleViewStyle(CircleGraphView.CircleStyle.CircleViewStyleRing);
            circleGraph.setRingWidth(3 * density);
            circleGraph.setBgColorShow(true) ;
            circleGraph.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundColorTransparent));
        }
        RelativeLayout reportLayout = (RelativeLayout) findViewById(R.id.countdown_layout);
        // The ring and, below, the seconds label are added at the same size to the same
        // RelativeLayout, so the number sits over the ring's centre.
        reportLayout.addView(circleGraph, sizePixel,sizePixel);

        //Add time counter

        countText = new TextView(this);
        countText.setTextColor(ContextCompat.getColor(this,R.color.color_test_counter_text));
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        countText.setGravity(Gravity.CENTER);
        countText.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundColorTransparent));

        RelativeLayout.LayoutParams reportParams = new RelativeLayout.LayoutParams(sizePixel,sizePixel);
        reportLayout.addView(countText, reportParams);

        initAnimations();

        if(soundPlayer == null) {
            soundPlayer = new SoundPlayer(this);
        }

        // Binds the reusable tasks to this instance before any timer can run them.
        countdownTask.setActivity(this);
        nextWordTask.setActivity(this);

        // resize for different screen size.
        autoResize((ViewGroup) findViewById(R.id.content_layout));

        // Non-members trigger a server config refresh with no callback.
        if(!LimitChecker.Companion.getInstance().isMember()) {
            ServerCfgManager.Companion.getInstance().refreshConfig(null);
        }

        if(DebugFlags.isDebugBuild()) {
            if(LimitChecker.Companion.getInstance().isNotMember()) {
                showTutorial();
            }
        }
    }

    @Override
    protected void onDestroy() {
        optionButton1 = null;
        optionButton2 = null;
        optionButton3 = null;
        optionButton4 = null;
        pauseButton = null;
        progressText = null;
        wordText = null;
        favoriteButton = null;
        reportButton = null;
        resultImage = null;
        optionButtons = null;
        currentWord = null;
        countText = null;

        // Stops both timers before they are dropped, so no pending tick or task reaches the views
        // nulled above.
        if(countdownTimer.isRunning()) {
            countdownTimer.stop();
        }
        countdownTimer = null;

        countdownTask = null;
        nextWordTask = null;

        if(timerHandler.isScheduled()) {
            timerHandler.cancel();
        }
        timerHandler = null;

        circleGraph = null;


        if(answerRecorder != null) {
            answerRecorder.stopAll();
            answerRecorder = null;
        }
        fadeInAnimation = null;
        fadeOutAnimation = null;

        resultImage = null;
        soundPlayer = null;

        pauseView = null;


        optionClickListener = null;
        reportClickListener = null;

        // The base class is destroyed only after this activity's own cleanup.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press first opens the pause view and is consumed. Only when the view is
            // already showing does the default back handling run.
            if(showPauseView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    protected void onProcessResume() {
        super.onProcessResume();
        // Continues the paused timers. The question on screen is kept.
        resumeTest();


    }

    @Override
    protected void onProcessSuspend() {
        super.onProcessSuspend();
        // Freezes the countdown and any pending step while the process is suspended.
        suspendTest();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Each start begins a new run from a reset quiz.
        startTest();
        AnalyticsUtils.logEvent("TestRunning");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the countdown and pending steps when the screen stops; onStart then restarts the
        // quiz from the first question.
        stopCountdown();
    }
}
