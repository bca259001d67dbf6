/*
 * Inflates the categories layout and stores its grid in a static field. Once the view exists, it
 * asks the host to load categories into that grid. The field is set in onCreateView, which runs
 * before onViewCreated, and the host must be bpcala.ActivityHome or the cast throws.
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
 * Shop page 2: the categories grid, which ActivityHome fills through the static gvProductCategory.
 */
public class FragmentCategory extends Fragment {

    /**
     * Overwritten on each view creation, so it always points at the latest inflated grid.
     */
    public static GridView gvProductCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        gvProductCategory = view.findViewById(R.id.gvProductCategory);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ActivityHome) getActivity()).loadCategories();
    }
}
