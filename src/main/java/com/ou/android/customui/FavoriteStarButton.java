/*
 * Works as a star rating control whose background is one of a list of star drawables, indexed by
 * the current value val from 0 to 5. Touch position picks val; on release the value is written
 * into the bound StudyItem's learned count from a posted Runnable, which also sets the
 * ActivityCounter flag, and a FavoriteAdd event is logged when val is above 0. setWord loads val
 * from the item's learned count, so the bound item sets the initial stars.
 */
package com.ou.android.customui;

import app.quiz.result.StudyItem;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ou.wordtree.common.ActivityCounter;

import app.util2.AnalyticsUtils;

public class FavoriteStarButton extends LinearLayout {

    public interface FavoriteStarListener {
    }

    private int[] starDrawables;
    private int val;
    private StudyItem word;

    // Constructor -----------------------------------------------------------
    public FavoriteStarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context);
    }

    // ---------- private --------------------------------------------------
    private void loadDrawables(Context context) {
        // Names in the star_drawables array are turned into drawable ids; in the layout editor
        // this is skipped and starDrawables stays null.
        if (!isInEditMode()) {
            Resources resources = context.getResources();
            String[] array = resources.getStringArray(R.array.star_drawables);
            starDrawables = new int[array.length];
            String packageName = context.getPackageName();
            for (int i = 0; i < array.length; i++) {
                starDrawables[i] = resources.getIdentifier(array[i], "drawable", packageName);
            }
        }
    }

    private void updateRating(float x) {
        int lastVal = val;
        float width = getWidth();
        // For width 300: x below 30 gives 0, below 60 gives 1, below 120 gives 2, below 180 gives
        // 3, below 240 gives 4, otherwise 5.
        val = x < width / 10.0f ? 0 : x < (1.0f * width) / 5.0f ? 1 : x < (2.0f * width) / 5.0f ? 2 : x < (3.0f * width) / 5.0f ? 3 : x < (4.0f * width) / 5.0f ? 4 : 5;
        if (lastVal != val) {
            setBackgroundResource(starDrawables[val]);
        }
    }

    // ---------- getter setter -----------------------------------------------
    public int getVal() {
        return val;
    }

    public StudyItem getWord() {
        return word;
    }

    public void setVal(int val) {
        this.val = val;
        // val must be a valid index into starDrawables, which is why the array needs at least six
        // entries.
        setBackgroundResource(starDrawables[val]);
    }

    public void setWord(StudyItem word) {
        this.word = word;
        if (word != null) {
            setVal(word.getLearnedCount());
        }
    }

    // ---------- public --------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        // Returning true for down claims the gesture, so the later move and up events are
        // delivered here too.
        boolean moved = event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN;
        updateRating(x);
        if (event.getAction() == MotionEvent.ACTION_UP && word != null) {
            // The Runnable reads val when it runs, which is the value updateRating just set from
            // the release position.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getWord().updateLearnedCount(val);
                    ActivityCounter.getInstance().setFlag(true);
                }
            });
            if (val > 0) {
                AnalyticsUtils.logEventWithKey("FavoriteAdd", "word", word.getWord());
            }
        }
        return moved;
    }

    public FavoriteStarListener getFavoriteStarButtonListener() {
        return null;
    }

    public void setFavoriteStarListener(FavoriteStarListener mcListener) {

    }
}
