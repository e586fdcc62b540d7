/*
 * Binds DetailItem rows into reusable views for a word detail list and forwards taps to a
 * DetailItemListener. Callers configure the adapter through setMode, setWord, setHighlightWords,
 * setTextSizes and setListener before the list draws, because getView reads mode without a null
 * check. getView caches child views in a ViewHolder, then shows or hides each part based on the
 * item's text and flags. The body text can be masked, and four flags record whether each maskable
 * slot is hidden so the choice survives view recycling. When a word is set, title and subtitle get
 * tappable word highlights.
 */
package com.ou.wordtree.root.learn.detail;

import app.quiz.result.StudyItem;
import app.quiz.result.StudyRecord;

import app.card.CardTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AnalyticsUtils;

import com.ou.android.common.TemplateAdapter;
import com.ou.android.customui.HideableTextView;
import com.ou.wordtree.R;
import com.ou.wordtree.util.HighlightUtils;
import com.ou.wordtree.util.SettingManager;

import java.util.List;

import style.TextStyle;

public class DetailAdapter extends TemplateAdapter {
    private List highlightWords;
    private DetailItemListener listener;
    /**
     * The study item the whole list describes; it drives the deleted label and word highlighting,
     * and it is the argument sent to the action and delete callbacks.
     */
    private StudyItem word;
    /**
     * Compared against the allwords and deletedwords string resources in getView, so it must be
     * set through setMode before any row is bound.
     */
    private String mode;
    /**
     * A value of 0 makes the body maskable whatever the mode is.
     */
    private int type;

    private TextStyle titleSize;
    private TextStyle contentSize;
    private TextStyle hintSize;
    /**
     * Per-slot hidden states, each starting from the hide-translation setting: hidden0 serves the
     * type 0 body, and hidden1 to hidden3 serve the bodies at positions 0 to 2 in all-words mode.
     * The toggle listener writes them back, so rebinding a row restores what the user chose.
     */
    private boolean hidden0 = SettingManager.getInstance().getHideTranslation();
    private boolean hidden1 = SettingManager.getInstance().getHideTranslation();
    private boolean hidden2 = SettingManager.getInstance().getHideTranslation();
    private boolean hidden3 = SettingManager.getInstance().getHideTranslation();

    /**
     * Maps the toggled view's tag back to its flag. Tags 10 to 13 are set in getView, so a view
     * tagged 12 updates hidden2; a view with no tag parses as -1 and changes nothing. Revealing
     * text also logs an analytics event.
     */
    private HideableTextView.HideableTextViewListener hideListener = new HideableTextView.HideableTextViewListener() {
        @Override
        public void onToggled(HideableTextView view, boolean isHidden) {
            int Tag  = view.getTag() == null ? -1 : Integer.parseInt(view.getTag().toString());
            switch (Tag) {
                case 10: hidden0 = isHidden; break;

                case 11: hidden1 = isHidden; break;
                case 12: hidden2 = isHidden; break;
                case 13: hidden3 = isHidden; break;
            }
            if (!isHidden) {
                AnalyticsUtils.logEvent("HidedTransShowed");
            }
        }
    };

    public DetailAdapter(Context context, int resource, DetailItem[] items) {
        super(context, resource, items);
    }

