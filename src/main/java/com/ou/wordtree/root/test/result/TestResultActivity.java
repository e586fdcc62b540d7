package com.ou.wordtree.root.test.result;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.quiz.result.StudyItem;
import app.ui.ResultListAdapter;

import com.ou.wordtree.R;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.managers.QuizManager;
import com.ou.wordtree.root.test.TestActivity;
import com.ou.wordtree.root.test.running.TestRunningActivity;

/**
 * Score screen of a finished quiz: the score with its colour, icon and comment, and every question
 * with its outcome. "Retry" runs the same questions again; "new test" goes back to the test menu.
 */
public class TestResultActivity extends BaseActivity {

    /** The running screen that repeats the quiz. */
    protected Class getRetryTarget() {
        return TestRunningActivity.class;
    }

    /** The screen a new test starts from. */
    protected Class getTestTarget() {
        return TestActivity.class;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_test_result;
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.test_result_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuizManager quiz = QuizManager.getInstance();

        TextView scoreText = (TextView) findViewById(R.id.score_text);
        scoreText.setText(getString(R.string.test_result_score, quiz.getProgress()));
        scoreText.setTextColor(ContextCompat.getColor(this, quiz.getScoreColor()));
        ((ImageView) findViewById(R.id.rank_image)).setImageResource(quiz.getScoreIcon());
        ((TextView) findViewById(R.id.comment_text)).setText(quiz.getScoreText());

        StudyItem[] items = (StudyItem[]) quiz.getQuestions().toArray(new StudyItem[0]);
        ListView listView = (ListView) findViewById(R.id.result_list);
        listView.setAdapter(new ResultListAdapter(this, R.layout.list_item_result, items));

        findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLockActivity()) return;
                // The running screen restarts its quiz whenever it comes to the front again.
                popToActivity(getRetryTarget(), false);
            }
        });
        findViewById(R.id.new_test_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLockActivity()) return;
                popToActivity(getTestTarget(), false);
            }
        });
    }
}
