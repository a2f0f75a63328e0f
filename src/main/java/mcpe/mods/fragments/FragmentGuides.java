/*
 * Supplies a static guides screen: the only work is inflating its layout, with no state or input
 * handling.
 */
package mcpe.mods.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mcpe.mods.R;

/**
 * Shows how to install a mod from this app.
 */
public class FragmentGuides extends FragmentBase
{
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // False leaves attaching the view to the fragment manager, which adds it itself.
        return inflater.inflate(R.layout.fragment_guides, container, false);
    }
}
