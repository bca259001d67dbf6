/*
 * Inflates the wishlist layout and stores its list and its empty-state view in static fields. Once
 * the view exists, it asks the host to load the wishlist, which fills or toggles those views. Both
 * fields are set in onCreateView before onViewCreated calls loadWishlist. The host must be
 * bpcala.ActivityHome, or the cast throws.
 */
package com.renvonor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvonor.R;
import com.renvonor.bpcala.ActivityHome;

/**
 * Shop page 3: the wishlist, which ActivityHome fills through the static lvWishlist and layEmpty.
 */
public class FragmentWishlist extends Fragment {

    public static ListView lvWishlist;
    /**
     * Reassigned together with lvWishlist on every inflation, so both belong to the same view.
     */
    public static View layEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wishlist, container, false);
        lvWishlist = view.findViewById(R.id.lvWishlist);
        layEmpty = view.findViewById(R.id.layEmpty);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ActivityHome) getActivity()).loadWishlist();
    }
}
