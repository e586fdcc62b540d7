/*
 * Shows WordDetail entries as word cards with the word, phonetic, meaning, example, example
 * sentence and its translation. When the hide-translation setting is on, the meaning and
 * translation views can be toggled by the user, provided they are HideableTextViews. One shared
 * listener records each toggle in transShown or meaningShown, keyed by the view's tag. getView
 * passes those flags back to every row it binds afterwards. Title and example action buttons
 * appear according to setActionVisibility. Card clicks, sentence-word links and the speak button
 * report to an optional CardActionListener, which is checked at click time.
 */
package com.ou.wordtree.root.quicklearn.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.quiz.result.StudyItem;
import app.quiz.result.WordDetail;
import app.util2.AnalyticsUtils;

import com.ou.android.common.TemplateAdapter;
import com.ou.android.customui.HideableTextView;
import com.ou.smaclient.R;
import com.ou.wordtree.util.HighlightUtils;
import com.ou.wordtree.util.SettingManager;

import java.util.List;

import app.card.CardTypes;

public class QuickLearnAdapter extends TemplateAdapter {

  public interface CardActionListener {
    void onActionClicked(int position, CardTypes.CardSection cardSection);

    void onItemClicked(int position);

    void onWordSelected(int position, StudyItem word);

    void onLinkClicked(String spelling);
  }

  private class CardViewHolder {
    TextView wordText;
    TextView phoneticText;
    TextView meaningText;
    TextView exampleText;
    Button titleButton;
    Button exampleButton;
    TextView sentenceText;
    TextView translationText;
    TextView dividerView;
    LinearLayout leftBar;
    LinearLayout rightBar;
    Button speakButton;
  }

  private CardActionListener listener;
  private boolean showTitleButton;
  private boolean showExampleButton;
  /**
   * Both flags start from the hide-translation setting, which is read once when the adapter is
   * constructed.
   */
  private boolean transShown = SettingManager.getInstance().getHideTranslation();
  private boolean meaningShown = SettingManager.getInstance().getHideTranslation();

  /**
   * One listener is shared by every row. Tag 10 updates transShown and tag 11 updates
   * meaningShown; any other tag changes nothing. An analytics event is logged each time a view is
   * toggled to not visible.
   */
  private HideableTextView.HideableTextViewListener hideableListener = new HideableTextView.HideableTextViewListener() {
    @Override
    public void onToggled(HideableTextView textview, boolean visible) {
      int viewTag = Integer.parseInt(textview.getTag().toString());
      switch (viewTag) {
        case 10:
          transShown = visible;
          break;
        case 11:
          meaningShown = visible;
          break;
      }

      if (!visible) {
        AnalyticsUtils.logEvent("HidedTransShowed");
      }
    }
  };

  public QuickLearnAdapter(Context context, int resourceId, WordDetail[] wordDetails) {
    super(context, resourceId, wordDetails);
  }

  /**
   * Tokens of the view's text that match the given list are highlighted. A clicked word is
   * forwarded to onLinkClicked if a listener is set at that moment.
   */
  private void setWordLinks(TextView textview, final List<String> highlights) {
    HighlightUtils.highlightWordTokens(textview, highlights, new HighlightUtils.OnWordClickListener() {
      @Override
      public void onWordClick(String word) {
        if (listener != null) {
          listener.onLinkClicked(word);
        }
      }
    });
  }

  private void setupHideable(TextView textview, int viewTag, boolean hidden) {
    // Plain TextViews are left untouched, so a layout without HideableTextView still binds.
    if (!(textview instanceof HideableTextView)) {
      return;
    }
    final HideableTextView hideView = (HideableTextView) textview;

    hideView.setTag(Integer.valueOf(viewTag));
    hideView.setHideableTextViewListener(hideableListener);

    // The setting is read again on every bind. When it is off, hiding is switched off and the text
    // is shown, whatever the stored flag says.
    if (SettingManager.getInstance().getHideTranslation()) {
      hideView.setTextHideableOn(true);
      hideView.setTextHidden(hidden);
    } else {
      hideView.setTextHideableOn(false);
      hideView.setTextHidden(false);
    }
  }

