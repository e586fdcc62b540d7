/*
 * Binds an array of memo maps into list rows, reusing each row's child views through a
 * MemoViewHolder kept as the row's tag. A row whose "kMemoId" entry is "-1" is drawn as an add
 * button only. Any other row shows the memo text, an author line and a reply button. Clicks go to
 * an optional MemoListener that is read at click time, so a listener set after binding still
 * receives them. Text styles, when set, change only the font size, and only on memo rows.
 */
package com.ou.wordtree.root.quicklearn.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ou.android.common.TemplateAdapter;
import com.ou.android.customui.button.IconTextButton;
import com.ou.smaclient.R;

import java.util.Map;

import style.TextStyle;

public class MemoListAdapter extends TemplateAdapter {

  public interface MemoListener {
    void onMemoClicked(int memoId, int mappingId);
    void onItemClicked();
  }

  private class MemoViewHolder {
    TextView memoText;
    TextView authorLine;
    Button replyButton;
    IconTextButton addButton;
    LinearLayout contentBox;
    ImageView iconView;
  }

  private MemoListener listener;
  private TextStyle memoTextStyle;
  private TextStyle authorTextStyle;

  public MemoListAdapter(Context context, int resourceId, Map[] memos) {
    super(context, resourceId, memos);
  }

  public void setListener(MemoListener l) {
    listener = l;
  }

  public void setTextStyles(TextStyle memoStyle, TextStyle authorStyle) {
    memoTextStyle = memoStyle;
    authorTextStyle = authorStyle;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    MemoViewHolder viewHolder;

    // The holder is built and its views looked up once per inflated row; a recycled row gets the
    // same holder back from its tag.
    if (convertView == null) {
      viewHolder = new MemoViewHolder();

      // TemplateAdapter's getView is relied on to create the row view when there is nothing to
      // recycle.
      convertView = super.getView(position, convertView, parent);

      viewHolder.memoText = convertView.findViewById(R.id.memoText);
      viewHolder.authorLine = convertView.findViewById(R.id.authorLine);
      viewHolder.replyButton = convertView.findViewById(R.id.replyButton);
      viewHolder.addButton = convertView.findViewById(R.id.addButton);
      viewHolder.contentBox = convertView.findViewById(R.id.contentBox);
      viewHolder.iconView = convertView.findViewById(R.id.iconView);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (MemoViewHolder) convertView.getTag();
    }

    final Map item = (Map) getItem(position);
    // Map values are cast to String, so every item needs a non-null String under "kMemoId", or the
    // cast or the equals call below throws.
    String actionType = (String) item.get("kMemoId");

    if (actionType.equals("-1")) {
      viewHolder.addButton.setVisibility(View.VISIBLE);
      // Both branches set the visibility of addButton and contentBox, because a recycled row may
      // last have shown the other kind of item.
      viewHolder.contentBox.setVisibility(View.GONE);
      viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if (listener != null) {
            listener.onItemClicked();
          }
        }
      });
      viewHolder.iconView.setVisibility(View.GONE);
    } else {
      if ((viewHolder.memoText != null) && (memoTextStyle != null)) {
        viewHolder.memoText.setTextSize(memoTextStyle.getSize());
      }
      if ((viewHolder.authorLine != null) && (authorTextStyle != null)) {
        viewHolder.authorLine.setTextSize(authorTextStyle.getSize());
      }
      viewHolder.addButton.setVisibility(View.GONE);
      viewHolder.contentBox.setVisibility(View.VISIBLE);
      viewHolder.memoText.setText((CharSequence) item.get("kMemoText"));
      // When the id is the string "999999999", the author line shows the deleted label after the
      // board_me prefix instead of "kAuthorName".
      if (((String)item.get("kMemoId")).equals("999999999")) {
        viewHolder.authorLine.setText(getContext().getString(R.string.board_me) + ":" + getContext().getString(R.string.board_deleted));
      } else {
        viewHolder.authorLine.setText(getContext().getString(R.string.board_me) + ":" + (String) item.get("kAuthorName"));
      }

      viewHolder.replyButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if (listener != null) {
            // The id is parsed only when the button is clicked, so it must be decimal integer
            // text. The row position is passed as the second argument.
            int memoId = Integer.parseInt(((String)item.get("kMemoId")).toString());
            listener.onMemoClicked(memoId, position);
          }
        }
      });

      convertView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          if (listener != null) {
            listener.onItemClicked();
          }
        }
      });

      viewHolder.iconView.setVisibility(View.VISIBLE);
    }

    return convertView;
  }

}
