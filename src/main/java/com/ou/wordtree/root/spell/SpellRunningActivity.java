/*
 * Runs a spelling quiz in which each question shows a word's compact meaning and the learner types
 * the spelling. onStart resets the shared QuizManager and calls showCurrentWord, which pulls the
 * next question, fills the views and may play the pronunciation. An editor action calls
 * submitAnswer, which judges the text, colours the feedback and schedules either the next question
 * through RefreshTask or, after the last index, the result screen. The hintAnimating and
 * answerSubmitted flags stop input while a hint is typing or once an answer has been judged.
 * onDestroy cancels pending steps and stops audio.
 */
package com.ou.wordtree.root.spell;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import app.quiz.result.StudyItem;
import app.quota.DailyCounter;
import app.quota.LimitChecker;
import app.sound3.SoundUtilsKt;
import app.util2.AnalyticsUtils;
import app.util2.ThreadUtils;
import app.util2.ViewAnimator;
import audio.queue.SoundQueuePlayer;
import timer.DelayedRunner;

import app.card.CardTypes.CardSection;

import com.ou.android.debug.DebugFlags;
import com.ou.smaclient.R;
import com.ou.wordtree.common.ActivityCounter;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.util.SoundPlayer;

public class SpellRunningActivity extends BaseActivity {

  /**
   * Holds the activity weakly, so a step waiting on the scheduler does not keep a closed activity
   * alive. If the activity has been collected, run does nothing.
   */
  private static class RefreshTask implements Runnable {
    private WeakReference activityRef;
    /**
     * run dereferences activityRef, so this must be called before the task is scheduled; onCreate
     * does so.
     */
    public void bindActivity(SpellRunningActivity activity) {
      activityRef = new WeakReference<SpellRunningActivity>(activity);
    }

    @Override
    public void run() {
      SpellRunningActivity activity = (SpellRunningActivity) activityRef.get();
      if (activity != null) {
        activity.showCurrentWord();
      }
    }
  }

  TextView progressText;
  TextView meaningText;
  TextView feedbackText;
  TextView answerText;
  EditText answerInput;
  Button pronounceButton;
  Button hintButton;
  ViewGroup containerView;

  StudyItem currentWord;

  SpellRunningActivity.RefreshTask refreshTask = new SpellRunningActivity.RefreshTask();
  DelayedRunner scheduler = new DelayedRunner();

  SoundQueuePlayer audioPlayer;
  SoundPlayer statsRecorder;

  /**
   * hintAnimating is true while a hint is being typed. answerSubmitted is true from judging until
   * the next word is shown.
   */
  boolean hintAnimating = false;
  boolean answerSubmitted = false;

  @Override
  protected int getContentViewResId() {
    return R.layout.activity_spell;
  }

