/*
 * Loads one item's details from the server by itemId and fills the screen with its title, view
 * count, description, screenshot pager, video thumbnail and install links. getItemDetails runs
 * once the view is created and again on every pull-to-refresh. Its handler clears the image and
 * button lists and hides the root when a request starts, refills them on success, and turns the
 * refresh spinner on and off around the request. Click handling reads the fields left by the last
 * successful load. The video thumbnail opens the video, install offers a dialog of links, and the
 * description area passes the text to the host activity.
 */
package mcpe.mods.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.rd.PageIndicatorView;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import mcpe.mods.R;
import mcpe.mods.helpers.Constants;
import mcpe.mods.helpers.RestClient;
import mcpe.mods.helpers.Utils;
import mcpe.mods.models.ModelItemButtons;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance acts as the click listener for the video thumbnail, the install label and the
 * description area, and onClick tells them apart by view id.
 */
public class FragmentItemDetails extends FragmentBase implements View.OnClickListener
{
    //UI
    LinearLayout fid_ll_root, fid_ll_description;
    TextView fid_tv_title, fid_tv_views, fid_tv_description;
    FrameLayout fid_fl_screenshots;
    ImageView fid_iv_video;
    ViewPager fid_vp_images;
    SwipeRefreshLayout fid_srl_refresh;
    PageIndicatorView pageIndicatorView;

    //for item details
    int itemId = -1;
    /**
     * This stays empty until a response sets it, and the video click does nothing while it is
     * empty.
     */
    String itemVideo = "";
    String itemDesc = "";
    /**
     * Holds full image URLs in server order. ImagePagerAdapter reads this list directly instead of
     * keeping a copy.
     */
    ArrayList<String> imagesStringArrayList = new ArrayList<>();
    /**
     * Dialog positions in installMod index straight into this list, so its order must match the
     * label list built from it.
     */
    ArrayList<ModelItemButtons> modelItemButtons = new ArrayList<>();


