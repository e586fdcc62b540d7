/*
 * Base for the word-list tabs. It filters the visible words by the parent's search query on a
 * worker thread and lets a subclass sort and group them in buildIndex. It then shows the groups in
 * a sticky sectioned list on the UI thread. onCreate must run before onCreateView, because
 * reloadWords posts to the handler created there. Scroll is saved on stop and before opening a
 * word, restored on refresh, and reset when the query changes.
 */
package app.wordlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ou.android.common.KeyedGroups;
import com.ou.android.common.sectionlist.SectionedStickyListView;
import com.ou.android.common.sectionlist.SectionedStickyListViewIndex;
import com.ou.wordtree.R;
import com.ou.wordtree.common.BaseActivity;
import com.ou.wordtree.common.BaseFragment;
import com.ou.wordtree.managers.WordManager;
import com.ou.wordtree.root.learn.detail.DetailActivity;
import search.SearchQueryHost;
import app.quiz.result.StudyItem;

import java.util.ArrayList;
import java.util.List;

public abstract class WordListFragment extends BaseFragment {
    /**
     * The query the current groups were built from; null until the first reload.
     */
    private String searchKey;

    private SectionedStickyListView listView;

    private SectionedStickyListViewIndex indexView;

    private View emptyView;

    /**
     * Set on the worker thread while a refresh runs, so reloadWords can drop a still-queued copy
     * before posting again.
     */
    private boolean loading = false;

    protected KeyedGroups wordGroups;

    private HandlerThread workerThread = null;
    private Handler workerHandler = null;
    /**
     * Created once and reused, so that removeCallbacks can match the pending post.
     */
    private Runnable refreshTask = null;

    private int scrollPosition = 0;
    private int scrollOffset = 0;

