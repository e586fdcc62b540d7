/*
 * Shows a word and its meaning next to a favourite star, filling all three from a StudyItem in
 * setWord.
 */
package com.ou.wordtree.root.learn.detail;

import app.quiz.result.StudyItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ou.android.customui.FavoriteStarButton;
import com.ou.wordtree.R;

public class SubTitleView extends RelativeLayout {
    /**
     * Both constructors inflate and bind through initView, so setWord and getFavoriteStarButton
     * work right after construction.
     */
    public SubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private TextView wordView;
    private TextView meaningView;
    private FavoriteStarButton favoriteButton;

    /**
     * Returns the star bound in initView, letting callers attach their own handling.
     */
    public FavoriteStarButton getFavoriteStarButton() {
        return favoriteButton;
    }

    public SubTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.sub_title_view, this);

        //bind properties...
        wordView = (TextView) this.findViewById(R.id.sub_title_word);
        meaningView = (TextView) this.findViewById(R.id.sub_title_meaning);
        favoriteButton = (FavoriteStarButton) this.findViewById(R.id.sub_title_favourite);
    }

    /**
     * Converts both texts with String.valueOf before showing them, and passes the same item to the
     * star button.
     */
    public void setWord(StudyItem word) {
        wordView.setText(String.valueOf(word.getWordText()));
        meaningView.setText(String.valueOf(word.getMeaningText()));
        favoriteButton.setWord(word);
    }
}
