/*
 * Shows one item's description, passed in the fragment arguments under "itemDesc", in a single
 * text view.
 */
package mcpe.mods.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mcpe.mods.R;

public class FragmentItemDesc extends FragmentBase
{
    String itemDesc = "";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // getArguments must be non-null, so the fragment has to be created with an arguments
        // bundle. A missing key gives an empty description.
        itemDesc = getArguments().getString("itemDesc", "");
        return inflater.inflate(R.layout.fragment_item_desc, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(rootView, savedInstanceState);

        TextView fid_tv_desc = rootView.findViewById(R.id.fid_tv_desc);
        fid_tv_desc.setText(itemDesc);
    }
}