    private void refreshView() {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }

        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
        listView.setSelectionFromTop(this.scrollPosition, this.scrollOffset);
    }

    private void populateList() {
        if (listView == null) {
            return;
        }

        // A new adapter is built for every result set rather than updating the old one.
        SearchResultAdapter adapter = new SearchResultAdapter(getContext(), this.wordGroups);
        adapter.highlightText = getParentQuery();
        adapter.setListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int sectionIndex, int rowIndex) {
                // Taps are ignored while the hosting activity reports that it is locked.
                if (((BaseActivity)getActivity()).isLockActivity()) {
                    return;
                }

                WordListFragment.this.wordGroups.flatValues();
                // Scroll is saved before leaving, so the list returns to the same row when the
                // fragment restarts.
                scrollPosition = listView.getFirstVisiblePosition();
                scrollOffset = listView.getChildAt(0).getTop();

                List wordList = getWordList(sectionIndex, rowIndex);
                // The detail screen receives only word ids and a start index, both chosen by the
                // subclass hooks.
                int[] ids = WordManager.toIdArray(wordList);

                Intent intent = new Intent(getParentFragment().getActivity(), DetailActivity.class);
                intent.putExtra("KeyWord_Ids_Array", ids);
                intent.putExtra("KeyInit_Word_index", getWordIndex(sectionIndex, rowIndex));

                getActivity().startActivity(intent);
            }
        });
        listView.setAdapter(adapter);

        // The side index is shown only when the subclass allows it and the list has rows.
        if (hasSectionIndex() && adapter.getCount() > 0) {
            indexView.setListView(listView);
            indexView.setVisibility(View.VISIBLE);
        }
        else {
            indexView.setVisibility(View.GONE);
        }

        refreshView();
    }

    private List filterWords() {
        List<StudyItem> originList = WordManager.getInstance().getVisibleWords();
        List<StudyItem> outputList = new ArrayList<StudyItem>();

        // Matching on the word ignores case, but the lowercased query is compared against the
        // meaning as stored. For example, key "Ab" becomes "ab" and matches "abandon". A null or
        // empty key returns every visible word.
        if (this.searchKey != null && this.searchKey.length() > 0) {
            String query = this.searchKey.toLowerCase();

            for (StudyItem item : originList) {
                if (item.getWord().toLowerCase().contains(query)) {
                    outputList.add(item);
                }
                else if (item.getTitleCn1Compact().contains(query)) {
                    outputList.add(item);
                }
            }
        }
        else {
            outputList.addAll(originList);
        }

        return outputList;
    }

    private String getParentQuery() {
        // The parent must implement SearchQueryHost, or the cast throws ClassCastException.
        SearchQueryHost host = (SearchQueryHost) getParentFragment();
        return host.getQuery();
    }

    public void resetScroll() {
        this.scrollPosition = 0;
        this.scrollOffset = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every refresh runs on this single worker looper, so refreshes run one at a time in post
        // order.
        this.workerThread = new HandlerThread("searchHandlerThread");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_word_list, container, false);

        this.listView = (SectionedStickyListView) rootView.findViewById(R.id.fragment_list_sticky_list);
        this.indexView = (SectionedStickyListViewIndex) rootView.findViewById(R.id.fragment_list_sticky_index);

        this.emptyView = rootView.findViewById(R.id.fragment_list_empty);
        this.emptyView.setVisibility(View.GONE);

        reloadWords();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Any pending refresh is removed before the thread quits, and the groups are released
        // last.
        if (this.workerHandler != null && this.refreshTask != null) {
            this.workerHandler.removeCallbacks(this.refreshTask);
            this.refreshTask = null;
            this.workerHandler = null;
        }
        if (this.workerThread != null && this.workerThread.isAlive()) {
            this.workerThread.quit();
            this.workerThread = null;
        }
        this.wordGroups = null;

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener stops a tap on the detached view from reaching this fragment.
        if (this.listView.getAdapter() != null) {
            SearchResultAdapter adapter = (SearchResultAdapter) this.listView.getAdapter();
            adapter.setListener(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshView();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.scrollPosition = this.listView.getFirstVisiblePosition();
        // An empty list has no child views to measure.
        View firstChild = this.listView.getChildAt(0);
        this.scrollOffset = firstChild == null ? 0 : firstChild.getTop();
    }

    /**
     * Get the word list index of the parent index.
     * This method is not needed by some sub collections.
     */
    protected int getWordIndex(int sectionIndex, int itemIndex) {
        // The default start index is the row's position across all sections, which pairs with the
        // flat list from getWordList.
        return this.wordGroups.offsetOf(sectionIndex, itemIndex);
    }

    protected List getWordList(int sectionIndex, int itemIndex) {
        return this.wordGroups.flatValues();
    }

    /**
     * Runs on the worker thread with a fresh list from filterWords. Implementations may sort that
     * list in place and must not touch views.
     */
    protected abstract KeyedGroups buildIndex(List<StudyItem> list);

    protected boolean hasSectionIndex() {
        return true;
    }

    public void reloadWords() {
        // A changed query resets scroll so new results start at the top, while the very first load
        // keeps the saved values.
        if (this.searchKey != null && !this.searchKey.equals(getParentQuery())) {
            this.scrollPosition = 0;
            this.scrollOffset = 0;
        }

        this.searchKey = getParentQuery();

        if (this.refreshTask == null) {
            this.refreshTask = new Runnable() {
                @Override
                public void run() {
                    loading = true;
                    List<StudyItem> list = filterWords();
                    final KeyedGroups groups = buildIndex(list);
                    Activity activity = getActivity();
                    // The result is dropped if the fragment has already lost its activity or
                    // parent.
                    if (activity != null && getParentFragment() != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the fragment can detach between the post
                                // and its run on the UI thread.
                                if (getActivity() == null || getParentFragment() == null) {
                                    return;
                                }
                                // Groups are swapped only on the UI thread, which is the thread
                                // that reads them for the list.
                                wordGroups = groups;
                                populateList();
                                if (emptyView != null) {
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                    loading = false;
                }
            };
        }

        // If a refresh is running, any queued copy is removed so that only one more run follows.
        if (this.loading && this.refreshTask != null) {
            this.workerHandler.removeCallbacks(this.refreshTask);
        }

        this.workerHandler.post(this.refreshTask);
    }
}