  @Override
  protected String getNavigationTitle() {
    if (currentWord != null) {
      return currentWord.getSpelling();
    } else {
      return "";
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    containerView = (ViewGroup) findViewById(R.id.containerView);
    progressText = (TextView) findViewById(R.id.progressText);
    meaningText = (TextView) findViewById(R.id.meaningText);
    feedbackText = (TextView) findViewById(R.id.feedbackText);
    answerText = (TextView) findViewById(R.id.answerText);
    answerInput = (EditText) findViewById(R.id.answerInput);
    pronounceButton = (Button) findViewById(R.id.titleButton);
    hintButton = (Button) findViewById(R.id.hintButton);

    pronounceButton.setOnClickListener(pronounceClickListener);
    hintButton.setOnClickListener(hintClickListener);
    // Every editor action, whatever its id or key event, submits the answer and is reported as
    // handled.
    answerInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            submitAnswer();
            return true;
          }
        });

    refreshTask.bindActivity(this);
    // The sound cues used here are number 1 after a correct answer, 2 after a wrong one and 4 when
    // the results open.
    if (statsRecorder == null) {
      statsRecorder = new SoundPlayer(this);
    }
    autoResize(containerView);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

    if (DebugFlags.isDebugBuild()) {
      LimitChecker.Companion.getInstance().isNotMember();
    }
  }

  @Override
  protected void onDestroy() {
    // Cancelling first stops a queued refreshTask or results launch from running after
    // destruction.
    if (scheduler != null) {
      scheduler.cancel();
    }

    if (audioPlayer != null) {
      audioPlayer.stopAll();
      // Setting the player to null makes a pending auto-play runnable return without playing.
      audioPlayer = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // This runs on every start, so returning to a stopped screen resets the quiz and shows a
    // question again.
    setupViews2();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  protected View.OnClickListener hintClickListener = new View.OnClickListener() {
    public void onClick(View view) {
      // Taps are ignored while a hint is still typing or after the answer has been judged.
      if ((hintAnimating == false) && (answerSubmitted == false)) {
        answerInput.setCursorVisible(false);
        hintAnimating = true;

        // The current word is typed into the input by animation. The completion callback restores
        // the cursor, sets the hint and clears the flag.
        ViewAnimator.animateTyping(answerInput, currentWord.getWord(), 2, new Runnable() {
          public void run() {
            answerInput.setCursorVisible(true);
            answerInput.setHint(getString(R.string.hint_type_answer));
            hintAnimating = false;
          }
        });
      }
    }
  };

  private View.OnClickListener pronounceClickListener = new View.OnClickListener() {
    public void onClick(View view) {
      // A pronunciation counts against the daily counter only when the free-use check allows it.
      if (!LimitChecker.Companion.getInstance().checkFreeRemaining(true)) {
        return;
      }

      DailyCounter.Companion.getInstance().increment(DailyCounter.CountType.WordPron);

      // The tag is the question index that showCurrentWord stores as an Integer, so it is read
      // back through toString and parseInt.
      int currentIndex = Integer.parseInt(view.getTag().toString());
      audioPlayer.playWithId(currentWord.getWordId(), SoundUtilsKt.toStoredTitle(currentWord.getWord()), CardSection.title, currentIndex);
    }
  };

  private void autoPlayPronunciation() {
    if (!LimitChecker.Companion.getInstance().checkPronunciationAllowed(false, null)) {
      return;
    }
    // Auto-play needs the quiz to be enabled and the button to be visible; showCurrentWord makes
    // it visible only when a sound is available.
    if (QuizManager.getInstance().isQuizEnabled()) {
      if (pronounceButton.getVisibility() == View.VISIBLE) {
        // The word and index are read when the delayed runnable fires, not when it is scheduled.
        // The null check covers a screen destroyed during the delay.
        ThreadUtils.runDelayed(0.5f, new Runnable() {
          @Override
          public void run() {
            if (audioPlayer == null) {
              return;
            }
            int currentIndex = QuizManager.getInstance().getCurrentIndex();
            audioPlayer.playWithId(currentWord.getWordId(), SoundUtilsKt.toStoredTitle(currentWord.getWord()), CardSection.title, currentIndex);
          }
        });
      }
    }
  }

  /**
   * The quiz is reset and audioPlayer created before showCurrentWord, which needs audioPlayer to
   * check sound availability. A step still pending from the last answer is cancelled first, so it
   * cannot advance the new run.
   */
  private void setupViews2() {
    scheduler.cancel();
    toggleKeyboard(true);
    QuizManager.getInstance().reset();
    if (audioPlayer == null) {
      audioPlayer = new SoundQueuePlayer();
    }

    answerInput.setInputType(InputType.TYPE_CLASS_TEXT);
    answerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    answerInput.setImeActionLabel(getString(R.string.hint_submit), 1023);
    answerInput.setSingleLine(true);
    answerInput.setLines(1);

    progressText.setTextColor(ContextCompat.getColor(this, SpellColors.colorAccent));
    meaningText.setTextColor(ContextCompat.getColor(this, SpellColors.colorSubtle));
    answerText.setTextColor(ContextCompat.getColor(this, SpellColors.colorSuccess));

    answerInput.setTextColor(ContextCompat.getColor(this, SpellColors.colorText));
    feedbackText.setTextColor(ContextCompat.getColor(this, SpellColors.colorText));

    showCurrentWord();
  }

  private void submitAnswer() {
    // Repeated Done actions after judging, or during a hint, are ignored, so one question is never
    // scored twice.
    if (hintAnimating || answerSubmitted) {
      return;
    }

    if (answerText.getText() == null) {
      return;
    }

    // Input is trimmed, so text made only of spaces counts as empty. Empty input shakes the
    // feedback in the error colour and leaves answerSubmitted false, so the learner can try again.
    String answer = answerInput.getText().toString().trim();
    if (answer.length() == 0) {
      feedbackText.setTextColor(ContextCompat.getColor(getApplicationContext(), SpellColors.colorError));
      ViewAnimator.shake(feedbackText, 5, 0.5f, 5);
      return;
    }

    // The flag is set before judging so that nothing more is accepted until showCurrentWord resets
    // it.
    answerSubmitted = true;
    meaningText.setVisibility(View.VISIBLE);

    boolean isCorrect = QuizManager.getInstance().judgeTyped(answer);
    if (isCorrect) {
      QuizManager.getInstance().markAnswered(currentWord);
      statsRecorder.playSoundIfEnabled(1);

      answerText.setVisibility(View.GONE);
      answerInput.setTextColor(ContextCompat.getColor(getApplicationContext(), SpellColors.colorSuccess));
      feedbackText.setTextColor(ContextCompat.getColor(getApplicationContext(), SpellColors.colorSuccess));
      feedbackText.setText(this.getString(R.string.msg_correct_answer));
    } else {
      QuizManager.getInstance().markCorrect(currentWord);
      statsRecorder.playSoundIfEnabled(2);

      // A wrong answer reveals answerText, which showCurrentWord filled with the correct spelling.
      answerText.setVisibility(View.VISIBLE);
      answerInput.setTextColor(ContextCompat.getColor(getApplicationContext(), SpellColors.colorError));
      feedbackText.setTextColor(ContextCompat.getColor(getApplicationContext(), SpellColors.colorError));
      feedbackText.setText(this.getString(R.string.msg_wrong_answer));
    }

    ActivityCounter.getInstance().setFlag(true);
    // The wait is 1000 after a correct answer and 3000 after a wrong one, leaving more time to
    // read the revealed spelling.
    scheduleNextStep(isCorrect? 1000 : 3000);
  }

  private void scheduleNextStep(int delay) {
    // The index is checked before nextQuestion advances it. For example, with 10 questions, index
    // 9 opens the results and indexes 0 to 8 queue refreshTask.
    if (QuizManager.getInstance().getCurrentIndex() == QuizManager.getInstance().getQuestions().size() - 1) {
      scheduler.setDelay(delay);
      scheduler.schedule(new Runnable() {
        @Override
        public void run() {
          // The target comes from getResultActivityClass, so a subclass can substitute its own
          // result screen. This activity is not finished here.
          Intent intent = new Intent(getApplicationContext(), SpellRunningActivity.this.getResultActivityClass());
          startActivity(intent);
          statsRecorder.playSoundIfEnabled(4);
        }
      }, true);
    } else {
      scheduler.setDelay(delay);
      scheduler.schedule(refreshTask, true);
    }
  }

  private void toggleKeyboard(boolean showKeyboard) {
    InputMethodManager imeMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

    if (showKeyboard) {
      // Focus is requested first, because the soft keyboard is shown for the focused view.
      answerInput.requestFocus();
      imeMgr.showSoftInput(answerInput, 0);
    } else {
      answerInput.clearFocus();
      imeMgr.hideSoftInputFromWindow(answerInput.getWindowToken(), 0);
    }
  }

  private void showCurrentWord() {
    // When there is no next question, the method returns and the previous screen, including
    // answerSubmitted, is left as it was.
    currentWord = QuizManager.getInstance().nextQuestion();
    if (currentWord == null) {
      return;
    }

    answerSubmitted = false;
    refreshTitle();

    int totalWords = QuizManager.getInstance().getQuestions().size();
    int currIndex = QuizManager.getInstance().getCurrentIndex();
    // The stored index starts at 0, so index 0 of 12 questions shows "1/12".
    progressText.setText((currIndex + 1) + "/" + totalWords);

    meaningText.setText(currentWord.getTitleCn1Compact());
    answerText.setText(currentWord.getWord());
    answerText.setVisibility(View.GONE);

    answerInput.setTextColor(ContextCompat.getColor(getApplicationContext(), SpellColors.colorText));
    // Text and hint from the previous question are cleared.
    answerInput.setText(null);
    answerInput.setHint(null);
    feedbackText.setText(this.getString(R.string.label_please_spell_it));
    feedbackText.setTextColor(ContextCompat.getColor(getApplicationContext(), SpellColors.colorText));

    QuizManager.getInstance().speakNearby();

    // Stores the index that pronounceClickListener reads back.
    pronounceButton.setTag(QuizManager.getInstance().getCurrentIndex());
    boolean hasPron = audioPlayer.isSoundAvailable(currentWord.getWordId(), SoundUtilsKt.toStoredTitle(currentWord.getWord()), CardSection.title);
    // INVISIBLE keeps the button's space in the layout. autoPlayPronunciation checks this
    // visibility, so a word without a sound is never auto-played.
    pronounceButton.setVisibility(hasPron ? View.VISIBLE : View.INVISIBLE);

    autoPlayPronunciation();
    AnalyticsUtils.logEvent("SpellRunning");
  }

  /**
   * Subclasses can override this to open a different result screen.
   */
  protected Class getResultActivityClass() {
    return SpellResultActivity.class;
  }

  /**
   * These are colour resource ids, resolved with ContextCompat.getColor each time they are used.
   */
  private abstract static class SpellColors {
    static int colorSubtle = R.color.tb_subtle_color;
    static int colorText = R.color.tb_title_color;
    static int colorSuccess = R.color.successMessage;
    static int colorError = R.color.failureMessage;
    static int colorAccent = R.color.tb_accent_color;
  }
}
