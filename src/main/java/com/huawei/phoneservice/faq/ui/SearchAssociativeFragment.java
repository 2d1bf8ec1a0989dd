/*
 * Fragment that lists completion words for a typed keyword and passes the word the user taps to
 * the host. search builds a channel name from the SDK config and asks SdkFaqCommonManager for
 * completions. Its callback then refills the shared adapter. The base lifecycle hooks have an
 * order: bindViews finds the list, initAdapter attaches the adapter, and initListeners installs
 * the click handler. A row click goes to the listener field, which the host must set before any
 * row is clicked.
 */
package com.huawei.phoneservice.faq.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.hms.videoeditor.apk.support.BaseFragment;
import com.huawei.hms.videoeditor.apk.support.SearchAssociativeItem;
import com.huawei.hms.videoeditor.apk.support.SearchAssociativeResult;
import com.huawei.phoneservice.faq.R;
import com.huawei.phoneservice.faq.adapter.SearchAssociativeAdapter;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.faq.utils.SdkFaqManager;
import com.huawei.phoneservice.faqcommon.utils.SdkFaqCommonManager;

import java.util.List;
import java.util.Objects;

/**
 * SearchAssociativeFragment shows the associative words for a search keyword.
 */
public class SearchAssociativeFragment extends BaseFragment {
    public ListView associativeListView;

    public SearchAssociativeAdapter adapter;

    public SearchKeywordListener listener;

    public boolean loaded;

    /**
     * One shared handler, attached to the list in initListeners.
     */
    public ItemClickListener itemClickListener = new ItemClickListener();

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps that NoDoubleClickUtil flags as repeats are ignored, so one word is not
            // delivered twice.
            if (NoDoubleClickUtil.isDoubleClick(view)) {
                return;
            }
            final int associative = R.id.associative_search_content;
            // Only clicks from the associative list count, and only at positions below the
            // adapter's current count, since the data may have been cleared or replaced since the
            // row was drawn.
            if (parent.getId() ==  associative  && position < parent.getAdapter().getCount()) {
                SearchAssociativeItem faqQueryResult = (SearchAssociativeItem) parent.getAdapter().getItem(position);
                if (Objects.nonNull(faqQueryResult)) {
                    listener.onKeywordSelected((faqQueryResult.getWord()));
                }
            }
        }
    }

    public final void search(String keyword) {
        String channel;
        // For example, channel "1004" becomes "HiCare", while "20" becomes "App_20". A missing
        // value is concatenated as "App_null".
        if ("1004".equals(SdkFaqManager.getSdk().getSdk("channel"))) {
            channel = "HiCare";
        } else {
            channel = "App_" + SdkFaqManager.getSdk().getSdk("channel");
        }
        SdkFaqCommonManager.INSTANCE.searchComplete(getHostActivity(),
                keyword, channel,
                SdkFaqManager.getSdk().getSdk("country"),
                SdkFaqManager.getSdk().getSdk("languageCode"),
                new FaqCallback<SearchAssociativeResult>(SearchAssociativeResult.class, getHostActivity()) {
                    @Override
                    public final void onResult(Throwable throwable, SearchAssociativeResult faqQueryResults) {
                        if (Objects.isNull(throwable)
                                && Objects.nonNull(faqQueryResults)) {
                            // A null or empty item list is passed as null, clearing the rows. On
                            // an error or a null result, the adapter keeps its previous data.
                            adapter.setData(Objects.nonNull(faqQueryResults.getItems()) && faqQueryResults.getItems().size() > 0 ? faqQueryResults.getItems() : null);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    @Override
    public final int getLayoutId() {
        return R.layout.faq_search_associative_layout;
    }

    @Override
    public final void bindViews(View view) {
        // Must run before initAdapter and initListeners, which both dereference
        // associativeListView.
        associativeListView = (ListView) view.findViewById(R.id.associative_search_content);
    }

    @Override
    public final void initAdapter() {
        adapter = new SearchAssociativeAdapter(getHostActivity());
        associativeListView.setAdapter(adapter);

    }

    @Override
    public final void initListeners() {
        associativeListView.setOnItemClickListener(itemClickListener);
    }

    public final void clearResults() {
        // Does nothing if initAdapter has not yet created the adapter.
        if (Objects.nonNull(adapter)) {
            adapter.setData(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the host to receive the completion word the user picked.
     */
    public interface SearchKeywordListener {
        void onKeywordSelected(final String word);
    }

}