    //Fragment Call back
    FragmentItemDetailsIFace mCallback;
    /**
     * The host activity must implement this interface. onAttach rejects any activity that does
     * not.
     */
    public interface FragmentItemDetailsIFace
    {
        void onItemDetailsClick(String itemDesc);
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            //Request Activity Callback Initialization.
            mCallback = (FragmentItemDetailsIFace) context;

        } catch (ClassCastException e)
        {
            // The cast failure is rethrown with a message that names the required interface, so
            // attaching to an unsuitable activity fails at once.
            throw new ClassCastException(context.toString() + " must implement FragmentItemDetailsIFace");
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // A missing argument leaves itemId at -1, and the request is still sent with that value.
        itemId = getArguments().getInt("itemId", -1);
        return inflater.inflate(R.layout.fragment_item_details, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);

        fid_ll_root = rootView.findViewById(R.id.fid_ll_root);
        fid_tv_title = rootView.findViewById(R.id.fid_tv_title);
        fid_tv_views = rootView.findViewById(R.id.fid_tv_views);
        fid_tv_description = rootView.findViewById(R.id.fid_tv_description);
        fid_fl_screenshots = rootView.findViewById(R.id.fid_fl_screenshots);

        fid_ll_description = rootView.findViewById(R.id.fid_ll_description);
        fid_ll_description.setOnClickListener(this);

        fid_iv_video = rootView.findViewById(R.id.fid_iv_video);
        // The thumbnail is 35% of the screen height, so a 1920 px screen gives (int)(0.35 * 1920)
        // = 672 px. screenHeight is already set because FragmentBase.onCreate runs before
        // onViewCreated.
        fid_iv_video.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.35 * screenHeight)));
        fid_iv_video.setOnClickListener(this);

        rootView.findViewById(R.id.fid_tv_install).setOnClickListener(this);

        fid_srl_refresh = rootView.findViewById(R.id.fid_srl_refresh);
        fid_srl_refresh.setColorSchemeColors(ContextCompat.getColor(context, R.color.app_primary), ContextCompat.getColor(context, R.color.app_primary_dark));
        fid_srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getItemDetails();
            }
        });


        fid_vp_images = rootView.findViewById(R.id.fid_vp_images);
        fid_vp_images.setPageMargin(Utils.dpToPx(10));
        // The pager uses the same 35% height as the video thumbnail, with a 10 dp gap between
        // pages.
        fid_vp_images.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.35 * screenHeight)));
        pageIndicatorView = rootView.findViewById(R.id.pageIndicatorView);


        // The first load starts as soon as the views are bound. Later loads come only from
        // pull-to-refresh.
        getItemDetails();
    }


    private void getItemDetails()
    {
        // The item id is inserted into the GET_ITEM_DETAILS format string to build the request
        // URL.
        String urlToHit = String.format(Locale.getDefault(), Constants.GET_ITEM_DETAILS, itemId);
        RestClient.get(context, urlToHit, null, new JsonHttpResponseHandler()
        {
            // Called when the request is started
            @Override
            public void onStart()
            {
                super.onStart();

                // setRefreshing is posted to the view's message queue rather than called directly,
                // so it runs after any pending layout of the refresh layout.
                fid_srl_refresh.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fid_srl_refresh.setRefreshing(true);
                    }
                });

                // Both lists are cleared before data arrives so a refresh does not append
                // duplicates to the previous load. The root stays hidden until a response parses
                // completely.
                imagesStringArrayList.clear();
                modelItemButtons.clear();
                fid_ll_root.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                Utils.log(response.toString());

                try
                {
                    // An "error" value of 1 means the server refused and sent "errorDesc", and any
                    // other value is treated as valid data. Only the first element of the "data"
                    // array is read, and any further elements are ignored.
                    int status = ensureNonNullInt(response, "error");
                    if (status == 1)
                    {
                        String errorMessage = ensureNonNullString(response, "errorDesc");
                        Utils.showToast(context, errorMessage);
                    }
                    else
                    {
                        //Valid Response
                        JSONObject detailsJsonObject = ensureNonNullJArray(response, "data").getJSONObject(0);

                        //title
                        fid_tv_title.setText(ensureNonNullString(detailsJsonObject, "item_title"));

                        //desc
                        itemDesc = ensureNonNullString(detailsJsonObject, "item_description");
                        // itemDesc is also kept for the description click. The views line that
                        // follows groups digits with US separators whatever the device locale, so
                        // a view_count of 1234567 shows as "Views: 1,234,567".
                        fid_tv_description.setText(itemDesc);

                        //Views
                        fid_tv_views.setText(String.format(Locale.getDefault(), "Views: %s", String.valueOf(NumberFormat.getNumberInstance(Locale.US).format(ensureNonNullInt(detailsJsonObject, "view_count")))));


                        //Image Array
                        JSONArray imagesJsonArray = ensureNonNullJArray(detailsJsonObject, "images");
                        if (imagesJsonArray.length() > 0)
                        {
                            for (int i = 0; i < imagesJsonArray.length(); i++)
                            {
                                // The first two characters of each image path are dropped and the
                                // rest is appended to BASE_URL, so a path "xyimg/a.png" becomes
                                // BASE_URL + "img/a.png". A path shorter than two characters
                                // throws StringIndexOutOfBoundsException, which the JSONException
                                // catch below does not handle.
                                imagesStringArrayList.add(String.format(Locale.getDefault(), Constants.BASE_URL + "%s", imagesJsonArray.getString(i).substring(2, imagesJsonArray.getString(i).length())));
                            }

                            // A new adapter is set on each load so its count matches the refilled
                            // list. The offscreen limit equals the image count, so every page
                            // stays instantiated once created.
                            fid_vp_images.setAdapter(new ImagePagerAdapter());
                            fid_vp_images.setOffscreenPageLimit(imagesStringArrayList.size());

                            // Set the view pager to the indicator
                            pageIndicatorView.setViewPager(fid_vp_images);

                            // The screenshot frame is shown only when at least one image arrived,
                            // and it is hidden when the array is empty.
                            fid_fl_screenshots.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            fid_fl_screenshots.setVisibility(View.GONE);
                        }

                        //video
                        itemVideo = ensureNonNullString(detailsJsonObject, "item_video");

                        // The thumbnail URL is built from the video id. An empty id still produces
                        // a request, and the placeholder image is displayed meanwhile.
                        Glide.with(context)
                                .load(String.format("https://img.youtube.com/vi/%s/hqdefault.jpg", itemVideo))
                                .placeholder(R.drawable.no_video_image)
                                .into(fid_iv_video);


                        //Install mod array set
                        JSONArray buttonsJsonArray = ensureNonNullJArray(detailsJsonObject, "buttons");
                        // Each button takes "button_lable" (spelled as the server sends it) and
                        // "button_url", and is tagged with the current itemId. A missing key
                        // throws JSONException and ends parsing, leaving earlier buttons in the
                        // list.
                        for (int i = 0; i < buttonsJsonArray.length(); i++)
                        {
                            ModelItemButtons singleModelItemButtons = new ModelItemButtons(itemId, buttonsJsonArray.getJSONObject(i).getString("button_lable"), buttonsJsonArray.getJSONObject(i).getString("button_url"));
                            modelItemButtons.add(singleModelItemButtons);
                        }

                        //set visible
                        fid_ll_root.setVisibility(View.VISIBLE);
                    }
                }
                catch (JSONException e)
                {
                    // Fields already set and list entries already added are kept. The root view
                    // stays hidden, and the answer is reported as unexpected.
                    e.printStackTrace();
                    Utils.showToast(context, RestClient.getHTTPErrorMessage(statusCode));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The two onFailure overloads cover a plain-text error body and a JSON error body.
                // Both show the same status-based message.
                Utils.showToast(context, RestClient.getHTTPErrorMessage(statusCode));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Utils.showToast(context, RestClient.getHTTPErrorMessage(statusCode));

            }

            // Called when the request is finished
            @Override
            public void onFinish()
            {
                super.onFinish();
                // onFinish follows both success and failure, so the spinner is switched off
                // whatever the outcome.
                fid_srl_refresh.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fid_srl_refresh.setRefreshing(false);
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fid_iv_video:
            {
                // The YouTube app scheme is tried first. Only if no activity handles it is the
                // same video opened as a web URL.
                if (!itemVideo.isEmpty())
                {
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + itemVideo));
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + itemVideo));
                    try
                    {
                        startActivity(appIntent);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        startActivity(webIntent);
                    }
                }


                break;
            }
            case R.id.fid_tv_install:
            {
                // Install does nothing until a load has produced at least one button.
                if (modelItemButtons.size() > 0)
                {
                    installMod();
                }

                break;
            }
            case R.id.fid_ll_description:
            {
                // The description is handed to the host only when a load has set it to a non-empty
                // string.
                if (!itemDesc.isEmpty())
                {
                    mCallback.onItemDetailsClick(itemDesc);
                }
                break;
            }
        }
    }




    /**
     * The adapter reads imagesStringArrayList live. Because a fresh adapter is set after each
     * refill, getCount stays in step with the list.
     */
    private class ImagePagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return imagesStringArrayList.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Each page is keyed by its own inflated view, which instantiateItem returns and
            // destroyItem removes.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position)
        {
            // The page is inflated without a parent and added to the container by hand.
            // destroyItem reverses this with removeView.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.row_image_layout, null);

            ImageView ril_iv_image = view.findViewById(R.id.ril_iv_image);

            Glide.with(context)
                    .load(imagesStringArrayList.get(position))
                    .into(ril_iv_image);

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

    }


    private void installMod()
    {
        // Labels are collected in list order, so a dialog position maps to the same index in
        // modelItemButtons.
        ArrayList<String> stringArrayList = new ArrayList<>();
        for(ModelItemButtons singleModelItemButtons:modelItemButtons)
        {
            stringArrayList.add(singleModelItemButtons.getButton_label());
        }
        new MaterialDialog.Builder(context)
                .title(R.string.text_install_mod)
                .items(stringArrayList)
                .theme(Theme.LIGHT)
                .autoDismiss(true)
                .widgetColorRes(R.color.app_primary)
                .itemsColor(ContextCompat.getColor(context, R.color.app_primary_dark))
                .itemsCallback(new MaterialDialog.ListCallback()
                {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text)
                    {
                        // The chosen position selects the matching button's URL, which opens in a
                        // Custom Tab.
                        startChromeCustomTabs(modelItemButtons.get(position).getButton_url());
                    }
                })
                .show();
    }



    /**
     * Builds a Custom Tabs intent with the default share item, the app's toolbar colors and
     * URL-bar hiding, then launches the given URL from the host activity.
     */
    protected void startChromeCustomTabs(String urlToOpen)
    {
        // Create and customize a custom tabs intent
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // Sharing options
        builder.addDefaultShareMenuItem();

        // Set the toolbar color
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.app_white));
        // set Secondary Toolbar Color
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.app_primary_dark));


        // Launch URL bar hiding like this:
        builder.enableUrlBarHiding();

        // Create a custom tabs intent
        final CustomTabsIntent  customTabsIntent = builder.build();

        // And launch the intent
        customTabsIntent.launchUrl(getActivity(), Uri.parse(urlToOpen));

    }


}
