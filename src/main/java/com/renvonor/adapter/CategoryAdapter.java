/*
 * Fills a grid of product categories, each cell showing the category's image, name and count.
 * getView reuses a cell's cached ViewHolder when the grid passes a recycled view and inflates
 * gv_category_row otherwise. The image is loaded from the category's image URL, with a placeholder
 * drawable passed as fallback.
 */
package com.renvonor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.R;
import com.renvonor.model.Product.ProductCategory;
import com.renvonor.util.DATA;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<ProductCategory> {

    List<ProductCategory> productCategories;
    Activity activity;

    public CategoryAdapter(Activity activity, List<ProductCategory> productCategories) {
        super(activity, R.layout.gv_category_row);
        this.activity = activity;
        this.productCategories = productCategories;
    }

    @Override
    public int getCount() {
        // The grid shows exactly as many cells as the list passed in holds.
        return productCategories.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and caches the child views only for a new cell; recycled cells reuse the tagged
        // holder.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.gv_category_row, null);
            viewHolder = new ViewHolder();
            viewHolder.ivCat = (ImageView) convertView.findViewById(R.id.ivCat);
            viewHolder.tvCatName = (TextView) convertView.findViewById(R.id.tvCatName);
            viewHolder.tvCatCount = (TextView) convertView.findViewById(R.id.tvCatCount);
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.ivCat, viewHolder.ivCat);
            convertView.setTag(R.id.tvCatName, viewHolder.tvCatName);
            convertView.setTag(R.id.tvCatCount, viewHolder.tvCatCount);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvCatName.setText(productCategories.get(position).getName());
        // Concatenation turns the count into a String so it is shown as text, not looked up as a
        // resource id.
        viewHolder.tvCatCount.setText(productCategories.get(position).getCount()+"");
        // Passes the category image URL and ic_placeholder_2 to DATA.loadImageFromURL, which loads
        // the picture into the cell.
        DATA.loadImageFromURL(productCategories.get(position).getImage(), viewHolder.ivCat, R.drawable.ic_placeholder_2);
        return convertView;
    }

    static class ViewHolder{
       ImageView ivCat;
       TextView tvCatName, tvCatCount;
    }
}
