/*
 * Holds one row of a word detail card: up to three texts plus flags for highlighting, section kind
 * and tapping. The constructors differ only in which flags they take, and any flag not given
 * defaults to false or to the title section.
 */
package com.ou.wordtree.root.learn.detail;

import app.card.CardTypes;

public class DetailItem {
    DetailItem(CharSequence mainText, CharSequence subText, CharSequence extraText) {
        this.mainText = mainText;
        this.subText = subText;
        this.extraText = extraText;
        this.highlighted = false;
        this.kind = CardTypes.CardSection.title;
        this.tappable = false;
    }

    DetailItem(CharSequence mainText, CharSequence subText, CharSequence extraText, boolean highlighted, CardTypes.CardSection kind) {
        this.mainText = mainText;
        this.subText = subText;
        this.extraText = extraText;
        this.highlighted = highlighted;
        this.kind = kind;
        this.tappable = false;
    }

    DetailItem(CharSequence mainText, CharSequence subText, CharSequence extraText, boolean tappable) {
        this.mainText = mainText;
        this.subText = subText;
        this.extraText = extraText;
        this.highlighted = false;
        this.kind = CardTypes.CardSection.title;
        this.tappable = tappable;
    }

    /**
     * Any of the three texts may be null; DetailView's long-press copy skips null parts and joins
     * the rest with newlines.
     */
    CharSequence mainText;
    CharSequence subText;
    CharSequence extraText;
    boolean highlighted;
    CardTypes.CardSection kind;
    boolean tappable;
}
