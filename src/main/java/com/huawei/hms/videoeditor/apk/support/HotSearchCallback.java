package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.util.ModuleConfigUtils;
import com.huawei.phoneservice.faq.ui.b;

import java.util.List;

/**
 * Fills the fragment's hot search views from the response. When the request fails, it falls back
 * to the list cached in SharedPreferences by the last successful response.
 */
public final class HotSearchCallback extends FaqCallback {
    public final b fragment;

    /**
     * Initialization parameters.
     *
     * @param fragment The page whose views are updated with the result.
     *
     * @param activity The activity passed to the callback.
     */
    public HotSearchCallback(b fragment, Activity activity) {
        super(HotSearchResponse.class, activity);
        this.fragment = fragment;
    }

    /**
     * Called when a request returns a result.
     *
     * @param throwable Error information.
     *
     * @param httpResponseEntity HTTP Response body of the request, which can be set to null.
     */
    @Override
    public void onResult(Throwable throwable, Object httpResponseEntity) {
        HotSearchResponse hotSearchResponse = (HotSearchResponse) httpResponseEntity;
        if (fragment.e != null) {
            fragment.e.removeAllViews();
        }

        // Mark the history module when history records exist and the switch allows it.
        List<String> strings = SearchHistory.getHistory(fragment.getActivity());
        if (strings != null
            && strings.size() > 0
            && ModuleConfigUtils.searchHistoryEnabled()) {
            // This callback only ever sets o and p to true and never clears them.
            fragment.o = true;
        }

        // Mark hot search when its switch is enabled.
        if (ModuleConfigUtils.searchHotEnabled()) {
            fragment.p = true;
        }
        Gson gson = new Gson();

        // On error the response object is ignored. An empty stored string makes Gson return null,
        // so with nothing cached the else branch runs.
        if (throwable != null) {
            List hotSearchRecords =
                gson.fromJson(
                    fragment.c()
                        .getSharedPreferences("HOTSEARCH", Context.MODE_PRIVATE)
                        .getString("HOTSEARCH_LIST", ""),
                    new HotSearchTypeToken().getType());

            if (hotSearchRecords != null) {
                fragment.i();
                fragment.f(hotSearchRecords);
            } else {
                // If history is not flagged, the error goes to fragment.g.f. Otherwise g is hidden
                // so the history can stand alone.
                if (!fragment.o) {
                    fragment.g.f(throwable);
                } else {
                    fragment.i();
                    fragment.g.setVisibility(View.GONE);
                }
                fragment.h(false);
            }
        } else {
            if (hotSearchResponse != null) {
                // The items are cached as JSON under HOTSEARCH_LIST so a later failed request can
                // reuse them. apply() writes in the background.
                SharedPreferences.Editor editor = fragment.c().getSharedPreferences("HOTSEARCH", Context.MODE_PRIVATE)
                    .edit();
                editor.putString("HOTSEARCH_LIST", gson.toJson(hotSearchResponse.getItems()));
                editor.apply();
                fragment.i();
                fragment.f(hotSearchResponse.getItems());
            } else {
                // Determine whether to display the search history module.
                if (!fragment.o) {
                    // A null response without an error takes the same path as the error branch,
                    // passing null instead of a throwable.
                    fragment.g.f(null);
                } else {
                    fragment.i();
                    fragment.g.setVisibility(View.GONE);
                }
                fragment.h(false);
            }
        }
    }
}
