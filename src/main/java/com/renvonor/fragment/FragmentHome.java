/*
 * Inflates the products layout and stores its grid in a static field. Once the view exists, it
 * asks the host to load products into that grid. onCreateView sets the field before onViewCreated
 * makes the call, and a host other than bpcala.ActivityHome makes the cast throw.
 */
package com.renvonor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvonor.R;
import com.renvonor.bpcala.ActivityHome;

/**
 * Shop page 0: the products grid, which ActivityHome fills through the static gvProducts.
 */
public class FragmentHome extends Fragment {

    /**
     * Reassigned each time the view is inflated, so it always points at the newest grid.
     */
    public static GridView gvProducts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        gvProducts = view.findViewById(R.id.gvProducts);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ActivityHome) getActivity()).loadProducts();
    }
}
