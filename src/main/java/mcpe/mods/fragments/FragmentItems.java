/*
 * Shows a paged list of items fetched as JSON, taken from the recent list when the "position"
 * argument is 0 and from the popular list otherwise. onViewCreated sets up the swipe-to-refresh
 * layout, the list and a scroll listener, then requests page 1. getItems builds the URL from
 * position and page; its handler empties the list for page 1, appends each page it parses and
 * steps page back after an error. The scroll listener and the response handler share page,
 * total_pages and isLoading: the listener advances page and sets isLoading, and onFinish clears
 * it. The host context must implement FragmentItemsIFace to receive the id of a clicked item.
 */
package mcpe.mods.fragments;

import android.content.Context;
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

public class FragmentItems extends FragmentBase {

    /**
     * Set in onAttach from the host context; the item click listener passes the clicked item's id
     * out through it.
     */
    FragmentItemsIFace mCallback;
    SwipeRefreshLayout fi_srl_refresh;
    RecyclerView fi_rv_items;
    /**
     * position is read from the arguments in onCreateView and picks the endpoint. page is the page
     * most recently requested, starting at 1. total_pages stays -1 until the first successful
     * response, so the scroll check page != total_pages cannot stop loading before then.
     */
    int position = -1, page = 1, total_pages = -1;
    /**
     * The list handed to AdapterItems; the response handlers change it and then notify the adapter
     * of exactly what changed.
     */
    ArrayList<ModelItems> modelItemsArrayList = new ArrayList<>();
    AdapterItems adapterItems;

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
            // Any host that does not implement FragmentItemsIFace fails here with a
            // ClassCastException that names the host.
            mCallback = (FragmentItemsIFace) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement FragmentItemsIFace");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read here because onViewCreated runs afterwards and calls getItems, which needs
        // position; a missing key gives -1, which selects the popular list.
        position = getArguments().getInt("position", -1);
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
                // Restarting at page 1 makes onStart empty the list before the fresh results
                // arrive.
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
                // The adapter reports a row position, which is turned into that row's item id
                // before reaching the host.
                mCallback.onItemClickListener(modelItemsArrayList.get(position).getItem_id());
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
                if (dy < 0) Utils.hideKeyboard(context);
                // The load check runs only while the list can still scroll down.
                if (recyclerView.canScrollVertically(1)) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // The last pages load when the items left below the first visible one are no
                    // more than the threshold. For example, with 20 items, 8 of them visible and a
                    // threshold of 5, loading starts once the first visible position reaches 7,
                    // since 20 - 8 = 12 <= 7 + 5. Loading stops when page reaches total_pages.
                    if (page != total_pages && !isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // Set before page is raised and the request is posted, so scroll events
                        // during the 200 ms delay cannot raise page again.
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
        // The first load; nothing else requests page 1 until the user pulls to refresh.
        getItems();
    }

    /**
     * Requests the page held in page. Unlike the scroll path, this method does not set isLoading
     * itself, so the initial load and a refresh leave it as it was.
     */
    private void getItems() {
        // The endpoint format takes the page number as its only argument.
        String urlToHit = String.format(Locale.getDefault(), (position == 0 ? Constants.GET_RECENT_ITEMS : Constants.GET_POPULAR_ITEMS), String.valueOf(page));
        RestClient.get(context, urlToHit, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                fi_srl_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        fi_srl_refresh.setRefreshing(true);
                    }
                });
                // For a first page the old rows are removed as the request starts, so a refresh
                // replaces the list instead of appending to it.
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
                        // Stepping back lets the next scroll ask for the same page again. For
                        // example, a failed page 3 sets page to 2, and the next threshold hit
                        // raises it back to 3. Page 1 is never lowered below 1.
                        page = page != 1 ? page - 1 : page; // Resetting the page on an error response
                        Utils.showToast(context, ensureNonNullString(response, "errorDesc"));
                    } else {
                        // Refreshed on every success, so the scroll listener uses the server's
                        // latest page count.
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
                        // The new rows start where the old list ended. For example, 20 existing
                        // items plus 10 parsed ones give a size of 30, so the adapter is told
                        // about 10 rows inserted at 20.
                        adapterItems.notifyItemRangeInserted(modelItemsArrayList.size() - itemsJsonArray.length(), itemsJsonArray.length());
                        // The last visible position is -1 while no rows are laid out, and then no
                        // scroll is made. Otherwise the list scrolls by the offset from
                        // calculateGridOffset.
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
                // Both failure overloads, for a text body and a JSON body, react the same way: the
                // page is stepped back and an HTTP error message is shown.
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
                // Runs after success and after failure. This clears isLoading so that scrolling
                // can request the next page, and it hides the spinner.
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
     * Returns the top of the last visible row. With no such row it returns the screen density
     * truncated to whole pixels, e.g. 2.75 gives 2.
     */
    private int calculateGridOffset(RecyclerView recyclerView) {
        // Gives null when the last visible position is -1 or that row has no view.
        View lastVisibleView = linearLayoutManager.findViewByPosition(linearLayoutManager.findLastVisibleItemPosition());
        int top = (int) getResources().getDisplayMetrics().density;
        if (lastVisibleView != null)
            top = lastVisibleView.getTop();
        return top;
    }


    /**
     * Implemented by the host to receive the item_id of a clicked row.
     */
    public interface FragmentItemsIFace {
        void onItemClickListener(int item_id);
    }

}
