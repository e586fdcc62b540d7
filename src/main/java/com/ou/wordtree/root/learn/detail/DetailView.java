/*
 * Shows one word's details as a sectioned, pull-to-refresh list and passes row events on to a
 * DetailListener. loadWord stores the word, title and position, clears the memos and asks
 * ShareMemoManager2 for the word's memos. When the latest request answers, rebuildAdapter turns
 * the buildSections groups plus a memo section into a CompositeAdapter and sets it on the list.
 * Pulling the list down toggles the word's deleted flag, restyles the view and notifies observers.
 * setExampleFlags must run before that rebuild to reach the rows, and refreshView only restyles
 * and redraws whatever adapter is already set.
 */
package com.ou.wordtree.root.learn.detail;

import app.adapter.CompositeAdapter;
import app.card.CardTypes;
import app.torrerix.TorrerixWord;
import app.torrerix.TorrerixWordUtilsKt;
import detailitem.ItemOrderStore;
import app.quiz.result.StudyItem;
import app.quiz.result.WordDetail;
import style.DetailStyle;
import style.DetailStyleSpec;
import refresh.ListProvider;
import refresh.Refreshable;
import app.ui.util.NotificationCenter;
import app.util2.ClipboardUtil;
import app.util2.ToastUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.ou.android.common.KeyedGroups;
import com.ou.wordtree.R;
import com.ou.wordtree.managers.sharedata2.sharememomanager.ShareMemoManager2;
import com.ou.wordtree.root.quicklearn.card.MemoListAdapter;
import com.ou.wordtree.util.SettingManager;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh delegate; the ListProvider getter hands out the inner list.
 */
public class DetailView extends RelativeLayout implements Refreshable, BGARefreshLayout.BGARefreshLayoutDelegate, ListProvider {

    /**
     * Receives row events; in every method that has a position argument, it is the value last
     * given to loadWord, not a row index in the list.
     */
    public interface DetailListener{
        public void onItemClicked(int position);
        public void onWordTapped(String word);
        public void onPlayAudio(int position, int sectionID, CardTypes.CardSection kind);
        public void onFavouriteItem(int position, int itemID, StudyItem word);
        public void onDeleteItem(int position, int itemID, StudyItem word);
        public void onActionItem(StudyItem word);
    }

    /**
     * Every constructor runs initView, so refreshLayout and listView exist before any other method
     * is called.
     */
    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailView(Context context) {
        super(context);
        initView(context);
    }

    public DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // private data...
    private StudyItem word;
    /**
     * Key of the first group in buildSections, which holds the header item.
     */
    private String title;
    /**
     * Forwarded unchanged as the position argument of DetailListener calls.
     */
    private int position;
    /**
     * Raw list of Map<String,String> memo entries keyed by "kMemoId"; cleared by loadWord, filled
     * by onMemosLoaded, and given a placeholder entry by rebuildAdapter when empty.
     */
    final private List memos = new ArrayList();
    /**
     * Counts loadWord calls; each memo callback compares the value it captured with this one, so
     * only the reply to the latest request is used.
     */
    private int memoRequest;

    /**
     * Read by buildSections when rows are built: expanded for the header item, showEx0 to showEx2
     * for the three example rows.
     */
    private boolean expanded;
    private boolean showEx2;
    private boolean showEx1;
    private boolean showEx0;
    private DetailListener listener;

    private BGARefreshLayout refreshLayout;
    private BGANormalRefreshViewHolder refreshViewHolder;
    public ListView listView;


    /**
     * Picks the recover wording for a deleted word and the delete wording otherwise, matching what
     * the next pull will do. It needs refreshViewHolder whenever word is set, which loadWord
     * ensures by calling initRefreshLayout before refreshView.
     */
    private void updateRefreshTexts(){
        if (word != null) {
            refreshViewHolder.setReleaseRefreshText(getResources().getString(word.isDeleted() ? R.string.txt_card_release_2_recover : R.string.txt_card_release_2_delete));
            refreshViewHolder.setRefreshingText(getResources().getString(word.isDeleted() ? R.string.txt_card_refreshing3 : R.string.txt_card_refreshing));
            refreshViewHolder.setPullDownRefreshText(getResources().getString(word.isDeleted() ? R.string.txt_card_pull_2_recover : R.string.txt_card_pull_2_delete));
        }
    }

    /**
     * The delegate is set on every call, but the header holder is created only once; its texts are
     * set from the current word before it is attached to the layout.
     */
    private void initRefreshLayout(){
        refreshLayout.setDelegate(this);

        if (refreshViewHolder == null) {
            // 设置下拉刷新和上拉加载更多的风格
            refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), false);