  @Override
  public View getView(final int estPosition, View convertView, ViewGroup parent) {
    CardViewHolder viewHolder;

    // Child views are looked up once per inflated row and cached in the holder; recycled rows
    // reuse it from the tag.
    if (convertView == null) {
      viewHolder = new CardViewHolder();

      convertView = super.getView(estPosition, convertView, parent);

      viewHolder.wordText = (TextView) convertView.findViewById(R.id.wordText);
      viewHolder.phoneticText = (TextView) convertView.findViewById(R.id.phoneticText);
      viewHolder.meaningText = (TextView) convertView.findViewById(R.id.meaningText);
      viewHolder.exampleText = (TextView) convertView.findViewById(R.id.exampleText);
      viewHolder.titleButton = (Button) convertView.findViewById(R.id.titleButton);
      viewHolder.exampleButton = (Button) convertView.findViewById(R.id.exampleButton);
      viewHolder.sentenceText = (TextView) convertView.findViewById(R.id.sentenceText);
      viewHolder.translationText = (TextView) convertView.findViewById(R.id.translationText);
      viewHolder.dividerView = (TextView) convertView.findViewById(R.id.dividerView);
      viewHolder.leftBar = (LinearLayout) convertView.findViewById(R.id.leftBar);
      viewHolder.rightBar = (LinearLayout) convertView.findViewById(R.id.rightBar);
      viewHolder.speakButton = (Button) convertView.findViewById(R.id.speakButton);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (CardViewHolder) convertView.getTag();
    }

    final WordDetail word = (WordDetail) getItem(estPosition);

    viewHolder.wordText.setText(word.getWord());
    viewHolder.phoneticText.setText(word.getPronUs());
    viewHolder.meaningText.setText(word.getMeaning());
    viewHolder.exampleText.setText(word.getExample());
    viewHolder.sentenceText.setText(formatTranslation(word.getExampleEn1(), word.getWord()));
    viewHolder.translationText.setText(word.getExampleCn1());

    // meaningText gets tag 10 with transShown, and translationText gets tag 11 with meaningShown.
    // Because these flags are adapter fields, a toggle on one card carries over to every card
    // bound later.
    setupHideable(viewHolder.meaningText, 10, transShown);
    setupHideable(viewHolder.translationText, 11, meaningShown);

    viewHolder.wordText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (listener != null) {
          listener.onItemClicked(estPosition);
        }
      }
    });

    // Both action buttons are hidden with GONE when their flag is false, so they take no space.
    // The flags come from setActionVisibility.
    if (showTitleButton) {
      viewHolder.titleButton.setVisibility(View.VISIBLE);
      viewHolder.titleButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if (listener != null) {
            int position = estPosition;
            listener.onActionClicked(position, CardTypes.CardSection.title);
          }
        }
      });
    } else {
      viewHolder.titleButton.setVisibility(View.GONE);
    }

    if (showExampleButton) {
      viewHolder.exampleButton.setVisibility(View.VISIBLE);
      viewHolder.exampleButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if (listener != null) {
            listener.onActionClicked(estPosition, CardTypes.CardSection.ex0);
          }
        }
      });
    } else {
      viewHolder.exampleButton.setVisibility(View.GONE);
    }

    // dividerView is optional in the layout. leftBar and rightBar are styled only inside this
    // check, so a layout with a divider must also provide both bars.
    if (viewHolder.dividerView != null) {
      viewHolder.dividerView.setVisibility(word.hasDivider() ? View.VISIBLE : View.GONE);
      // When there is a divider, both bars use the email divider background; otherwise they use
      // the word divider background.
      viewHolder.leftBar.setBackgroundResource(word.hasDivider() ? R.drawable.bkgd_seg_email_divider : R.drawable.bkgd_seg_word_divider);
      viewHolder.rightBar.setBackgroundResource(word.hasDivider() ? R.drawable.bkgd_seg_email_divider : R.drawable.bkgd_seg_word_divider);
    }

    // The example sentence links every token found in the entry's search terms.
    setWordLinks(viewHolder.sentenceText, word.getEntry().getSearchTerms());

    // The speak button is optional. When tapped, it reports the position and the bound WordDetail,
    // which is passed as the StudyItem argument.
    if (viewHolder.speakButton != null) {
      viewHolder.speakButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onWordSelected(estPosition, word);
          }
        }
      });
    }

    return convertView;
  }

  private String formatTranslation(String text, String link) {
    return text;
  }

  /**
   * The new values apply only when getView next binds a row.
   */
  public void setActionVisibility(boolean showTitle, boolean showExample) {
    showTitleButton = showTitle;
    showExampleButton = showExample;
  }

  public void setListener(CardActionListener l) {
    listener = l;
  }
}
