/*
 * One card page: a pull-to-refresh layout around a list that shows the word's detail section
 * followed by its recent memos. load stores the word, clears the memos and asks ShareMemoManager2
 * for them; the callback appends them and rebuilds the adapter through bindList. Pulling down
 * flips the word's deleted state, recolors the page, updates the pull texts, shows a toast and
 * posts a status-change notification. Clicks from the nested adapters go to the CardListener, so
 * setListener and setFlags need to be called before load.
 */
package com.ou.wordtree.root.quicklearn.card;

import app.adapter.CompositeAdapter;
import app.quiz.result.StudyItem;
import app.quiz.result.WordDetail;
import app.ui.util.NotificationCenter;
import app.util2.ToastUtils;

import app.card.CardTypes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.ou.wordtree.R;
import com.ou.wordtree.managers.sharedata2.sharememomanager.ShareMemoManager2;
import com.ou.wordtree.root.learn.detail.DetailView;

import kotlin.Unit;

import refresh.ListProvider;
import refresh.Refreshable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardView extends RelativeLayout implements Refreshable,
        BGARefreshLayout.BGARefreshLayoutDelegate, ListProvider {
    private BGANormalRefreshViewHolder refreshHolder;

    /**
     * Memo rows stored as maps keyed by kMemoId. bindList adds a placeholder row when the list is
     * empty, and memo clicks remove rows by position.
     */
    private final List items = new ArrayList();

    private StudyItem word;
    private BGARefreshLayout refreshLayout;
    public ListView listView;
    private CardListener listener;
    private String searchKey;
    private int index;
    /**
     * Handed to QuickLearnAdapter as action visibility each time bindList runs.
     */
    private boolean headerEnabled, footerEnabled;

    public CardView(Context context) {
        super(context);

        initViews(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public CardView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs, layout);

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.card_view, this);

        refreshLayout = (BGARefreshLayout) findViewById(R.id.bgaRefreshLayout);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setScrollingCacheEnabled(false);
    }

    /**
     * The delegate is set on every load, but the refresh view holder is built only once and
     * reused; its texts are refreshed through updateRefreshTexts.
     */
    private void setupRefresh() {
        refreshLayout.setDelegate(this);
        if (refreshHolder == null) {
            refreshHolder = new BGANormalRefreshViewHolder(getContext(), false);
            updateRefreshTexts();
            refreshLayout.setRefreshViewHolder(refreshHolder);
        }
    }

    @Override
    public void beginRefresh() {
        refreshLayout.beginRefreshing();
    }

    /**
     * Returning false means loading more is never started.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * Pulling down toggles instead of reloading: a word that is not deleted becomes deleted, and
     * the next pull restores it. This requires load to have set word first.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        word.markDeleted(!word.isDeleted());

        updateViews();

        this.refreshLayout.endRefreshing();
        ToastUtils.toastText(getResources().getString(word.isDeleted() ?
                R.string.word_deleted_success : R.string.word_retracted_success));

        NotificationCenter.getInstance().notifyObservers("Word_status_Changed_In_Database_or_Sandbox", this);
    }

    /**
     * The texts depend on the current deleted state, so they are recomputed after every toggle;
     * when there is no word they stay unchanged.
     */
    private void updateRefreshTexts() {
        if (word != null) {
            refreshHolder.setReleaseRefreshText(getResources().getString(
                    word.isDeleted() ? R.string.release_and_delete_word_history
                            : R.string.pull_down_move_to_delete_history));

            refreshHolder.setRefreshingText(getResources().getString(
                    word.isDeleted() ? R.string.release_reclaim_word
                            : R.string.release_delete_word));

            refreshHolder.setPullDownRefreshText(getResources().getString(
                    word.isDeleted() ? R.string.pull_down_reclaim_word
                            : R.string.pull_down_delete_word));
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    /**
     * A deleted word gets the deleted_bg2 color on both the list and the page, and any other word
     * gets white. The adapter is told to redraw so that rows showing deleted state update.
     */
    public void updateViews() {
        if (listView != null) {
            if (word != null) {
                listView.setBackgroundColor(getResources().getColor(word.isDeleted() ? R.color.deleted_bg2 : R.color.white));
                setBackgroundColor(getResources().getColor(word.isDeleted() ? R.color.deleted_bg2 : R.color.white));
            }

            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
            updateRefreshTexts();
        }
    }

    public void setFlags(boolean headerEnabled, boolean footerEnabled) {
        this.headerEnabled = headerEnabled;
        this.footerEnabled = footerEnabled;
    }

    public void load(StudyItem word, String searchKey, int index) {
        this.word = word;
        this.searchKey = searchKey;
        this.index = index;

        // Memos from a previous word are dropped before the new lookup so the two sets do not mix.
        items.clear();
        ShareMemoManager2.Companion.getInstance().getMemosForWord(word, given -> {
            return addLoadedItems((List) given);
        });

        setupRefresh();

        updateViews();
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null to satisfy the Kotlin Unit callback type.
     */
    private Unit addLoadedItems(final List items) {
        this.items.addAll(items);
        bindList();
        return null;
    }

    /**
     * Rebuilds the whole adapter from word and items each time it runs; it is called after memos
     * load and after each memo click.
     */
    private void bindList() {
        CompositeAdapter adapter = new CompositeAdapter() {
            @Override
            protected View createHeaderView(String text, int sectionIndex,
                    Object item, View convertView, ViewGroup parent) {
                return buildHeaderView(text, sectionIndex, (StudyItem) item,
                        convertView, parent);
            }

            protected View buildHeaderView(String text, int section,
                    StudyItem word, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(CardView.this.getContext(), R.layout.detail_item_header, null);
                }

                TextView titleTextView = (TextView) convertView
                        .findViewById(R.id.titleTextView);
                titleTextView.setText(text);

                return convertView;
            }
        };

        // The word section always has exactly one row, which holds the word's detail.
        WordDetail[] wordDetil = { word.getWordDetail() };

        QuickLearnAdapter wordListAdapter = new QuickLearnAdapter(getContext(),
                R.layout.card_word_view, wordDetil);
        wordListAdapter.setActionVisibility(headerEnabled, footerEnabled);
        wordListAdapter
                .setListener(new QuickLearnAdapter.CardActionListener() {
                    @Override
                    public void onWordSelected(int index, StudyItem word) {
                        if (listener != null) {
                            listener.onActionItem(word);
                        }
                    }

                    @Override
                    public void onLinkClicked(String link) {
                        if (listener != null) {
                            listener.onWordTapped(link);
                        }
                    }

                    @Override
                    public void onActionClicked(int actionId,
                                                CardTypes.CardSection section) {
                        if (listener != null) {
                            // Play requests carry this page's index along with the action id and
                            // the section.
                            listener.onPlayAudio(index, actionId, section);
                        }
                    }

                    @Override
                    public void onItemClicked(int actionId) {
                        if (listener != null) {
                            listener.onWordOpened(index);
                        }
                    }
                });

        adapter.addSection(searchKey, wordListAdapter);

        String title = getContext().getString(R.string.recent_notes);

        // With no memos, one map with kMemoId -1 stands in as a row and the section header is
        // blanked, so the memo section still renders, without a title.
        if (items.size() == 0) {
            Map setMap = new HashMap<String, Object>();
            setMap.put("kMemoId", "-1");
            items.add(setMap);

            title = "";
        }

        MemoListAdapter memoListAdapter = new MemoListAdapter(getContext(),
                R.layout.memo_list_item, (Map[]) items
                        .toArray(new Map[0]));
        memoListAdapter.setListener(new MemoListAdapter.MemoListener() {
            private Unit toastOnClear(Boolean given) {
                if (given) {
                    ToastUtils.toast(R.string.recent_notes_longpress_for_empty_message);
                }
                return null;
            }

            private Unit toastOnRemove(Boolean given) {
                if (given) {
                    ToastUtils.toast(R.string.recent_notes_longpress_for_empty_message);
                }
                return null;
            }

            // index2 is the row inside the memo section and is used directly as the position in
            // items.
            @Override
            public void onMemoClicked(int index1, int index2) {
                Map data = (Map) items.get(index2);
                String idString = (String) data.get("kMemoId");

                // That id clears every memo for the word; any other id removes the single memo at
                // the row index, shifted as described below.
                if (idString.equals("999999999")) {
                    ShareMemoManager2.Companion.getInstance().clearMemo(word, given -> {
                        return toastOnClear((Boolean) given);
                    });
                } else {
                    int index = index2;

                    // A section title occupies the first row, so memo positions are shifted by one
                    if (word.getSectionTitle() != null
                            && word.getSectionTitle().length() > 0) {
                        index--;
                    }

                    ShareMemoManager2.Companion.getInstance().removeMemoAt(word, index, given -> {
                        return toastOnRemove((Boolean) given);
                    });
                }
                // The row is removed locally and the list is rebuilt right away, without waiting
                // for the manager's callback.
                items.remove(index2);
                bindList();
            }

            @Override
            public void onItemClicked() {
                if (listener != null) {
                    listener.onItemClicked(index);
                }
            }

        });

        adapter.addSection(title, memoListAdapter);

        listView.setAdapter(adapter);
    }

    /**
     * Adds onWordOpened to the detail listener callbacks so a card can request the full detail
     * screen.
     */
    public interface CardListener extends DetailView.DetailListener {
        void onWordOpened(int index);
    }
}
