/*
 * Hosts the main screen: a toolbar, an ad view, a search bar and one container into which
 * fragments are stacked. A root fragment is added once. Item details, descriptions, search results
 * and guides are each added on top with a back stack entry, so Back removes them in reverse order.
 * Typed text and the chosen filter go through beginSearch into the current search fragment. That
 * fragment calls back here when a result is picked or its list scrolls. While the search bar is
 * visible, Back closes the search instead of taking the default action.
 */
package mcpe.mods.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import mcpe.mods.R;
import mcpe.mods.fragments.FragmentGuides;
import mcpe.mods.fragments.FragmentItemDesc;
import mcpe.mods.fragments.FragmentItemDetails;
import mcpe.mods.fragments.FragmentItems;
import mcpe.mods.fragments.FragmentItemsSearch;
import mcpe.mods.fragments.FragmentRoot;
import mcpe.mods.helpers.AdsGenerator;
import mcpe.mods.helpers.Utils;

public class ActivityDashboard extends BaseActivity implements View.OnClickListener, FragmentItems.FragmentItemsIFace, FragmentItemsSearch.FragmentItemsSearchIFace,
        FragmentItemDetails.FragmentItemDetailsIFace {

    LinearLayout ad_ll_search_view;
    EditText ad_et_search_box;
    ImageView ad_iv_search_clear;

    /**
     * Replaced on each call to showSearchFragment; beginSearch only sends criteria to it while it
     * is added and visible.
     */
    FragmentItemsSearch fragmentItemsSearch;
    //Fragment
    FragmentGuides fragmentGuides;

    //Misc
    int filterSelected = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views inflated
        // afterwards use it.
        setTheme(R.style.AppThemeModsForMPE);
        super.onCreate(savedInstanceState);

        //Set the layout
        setContentView(R.layout.activity_dashboard);
        //ads
        AdsGenerator.generateAd(this, findViewById(R.id.ad_ll_ad_view));

        //Setup CustomToolBar
        Toolbar mToolbar = findViewById(R.id.fw_toolbar);
        // context is assigned in BaseActivity.onCreate, so it can only be used after the super
        // call above.
        mToolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.app_primary_dark));
        mToolbar.inflateMenu(R.menu.menu_dashboard);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu click is reported as handled by returning true, including ids not
                // matched here.
                if (item.getItemId() == R.id.md_search)
                    toggleSearchView(true);
                else if (item.getItemId() == R.id.md_guide)
                    onGuideClickListener();
                else if (item.getItemId() == R.id.md_rate)
                    Utils.rateApp(context);
                return true;
            }
        });


        //Load the FragmentRoot into the FrameLayout, unless it is being restored.
        if (findViewById(R.id.ad_fl_root) != null) {
            // On recreation the fragment manager restores its fragments itself, so adding the root
            // again would stack a second copy.
            if (savedInstanceState == null) {
                FragmentRoot fragmentRoot = new FragmentRoot();
                getSupportFragmentManager().beginTransaction().add(R.id.ad_fl_root, fragmentRoot, "fragmentRoot").commit();
            }
        }

        ad_ll_search_view = findViewById(R.id.ad_ll_search_view);

        findViewById(R.id.ad_iv_search_close).setOnClickListener(this);
        ad_iv_search_clear = findViewById(R.id.ad_iv_search_clear);
        ad_iv_search_clear.setOnClickListener(this);
        findViewById(R.id.ad_iv_search_sort).setOnClickListener(this);
        ad_et_search_box = findViewById(R.id.ad_et_search_box);
        ad_et_search_box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // INVISIBLE rather than GONE keeps the icon's space, so the search bar does not
                // shift as text appears or clears.
                ad_iv_search_clear.setVisibility((charSequence.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                // Each change schedules its own search half a second later. beginSearch reads the
                // box when it runs, so it uses the text present at that moment, not the text of
                // this change.
                ad_et_search_box.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        beginSearch();
                    }
                }, 500);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the search bar is showing, Back only closes the search.
        if (ad_ll_search_view.getVisibility() == View.VISIBLE)
            toggleSearchView(false);
        else
            super.onBackPressed();
    }

    @Override
    public void onItemClickListener(int itemId) {
        Bundle bundle = new Bundle();
        bundle.putInt("itemId", itemId);
        FragmentItemDetails fragmentItemDetails = new FragmentItemDetails();
        fragmentItemDetails.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(R.id.ad_fl_root, fragmentItemDetails, "fragmentItemDetails").addToBackStack("fragmentItemDetails").commit();

    }

    @Override
    public void onItemClickListenerFromSearchFragment(final int itemId) {
        // Clears every back stack entry, leaving the root fragment, before the details screen is
        // opened.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        toggleSearchView(false);
        // The details fragment is added half a second later, after the search view is hidden and
        // the stack has been cleared.
        ad_et_search_box.postDelayed(new Runnable() {
            @Override
            public void run() {
                onItemClickListener(itemId);
            }
        }, 500);
    }

    @Override
    public void scrollCallBack() {
        Utils.hideKeyboard(context, ad_et_search_box);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_iv_search_close:
                toggleSearchView(false);
                break;
            case R.id.ad_iv_search_clear:
                // Clearing the text triggers onTextChanged, which hides this icon and schedules a
                // search that skips the empty term.
                ad_et_search_box.setText("");
                ad_et_search_box.requestFocus();
                Utils.showKeyboard(context, ad_et_search_box);
                break;
            case R.id.ad_iv_search_sort:
                openFilterDialog();
                break;
        }
    }

    private void toggleSearchView(boolean showSearchView) {
        if (showSearchView) {
            ad_ll_search_view.setVisibility(View.VISIBLE);
            ad_et_search_box.requestFocus();
            Utils.showKeyboard(context, ad_et_search_box);
            showSearchFragment();
        } else {
            // Emptying the box first means the delayed search it schedules finds an empty term and
            // sends nothing.
            ad_et_search_box.setText("");
            ad_ll_search_view.setVisibility(View.INVISIBLE);
            ad_et_search_box.clearFocus();
            Utils.hideKeyboard(context);
            // Pops only the top back stack entry, which is the search fragment when the view was
            // opened through showSearchFragment.
            getSupportFragmentManager().popBackStack();
        }

    }

    private void showSearchFragment() {
        fragmentItemsSearch = new FragmentItemsSearch();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four fade arguments cover enter, exit, pop enter and pop exit, so the fragment fades
        // both when added and when Back removes it.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(R.id.ad_fl_root, fragmentItemsSearch, "fragmentItemsSearch").addToBackStack("fragmentItemsSearch").commit();

    }


    @Override
    public void onItemDetailsClick(String itemDesc) {
        Bundle bundle = new Bundle();
        bundle.putString("itemDesc", itemDesc);
        FragmentItemDesc fragmentItemDesc = new FragmentItemDesc();
        fragmentItemDesc.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(R.id.ad_fl_root, fragmentItemDesc, "fragmentItemDesc").addToBackStack("fragmentItemDesc").commit();
    }

    private void onGuideClickListener() {
        // If the guides fragment is already added and visible, another tap does not stack a second
        // copy.
        if (ensureNonNullFragment(fragmentGuides))
            return;
        fragmentGuides = new FragmentGuides();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(R.id.ad_fl_root, fragmentGuides, "fragmentGuides").addToBackStack("fragmentGuides").commit();
    }

    private void openFilterDialog() {
        // Hiding the keyboard first keeps it from covering the dialog's list.
        Utils.hideKeyboard(context, ad_et_search_box);
        new MaterialDialog.Builder(this)
                .title(R.string.text_title_filter)
                .items(R.array.filter_options)
                .theme(Theme.LIGHT)
                .autoDismiss(true)
                .widgetColorRes(R.color.app_primary)
                .itemsColor(ContextCompat.getColor(context, R.color.app_primary_dark))
                .itemsCallbackSingleChoice(filterSelected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The index is kept as the preselected entry for the next dialog, and the
                        // current term is searched again under the new filter. Returning true
                        // accepts the choice.
                        filterSelected = which;
                        beginSearch();
                        return true;
                    }
                })
                .show();
    }

    private void beginSearch() {
        String searchTerm = ad_et_search_box.getText().toString().trim();
        // An empty or all-whitespace term leaves the current results as they are. Nothing is sent
        // while the search fragment is not on screen.
        if (ensureNonNullFragment(fragmentItemsSearch) && !searchTerm.isEmpty())
            fragmentItemsSearch.setSearchCriteria(searchTerm, filterSelected);
    }

}