    /**
     * Makes the highlightWords tokens in the view tappable and passes the tapped word to the
     * listener when one is set.
     */
    private void highlight(TextView textView) {
        HighlightUtils.highlightWordTokens(textView, this.highlightWords,
                new HighlightUtils.OnWordClickListener() {
                    @Override
                    public void onWordClick(String word) {
                        if (listener != null) {
                            listener.onWordTapped(word);
                        }
                    }
                });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // First use of a row view: each known child is looked up once and kept in a ViewHolder
        // stored as the view's tag. An id missing from the layout leaves its field null, which is
        // why every binding step below checks for null.
        if (convertView == null) {
            viewHolder = new DetailAdapter.ViewHolder();
            convertView = super.getView(position, convertView, parent);

            if (convertView.findViewById(R.id.title) != null) {
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            }
            if (convertView.findViewById(R.id.subtitle) != null) {
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            }
            if (convertView.findViewById(R.id.body) != null) {
                viewHolder.body = (TextView) convertView.findViewById(R.id.body);
            }
            if (convertView.findViewById(R.id.action_button) != null) {
                viewHolder.actionButton = (Button) convertView.findViewById(R.id.action_button);
            }
            if (convertView.findViewById(R.id.more_button) != null) {
                viewHolder.moreButton = (Button) convertView.findViewById(R.id.more_button);
            }
            if (convertView.findViewById(R.id.icon) != null) {
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            }
            if (convertView.findViewById(R.id.label) != null) {
                viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            }


            if (convertView.findViewById(R.id.addButton) != null) {
                viewHolder.favouriteButton = (Button) convertView.findViewById(R.id.addButton);
            }
            if (convertView.findViewById(R.id.deleteButton) != null) {
                viewHolder.deleteButton = (Button) convertView.findViewById(R.id.deleteButton);
            }


            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries its ViewHolder, so no lookups are repeated.
            viewHolder = (DetailAdapter.ViewHolder) convertView.getTag();
        }

        final DetailItem item = (DetailItem) getItem(position);

        // Each text part uses its configured size when one is given, and it is set to GONE when
        // the item has no text for it.
        if (viewHolder.title != null) {
            if (this.titleSize != null) {
                viewHolder.title.setTextSize(titleSize.getSize());
            }
            if (item.mainText != null) {
                viewHolder.title.setText(item.mainText);
                viewHolder.title.setVisibility(View.VISIBLE);
            } else {
                viewHolder.title.setVisibility(View.GONE);
            }
        }

        if (viewHolder.subtitle != null) {
            if (this.contentSize != null) {
                viewHolder.subtitle.setTextSize(contentSize.getSize());
            }
            if (item.subText != null) {
                viewHolder.subtitle.setText(item.subText);
                viewHolder.subtitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.subtitle.setVisibility(View.GONE);
            }
        }


        if (viewHolder.body != null) {
            if (this.hintSize != null) {
                viewHolder.body.setTextSize(hintSize.getSize());
            }
            if (item.extraText != null) {
                viewHolder.body.setText(item.extraText);
                viewHolder.body.setVisibility(View.VISIBLE);

                // Masking applies only to HideableTextView bodies, and only when type is 0 or the
                // mode is all words, and only while the hide-translation setting is on; in every
                // other case masking is switched off and the text is shown.
                if (viewHolder.body instanceof HideableTextView) {
                    HideableTextView text = (HideableTextView) viewHolder.body;
                    text.setHideableTextViewListener(hideListener);

                    if (type == 0 || mode.equals(getContext().getString(R.string.allwords))) {
                        if (SettingManager.getInstance().getHideTranslation()) {
                            text.setTextHideableOn(true);
                            // The tag chosen here is what hideListener reads back. For example, in
                            // all-words mode the row at position 1 gets tag 12 and restores
                            // hidden2; rows past position 2 get no tag or hidden state here.
                            if (type == 0) {
                                text.setTag(10);
                                text.setTextHidden(hidden0);
                            } else {
                                if (position == 0) {
                                    text.setTag(11);
                                    text.setTextHidden(hidden1);
                                } else if (position == 1) {
                                    text.setTag(12);
                                    text.setTextHidden(hidden2);
                                } else if (position == 2) {
                                    text.setTag(13);
                                    text.setTextHidden(hidden3);
                                }
                            }
                        } else {
                            text.setTextHideableOn(false);
                            text.setTextHidden(false);
                        }
                    } else {
                        text.setTextHideableOn(false);
                        text.setTextHidden(false);
                    }
                }
            } else {
                viewHolder.body.setVisibility(View.GONE);
            }
        }

        // The play button is shown only for highlighted items, and it reports the row position and
        // the item's kind so the listener can pick what to speak.
        if (viewHolder.actionButton != null) {
            if (item.highlighted) {
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPlayAudio(position, item.kind);
                        }
                    }
                });
            }
            else {
                viewHolder.actionButton.setVisibility(View.GONE);
            }
        }

        // Tappable items show the more button, which calls onItemDelete with the row position and
        // the adapter's word.
        if (viewHolder.moreButton != null) {
            if (item.tappable) {
                viewHolder.moreButton.setVisibility(View.VISIBLE);
                viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemDelete(position, word);
                        }
                    }
                });
            }
            else {
                viewHolder.moreButton.setVisibility(View.GONE);
            }
        }

        // The icon is hidden on the last row only.
        if (viewHolder.icon != null) {
            if (position == this.getCount() - 1) {
                viewHolder.icon.setVisibility(View.GONE);
            }
            else {
                viewHolder.icon.setVisibility(View.VISIBLE);
            }
        }

        // The label is shown only when the adapter's word is marked deleted.
        if (viewHolder.label != null) {
            StudyRecord r = word;

            if (r != null) {
                viewHolder.label.setVisibility(r.isDeleted() ? View.VISIBLE : View.GONE);
            } else {
                viewHolder.label.setVisibility(View.GONE);
            }
        }

        // Highlighting runs only after a word has been set.
        if (word != null) {
            highlight(viewHolder.title);
            highlight(viewHolder.subtitle);
        }

        // In deleted-words mode the add button reports onItemAction and the delete button reports
        // onItemDelete, both with the position and the adapter's word; in other modes this method
        // does not wire them.
        if (mode.equals(getContext().getString(R.string.deletedwords))) {
            if (viewHolder.favouriteButton != null) {
                viewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemAction(position, word);
                        }
                    }
                });
            }

            if (viewHolder.deleteButton != null) {
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemDelete(position, word);
                        }
                    }
                });
            }
        }



        return convertView;
    }

    public void setListener(DetailItemListener listener) {
        this.listener = listener;
    }

    public void setHighlightWords(List highlightWords) {
        this.highlightWords = highlightWords;
    }

    /**
     * Stores the mode label compared in getView and the type, where 0 forces maskable bodies.
     */
    public void setMode(String mode, int type) {
        this.mode = mode;
        this.type = type;
    }

    public void setTextSizes(TextStyle titleSize,
                             TextStyle contentSize, TextStyle hintSize) {
        this.titleSize = titleSize;
        this.contentSize = contentSize;
        this.hintSize = hintSize;
    }

    public void setWord(StudyItem sWord) {
        this.word = sWord;
    }

    /**
     * Each field stays null when the inflated layout lacks the matching id.
     */
    private class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView body;
        Button actionButton;
        Button moreButton;
        ImageView icon;
        TextView label;
        Button favouriteButton, deleteButton;
    }

    /**
     * Receives row interactions from getView: taps on highlighted words, play requests with the
     * item's section, and presses of the action and delete buttons with the adapter's word.
     */
    public interface DetailItemListener {
        void onWordTapped(String word);

        void onPlayAudio(int position, CardTypes.CardSection kind);

        void onItemAction(int position, StudyItem sWord);

        void onItemFavourite(int position, StudyItem sWord);

        void onItemDelete(int position, StudyItem sWord);
    }
}
