/*
 * Builds the first screen in two steps: onCreateView inflates the layout, then onViewCreated finds
 * the pager in it and gives it an adapter whose pages are new list fragments, each told its tab
 * through a "position" argument.
 */
package mcpe.mods.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mcpe.mods.R;

/**
 * The first screen: two tabs of FragmentItems, position 0 the recent list and 1 the popular one.
 */
public class FragmentRoot extends FragmentBase
{
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_root, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);

        ViewPager fr_vp_items = rootView.findViewById(R.id.fr_vp_items);
        // Using the child fragment manager makes the pages children of this fragment rather than
        // of the activity.
        fr_vp_items.setAdapter(new FragmentPagerAdapter(getChildFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                Bundle bundle = new Bundle();
                // getItem runs only when the manager holds no page for the position, so this
                // argument is set once per page.
                bundle.putInt("position", position);
                FragmentItems fragmentItems = new FragmentItems();
                fragmentItems.setArguments(bundle);
                return fragmentItems;
            }

            @Override
            public int getCount()
            {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                // Any position but 0 gets the popular title; getCount keeps positions to 0 and 1.
                return getString(position == 0 ? R.string.text_tab_recent : R.string.text_tab_popular);
            }
        });
    }
}