            // 设置下拉刷新
            updateRefreshTexts();
            refreshLayout.setRefreshViewHolder(refreshViewHolder);
        }
    }

    /**
     * Brings the view in line with the word's deleted state: background colour, a redraw of the
     * rows through the existing adapter, and the refresh texts. Nothing happens while listView is
     * null.
     */
    public void refreshView() {
        if (listView != null) {
            //set bkg color...
            if (word != null) {
                listView.setBackgroundColor(getResources().getColor(this.word.isDeleted() ? R.color.card_bkg_deleted : R.color.card_bkg));
            }

            // Before the memo callback has run no adapter is set, so there is nothing to redraw
            // yet.
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

            updateRefreshTexts();
        }
    }

    /**
     * Starts the refresh state on the layout from code, as if the user had pulled down.
     */
    @Override
    public void beginRefresh() {
        refreshLayout.beginRefreshing();
        return;
    }

    /**
     * 下拉刷新回调
     *
     * @param refreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Flips the flag instead of setting it, so each pull alternates between delete and
        // recover; word must already be set by loadWord.
        this.word.markDeleted(!this.word.isDeleted());
        // Restyling happens before the indicator closes, so the new colour and texts are in place
        // as it closes.
        this.refreshView();
        this.refreshLayout.endRefreshing();
        // The message is chosen from the new state, after the flip.
        ToastUtils.showMessage(getResources().getString(this.word.isDeleted()?R.string.txt_prompt_3:R.string.txt_prompt_2));
        // Broadcasts the change under this key with this view as sender, so observers of that key
        // can react.
        NotificationCenter.getInstance().notifyObservers("Word_status_Changed_In_Database_or_Sandbox", this);
    }

    /**
     * 加载更多回调
     *
     * @param refreshLayout
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // No load-more is offered; every request gets false.
        return false;
    }


    @Override
    public ListView getListView() {
        if (listView != null) {
            return listView;
        }

        return null;
    }

    // the word is not substituted into the example text
    private String resolveText(String text, String word) {
        return text;
    }

    /**
     * Reached only when the callback's request number is still current, a check made in loadWord.
     * Appends the memos and rebuilds the whole adapter; it returns null because the Kotlin
     * callback expects Unit.
     */
    private Unit onMemosLoaded(List memos) {
        // The memos may arrive after the book changed and the word's details were let go.
        if (word == null || word.getWordDetail() == null) return null;
        this.memos.addAll(memos);
        rebuildAdapter();
        return null;
    }

    /**
     * Builds the groups the list shows: the header under title, then one group per visible section
     * in ItemOrderStore order, then a footer group. A section with null or empty data adds
     * nothing, so the number of groups changes from word to word.
     */
    private KeyedGroups buildSections(WordDetail detail) {
        KeyedGroups sections = new KeyedGroups();
        // The header row shows the word, its US pronunciation and its full title, and is
        // highlighted when expanded is set.
        DetailItem headerItem = new DetailItem(detail.getWord(),
                detail.getPronUs(), detail.getFullTitle(), expanded, CardTypes.CardSection.title);
        sections.addValue(title, headerItem);
        final ItemOrderStore sectionConfig = ItemOrderStore.getInstance();
        // Order and visibility come from the shared ItemOrderStore, so changing its order reorders
        // the card without touching this switch.
        for (ItemOrderStore.ItemOrder section : sectionConfig.getItemOrders()) {
            if (!section.isVisible()) {
                continue;
            }

            switch (section.getKey()) {
                case WordChange: {
                    if (detail.getWordChange() != null && !"".equals(detail.getWordChange())) {
                        DetailItem item = new DetailItem(null, detail.getWordChange(), null);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_wordChange), item);
                    }
                }
                break;

                case Cigens: {
                    //root format v1
                    if (detail.getRoot() != null && !"".equals(detail.getRoot())) {
                        DetailItem item = new DetailItem(null, detail.getRoot(), null);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_root), item);
                        // This break leaves the switch, so a non-empty root string in the first
                        // format suppresses the TorrerixWord list below.
                        break;
                    }

                    //root format v2
                    List<TorrerixWord> briviMex = TorrerixWordUtilsKt.getBriviMexByEntry(detail);
                    // A null list adds no rows; each entry otherwise becomes one row under the
                    // same root title key.
                    if (briviMex != null) {
                        for (TorrerixWord torrerix : briviMex) {
                            String note = torrerix.getPosLabel();
                            String meaningChinese = torrerix.getDefinition();
                            String text = null;
                            if (meaningChinese != null) {
                                // Example: label "n." and definition "tree" give "    〈n.〉tree";
                                // with no label only the four-space indent is put in front; a null
                                // definition leaves text null.
                                text = note != null ? "    〈" + note + "〉" + meaningChinese : "    " + meaningChinese;
                            }
                            // The row is tappable only when it has that definition text.
                            DetailItem item = new DetailItem(null, torrerix.getHeadword(), text, text != null);
                            sections.addValue(getResources().getString(R.string.txt_card_detail_title_root), item);
                        }
                    }
                }
                break;

                // Each of the three examples adds a row only if its English text is non-empty; all
                // share the sentence title key, and each carries its own flag and kind ex0, ex1 or
                // ex2.
                case Examples: {
                    if (detail.getExampleEn1() != null && !"".equals(detail.getExampleEn1())) {
                        // Reads word.getWord(), so word must be set as well as its detail.
                        DetailItem item = new DetailItem(resolveText(detail.getExampleEn1(), word.getWord()),
                                null, detail.getExampleCn1(), showEx0, CardTypes.CardSection.ex0);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_sentence), item);
                    }

                    if (detail.getExampleEn2() != null && !"".equals(detail.getExampleEn2())) {
                        DetailItem item = new DetailItem(resolveText(detail.getExampleEn2(), word.getWord()),
                                null, detail.getExampleCn2(), showEx1, CardTypes.CardSection.ex1);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_sentence), item);
                    }

                    if (detail.getExampleEn3() != null && !"".equals(detail.getExampleEn3())) {
                        DetailItem item = new DetailItem(resolveText(detail.getExampleEn3(), word.getWord()),
                                null, detail.getExampleCn3(), showEx2, CardTypes.CardSection.ex2);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_sentence), item);
                    }
                }
                break;

                case SynWords: {
                    if (detail.getSynWords() != null && !"".equals(detail.getSynWords())) {
                        DetailItem item = new DetailItem(null, detail.getSynWords(), null);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_syn), item);
                    }
                }
                break;

                case AsynWords: {
                    if (detail.getAsynWords() != null && !"".equals(detail.getAsynWords())) {
                        DetailItem item = new DetailItem(null, detail.getAsynWords(), null);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_asyn), item);
                    }
                }
                break;

                case UsedPhrase: {
                    if (detail.getUsedPhrase() != null && !"".equals(detail.getUsedPhrase())) {
                        DetailItem item = new DetailItem(null, detail.getUsedPhrase(), null);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_usedPhrase), item);
                    }
                }
                break;

                case En2En: {
                    if (detail.getEn2En() != null && !"".equals(detail.getEn2En())) {
                        DetailItem item = new DetailItem(null, detail.getEn2En(), null);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_en2en), item);
                    }
                }
                break;

                case Discriminate: {
                    if (detail.getDiscriminate() != null && !"".equals(detail.getDiscriminate())) {
                        // Presence is checked with getDiscriminate, while the row shows
                        // getDiscriminateCached.
                        DetailItem item = new DetailItem(null, detail.getDiscriminateCached(), null);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_discriminate), item);
                    }
                }
                break;

                case SameRootDesc: {
                    //same root format v1
                    if (detail.getCognates() != null && !"".equals(detail.getCognates())) {
                        DetailItem item = new DetailItem(null, detail.getCognates(), null);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_sameRoot), item);
                        // As with roots, a non-empty first-format string ends the case here and
                        // the second-format string is not read.
                        break;
                    }

                    //  same root format v2
                    String sameRootString = TorrerixWordUtilsKt.getSameRootString(detail);
                    if (sameRootString != null && !"".equals(sameRootString)) {
                        DetailItem item = new DetailItem(null, sameRootString, null);
                        sections.addValue(getResources().getString(R.string.txt_card_detail_title_sameRoot), item);
                    }
                }
                break;

                default:
                    break;
            }
        }

        // The footer string is both the group key and the row's extra text; bindHeader compares
        // headers with the same string to hide the footer's header text.
        String footerKey = getResources().getString(R.string.txt_footer);
        sections.addValue(footerKey, new DetailItem(null, null, footerKey));
        return sections;
    }

    private void initView(Context context) {
        inflate(context, R.layout.card_detail_view, this);
        refreshLayout = (BGARefreshLayout)findViewById(R.id.rl_modulename_refresh);
        listView = (ListView) this.findViewById(R.id.alpha_listview);
        // Scrolling cache is turned off on the list itself right after lookup, before any adapter
        // is set.
        listView.setScrollingCacheEnabled(false);
    }


    /**
     * Only stores the flags; rows pick them up at the next rebuildAdapter, which runs when the
     * memo callback answers, so call this before loadWord.
     */
    public void setExampleFlags(boolean expanded, boolean ex0, boolean ex1, boolean ex2) {
        this.expanded = expanded;
        showEx0 = ex0;
        showEx1 = ex1;
        showEx2 = ex2;
    }

    /**
     * Replaces the shown word; the list content itself is rebuilt only once the memo callback
     * runs.
     */
    public void loadWord(StudyItem word, String title, int position) {
        this.word = word;
        this.title = title;
        this.position = position;
        // Cleared first so the previous word's memos never mix with the new ones.
        memos.clear();
        // The request number is taken before the fetch, so a late answer for an earlier word fails
        // the comparison in the callback and is dropped.
        final int request = ++memoRequest;
        ShareMemoManager2.Companion.getInstance().getMemosForWord(this.word, given0 -> request == memoRequest ? onMemosLoaded((List) given0) : null);
        // Must come before refreshView so the holder exists when the refresh texts are set.
        this.initRefreshLayout();
        refreshView();
    }

    public void setListener(DetailListener l){
        listener = l;
    }

    /**
     * Recreates the whole CompositeAdapter from the current word and memos; it runs when memos
     * arrive and after a memo is removed, and needs word with a non-null detail.
     */
    private void rebuildAdapter() {
        final CompositeAdapter fancyAdapter = new CompositeAdapter() {
            @Override
            protected View createHeaderView(String header, int section, Object tag, View view, ViewGroup parent) {
                return bindHeader(header, section, (StudyItem)tag, view, parent);
            }

            // Every section header comes from card_row_separator and is reused when a view is
            // passed in, so each visibility is set in both directions.
            protected View bindHeader(String header, int section, StudyItem word, View view, ViewGroup parent) {
                if (view == null) {
                    view = View.inflate(DetailView.this.getContext(), R.layout.card_row_separator, null);
                }
                TextView text = (TextView)view.findViewById(R.id.sep_text);
                text.setText(header);
                if (header.equals(DetailView.this.getContext().getString(R.string.txt_footer))) {
                    text.setVisibility(GONE);
                } else {
                    text.setVisibility(VISIBLE);
                }
                // The memo section's header is either empty, when there are no memos, or the
                // add-memo string; both count as the memo header.
                boolean isMemo = header.equals("") || header.equals(DetailView.this.getContext().getString(R.string.txt_add_memo));
                ImageView imageView = (ImageView) view.findViewById(R.id.sep_icon);
                // The icon is hidden for the header section and the memo section and shown for
                // every other one.
                if (section == 0 || isMemo) {
                    imageView.setVisibility(GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
                return view;
            }
        };

        final KeyedGroups groups = buildSections(word.getWordDetail());
        SettingManager prefs = SettingManager.getInstance();
        // Text sizes come from the detail style chosen in settings.
        final DetailStyleSpec style = DetailStyle.Companion.fromValue(prefs.getDetailStyle()).getItem();


        // Visits the groups in order; index counts them so the first gets the header layout and
        // sizes and the last gets the closing layout. Example: with four groups, index 0 uses
        // card_row_first, 1 and 2 use card_row, and 3 uses card_row_last.
        groups.forEachGroup(new KeyedGroups.GroupVisitor() {
            int index = 0;
            @Override
            public void onGroup(String key, List items) {
                int layoutId;
                if (index == 0) {
                    layoutId = R.layout.card_row_first;
                } else if (index == (groups.getKeys().size() - 1)) {
                    layoutId = R.layout.card_row_last;
                } else {
                    layoutId = R.layout.card_row;
                }

                // Each group gets its own DetailAdapter over that group's items.
                DetailAdapter a = new DetailAdapter(DetailView.this.getContext(), layoutId, (DetailItem[])items.toArray(new DetailItem[0]));
                a.setMode(key, index);
                a.setWord(word);
                if (index == 0) {
                    a.setTextSizes(style.getHeaderTitleSize(), style.getHeaderContentSize(), style.getHeaderHintSize());
                } else {
                    a.setTextSizes(style.getItemTitleSize(), style.getItemContentSize(), style.getItemHintSize());
                }
                if (index != 0 && !key.equals(getResources().getString(R.string.txt_card_detail_title_wordChange))) { // no highlight for the first section or the word change section
                    a.setHighlightWords(word.getWordDetail().getSearchTerms());
                }
                // Passes row events on to DetailListener, adding the stored position; events are
                // dropped while no listener is set.
                a.setListener(new DetailAdapter.DetailItemListener() {
                    @Override
                    public void onItemAction(int itemID, StudyItem word) {
                        if (listener != null) {
                            listener.onActionItem(word);
                        }
                    }

                    @Override
                    public void onWordTapped(String word) {
                        if (listener != null) {
                            listener.onWordTapped(word);
                        }
                    }

                    @Override
                    public void onPlayAudio(int sectionID, CardTypes.CardSection kind) {
                        if (listener != null) {
                            listener.onPlayAudio(position, sectionID, kind);
                        }
                    }

                    @Override
                    public void onItemFavourite(int itemID, StudyItem word) {
                        if (listener != null) {
                            listener.onFavouriteItem(position, itemID, word);
                        }
                    }

                    @Override
                    public void onItemDelete(int itemID, StudyItem word) {
                        if (listener != null) {
                            listener.onDeleteItem(position, itemID, word);
                        }
                    }
                });

                // Each detail section is tagged with the word, which createHeaderView casts back
                // to StudyItem.
                fancyAdapter.addSectionWithTag(key, a, word);
                ++index;
            }
        });

        String addMemo = getContext().getString(R.string.txt_add_memo);
        // With no memos, a single placeholder entry with id "-1" is added and the header is set
        // empty, so the memo adapter always has at least one row.
        if (this.memos.size() == 0) {
           Map<String,String> memo = new HashMap();
           memo.put("kMemoId","-1");
           this.memos.add(memo);
           addMemo = "";
        }

        // The memo adapter gets a snapshot array, so memos must be rebuilt into a new adapter
        // after any change, as onMemoClicked does.
        MemoListAdapter memoAdapter = new MemoListAdapter(this.getContext(), R.layout.memo_detail_view, (Map[])memos.toArray(new Map[0]));
        memoAdapter.setTextStyles(style.getMemoStyle(), style.getMemoStyle());
        memoAdapter.setListener(new MemoListAdapter.MemoListener() {
            @Override
            public void onMemoClicked(int style, int index) {
                // The clicked index points straight into memos, so memos and the adapter's rows
                // must stay in step; removing here and rebuilding keeps them so.
                Map<String, String > item = (Map) memos.get(index);
                String memoID = item.get("kMemoId");
                if (memoID.equals("999999999")) { // for 'clear memo'...
                    ShareMemoManager2.Companion.getInstance().clearMemo(word, given0 -> toastClearMemo((Boolean) given0));
                } else {
                    int index2 = index;
                    // When the word has a non-empty prefix, the store's index is one less than the
                    // list index; for example, list index 2 removes store index 1.
                    if (word.getPrefix() != null && word.getPrefix().length() > 0) {
                        index2--;
                    }
                    ShareMemoManager2.Companion.getInstance().removeMemoAt(word, index2, given0 -> toastRemoveMemo((Boolean) given0));
                }

                // The local entry is removed and the list rebuilt at once, without waiting for the
                // store; its callbacks only show a toast on success.
                memos.remove(index);
                rebuildAdapter();
            }

            @Override
            public void onItemClicked() {
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            }
        });

        // The memo section is added after every detail group, so it sits below the footer.
        fancyAdapter.addSection(addMemo, memoAdapter);

        // set adapter...
        this.listView.setAdapter(fancyAdapter);

        // set event listener...
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Copies the long-pressed detail row's texts to the clipboard, joined by newlines;
            // memo rows, and presses while no listener is set, copy nothing.
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                Object row = parent.getItemAtPosition(position);
                if (listener != null && row instanceof DetailItem) {
                    DetailItem item = (DetailItem) row;
                    // Null parts are skipped, so a row with no main text, sub "a" and extra "b"
                    // copies "\na\nb".
                    String text = "";
                    if (item.mainText != null) {
                        text = text + item.mainText.toString();
                    }
                    if (item.subText != null) {
                        text = text + "\n" + item.subText.toString();
                    }
                    if (item.extraText != null) {
                        text = text + "\n" + item.extraText.toString();
                    }
                    ClipboardUtil.copyText(text, getContext());
                }
                // Returns true in every case, so the long press is consumed even when nothing was
                // copied.
                return true;
            }
        });
    }

    /**
     * Shows a prompt only on success and returns null as the Kotlin callback's Unit;
     * toastRemoveMemo below does the same.
     */
    private static Unit toastClearMemo(Boolean success) {
        if (success) {
            ToastUtils.showMessageRes(R.string.txt_prompt_16);
        }
        return null;
    }

    private static Unit toastRemoveMemo(Boolean success) {
        if (success) {
            ToastUtils.showMessageRes(R.string.txt_prompt_16);
        }
        return null;
    }

}
