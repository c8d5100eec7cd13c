/*
 * Drives the list screen base class through a test subclass whose loader replays prepared pages in
 * order. Each test resets the static page queue and counter, then builds the screen, whose setup
 * triggers the first load; later loads come from mLoadMore or mRefreshData. A BaseResp page goes
 * to displayDataError, and anything else goes to displayData as a list of strings.
 */
package com.valletia.common.basic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshEndlessListView;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.adapter.ABaseAdapter;
import com.valletia.common.bean.BaseResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The paging rules of the list screens: pages of 20, load-more appends, empty and last pages. */
public class BaseRefreshListActivityTest extends AppTest {

    /** A list screen whose loader answers from pages given by the test, as the screens' loaders do from the backend. */
    public static class PagedList extends BaseRefreshListActivity<String> {
        /**
         * Static so tests can fill it before the activity exists; it outlives each test, which is
         * why each test clears it first.
         */
        static List<Object> pages = new ArrayList<>();
        /**
         * Index of the next page to answer; a load past the end throws IndexOutOfBoundsException.
         */
        static int asked;

        @Override
        protected ABaseAdapter<String> createAdapter() {
            return new ABaseAdapter<String>(new ArrayList<String>(), this) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView row = new TextView(parent.getContext());
                    row.setText(getItem(position));
                    return row;
                }
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onLoadData(boolean isRefresh) {
            // A null entry fails the instanceof check and reaches displayData as a null list,
            // which the second test relies on for its failed load.
            Object page = pages.get(asked++);
            if (page instanceof BaseResp) {
                displayDataError((BaseResp) page, isRefresh);
            } else {
                displayData((List<String>) page, isRefresh);
            }
        }

        int rows() {
            ListView list = ((PullToRefreshEndlessListView) findViewById(R.id.comm_refresh_listView)).getRefreshableView();
            // The pull-to-refresh list wraps the adapter with header and footer views, so counting
            // the wrapped adapter gives data rows only.
            return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
        }
    }

    private static List<String> items(int from, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add("item " + (from + i));
        }
        return list;
    }

    private static BaseResp state(int states, String msg) {
        // Builds the response through Gson, the same way backend JSON would arrive. msg is
        // inserted unescaped, so it must not contain a quote.
        return new Gson().fromJson("{\"states\":" + states + ",\"msg\":\"" + msg + "\"}", BaseResp.class);
    }

    @Test
    public void loadMoreAppendsTheNextPageAndTheLastPageSaysSo() {
        PagedList.asked = 0;
        PagedList.pages.clear();
        PagedList.pages.add(items(0, 20));
        PagedList.pages.add(items(20, 20));
        // The third load answers -104 with a message, so the rows stay at 40 and the message
        // appears as a toast.
        PagedList.pages.add(state(-104, "没有更多了"));
        PagedList screen = Robolectric.buildActivity(PagedList.class).setup().get();
        assertEquals(20, screen.rows());
        screen.mLoadMore();
        assertEquals(40, screen.rows());
        screen.mLoadMore();
        assertEquals(40, screen.rows());
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyViewAndAFailureTheErrorView() {
        PagedList.asked = 0;
        PagedList.pages.clear();
        // A -100 answer on the first load shows the empty view. The null second page, loaded by
        // refresh, shows the error view.
        PagedList.pages.add(state(-100, ""));
        PagedList.pages.add(null);
        PagedList screen = Robolectric.buildActivity(PagedList.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_emptyview_tv).getVisibility());
        screen.mRefreshData();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_errorview_fail).getVisibility());
    }
}
