/*
 * Shows paged search results for a term and a sort value that the host supplies through
 * setSearchCriteria. Nothing loads when the view is created: each new search stores its criteria,
 * resets page to 1 and calls getItems. getItems cancels the previous request before it starts a
 * new one, and its handler parses and appends results, steps page back after an error and clears
 * isLoading when the request finishes. Scrolling down loads later pages in the same way as the
 * plain item list, while scrolling up calls the host's scrollCallBack. The host must implement
 * FragmentItemsSearchIFace.
 */
package mcpe.mods.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Locale;

import mcpe.mods.R;
import mcpe.mods.adapters.AdapterItems;
import mcpe.mods.helpers.Constants;
import mcpe.mods.helpers.RestClient;
import mcpe.mods.helpers.Utils;
import mcpe.mods.models.ModelItems;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentItemsSearch extends FragmentBase {

    FragmentItemsSearchIFace mCallback;
    SwipeRefreshLayout fi_srl_refresh;
    RecyclerView fi_rv_items;
    /**
     * Until setSearchCriteria runs, the term is empty and sort is "0". sort is stored as text
     * because it goes straight into the URL format.
     */
    String searchTerm = "", sort = "0";
    /**
     * total_pages stays -1 until a successful response, so the scroll listener's page !=
     * total_pages check always passes before then.
     */
    int page = 1, total_pages = -1;
    ArrayList<ModelItems> modelItemsArrayList = new ArrayList<>();
    AdapterItems adapterItems;
    // The latest request; a new one cancels it, so an older search or page cannot append to it.
    RequestHandle requestHandle;

    // For Endless Scrolling
    LinearLayoutManager linearLayoutManager;
    // Records the number of items visible to started the scroll while scrolling
    int visibleItemCount;
    // Records the number of total Items
    int totalItemCount;
    // Position of first item for currently visible items
    int firstVisibleItem;
    // Used to check if the new data is updated in list or not
    boolean isLoading = false;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    int visibleThreshold = Constants.VISIBLE_THRESHOLD;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (FragmentItemsSearchIFace) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentItemsSearchIFace");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No arguments are read; the endpoint depends only on the search criteria.
        return inflater.inflate(R.layout.fragment_items, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fi_srl_refresh = view.findViewById(R.id.fi_srl_refresh);
        fi_srl_refresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.app_primary), ContextCompat.getColor(context, R.color.app_primary_dark));
        fi_srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the current search from its first page.
                page = 1;
                getItems();
            }
        });
        fi_rv_items = view.findViewById(R.id.fi_rv_items);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fi_rv_items.setLayoutManager(linearLayoutManager);
        adapterItems = new AdapterItems(modelItemsArrayList, new AdapterItems.RecyclerViewClickListener() {
            @Override
            public void onItemClickListener(int position) {
                mCallback.onItemClickListenerFromSearchFragment(modelItemsArrayList.get(position).getItem_id());
            }
        });
        fi_rv_items.setAdapter(adapterItems);
        fi_rv_items.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An upward scroll is reported to the host, which decides what to do with it.
                if (dy < 0) mCallback.scrollCallBack();
                if (recyclerView.canScrollVertically(1)) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // For example, with 30 results, 10 of them visible and a threshold of 5, the
                    // next page is requested once the first visible position reaches 15, since 30
                    // - 10 = 20 <= 15 + 5. isLoading blocks a second request until onFinish runs.
                    if (page != total_pages && !isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // Raised before the 200 ms delayed request, so further scroll events
                        // cannot skip a page.
                        isLoading = true;
                        page++;
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getItems();
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    /**
     * Call this only after onViewCreated, because the request callbacks use the refresh layout and
     * the adapter created there.
     */
    public void setSearchCriteria(String searchTerm, int sort) {
        this.searchTerm = searchTerm;
        this.sort = String.valueOf(sort);
        // A new search always starts at page 1, so onStart removes the old results before the new
        // ones arrive.
        page = 1;
        getItems();
    }

    /**
     * Unlike in FragmentItems, this method is public, so the host can also reissue the current
     * request.
     */
    public void getItems() {
        // Uri.encode escapes the term for use in a URL, so "red car" is sent as "red%20car". The
        // format takes its arguments in the order term, sort, page.
        String urlToHit = String.format(Locale.getDefault(), Constants.GET_SEARCH_ITEMS, Uri.encode(searchTerm), sort, String.valueOf(page));
        // There is no earlier request to cancel until the first search runs.
        if (requestHandle != null) requestHandle.cancel(true);
        requestHandle = RestClient.get(context, urlToHit, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // During a pull-to-refresh the spinner is already showing, so it is turned on only
                // when it is not running.
                if (!fi_srl_refresh.isRefreshing())
                    fi_srl_refresh.post(new Runnable() {
                        @Override
                        public void run() {
                            fi_srl_refresh.setRefreshing(true);
                        }
                    });
                // A first page replaces everything shown, including results from an earlier search
                // term.
                if (page == 1) {
                    modelItemsArrayList.clear();
                    adapterItems.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Utils.log(response.toString());
                try {
                    if (ensureNonNullInt(response, "error") == 1) {
                        // The page is stepped back one so the next scroll retries it; for example,
                        // a failed page 4 leaves page at 3. Page 1 stays 1.
                        page = page != 1 ? page - 1 : page; // Resetting the page on an error response
                        Utils.showToast(context, ensureNonNullString(response, "errorDesc"));
                    } else {
                        // Each success updates the page count for the current search.
                        total_pages = ensureNonNullInt(response, "total_pages");
                        JSONArray itemsJsonArray = ensureNonNullJArray(response, "data");
                        for (int i = 0; i < itemsJsonArray.length(); i++) {
                            JSONObject itemJsonObject = itemsJsonArray.getJSONObject(i);
                            modelItemsArrayList.add(new ModelItems(
                                    ensureNonNullInt(itemJsonObject, "item_id"),
                                    ensureNonNullInt(itemJsonObject, "view_count"),
                                    0,
                                    ensureNonNullString(itemJsonObject, "item_title")));
                        }
                        // Notifies only the newly appended range. For example, 10 existing items
                        // plus 10 parsed ones give a size of 20, so rows 10 to 19 are reported as
                        // inserted.
                        adapterItems.notifyItemRangeInserted(modelItemsArrayList.size() - itemsJsonArray.length(), itemsJsonArray.length());
                        // No scroll is made until at least one row is laid out.
                        if (linearLayoutManager.findLastVisibleItemPosition() != -1)
                            fi_rv_items.smoothScrollBy(0, calculateGridOffset(fi_rv_items));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // This overload handles a failure with a text body; the next one handles a JSON
                // body the same way.
                page = page != 1 ? page - 1 : page; // Reset the page for network issues
                Utils.showToast(context, RestClient.getHTTPErrorMessage(statusCode));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                page = page != 1 ? page - 1 : page; // Reset the page for network issues
                Utils.showToast(context, RestClient.getHTTPErrorMessage(statusCode));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing isLoading here, after either outcome, lets the scroll listener request
                // the next page.
                isLoading = false;
                fi_srl_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        fi_srl_refresh.setRefreshing(false);
                    }
                });
            }
        });
    }

    /**
     * Returns the top of the last visible row. With no such row it returns the density truncated
     * to whole pixels, e.g. 2.75 gives 2.
     */
    private int calculateGridOffset(RecyclerView recyclerView) {
        // Gives null when there is no last visible row, leaving the density fallback in place.
        View lastVisibleView = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastVisibleItemPosition());
        int top = (int) getResources().getDisplayMetrics().density;
        if (lastVisibleView != null)
            top = lastVisibleView.getTop();
        return top;
    }

    /**
     * The host receives clicked item ids and upward scroll events through this interface.
     */
    public interface FragmentItemsSearchIFace {
        void onItemClickListenerFromSearchFragment(int item_id);

        void scrollCallBack();
    }

}
