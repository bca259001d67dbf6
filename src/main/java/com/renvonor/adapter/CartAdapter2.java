/*
 * Shows cart rows for display only, from a list of CartBean, using the lv_cart_row_2 layout.
 * Binding matches CartAdapter: the first image or a placeholder, the first category or empty text,
 * the HTML-coloured price, the title and the quantity. No click listeners are attached here, so
 * the row's minus, plus and remove views do nothing through this adapter.
 */
package com.renvonor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.R;
import com.renvonor.model.CartBean;
import com.renvonor.model.Product.subclass.Image;
import com.renvonor.util.DATA;
import com.renvonor.util.DataManager;

import java.util.List;

public class CartAdapter2 extends ArrayAdapter<CartBean> {

    List<CartBean> cartBeans;
    Activity activity;
    DataManager dataManager;

    public CartAdapter2(Activity activity, List<CartBean> cartBeens) {
        // Passes only the row layout to the base class. getCount and getView read cartBeans
        // directly.
        super(activity, R.layout.lv_cart_row_2);
        this.activity = activity;
        this.cartBeans = cartBeens;
        dataManager = new DataManager(activity);
    }

    @Override
    public int getCount() {
        // Row count is the current size of the list passed in, which is held by reference.
        return cartBeans.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Creates a row and its ViewHolder only when no recycled row is supplied; otherwise it
        // reuses the cached views from the tag.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.lv_cart_row_2, null);
            viewHolder = new ViewHolder();
            viewHolder.ivProductCart = (ImageView) convertView.findViewById(R.id.ivProductCart);
            viewHolder.tvCategCart = (TextView) convertView.findViewById(R.id.tvCategCart);
            viewHolder.tvPriceCart = (TextView) convertView.findViewById(R.id.tvPriceCart);
            viewHolder.tvProductNameCart = (TextView) convertView.findViewById(R.id.tvProductNameCart);
            viewHolder.tvMinus = (TextView) convertView.findViewById(R.id.tvMinus);
            viewHolder.tvPlus = (TextView) convertView.findViewById(R.id.tvPlus);
            viewHolder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            viewHolder.tvRemove = (TextView) convertView.findViewById(R.id.tvRemove);
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.ivProductCart, viewHolder.ivProductCart);
            convertView.setTag(R.id.tvCategCart, viewHolder.tvCategCart);
            convertView.setTag(R.id.tvPriceCart, viewHolder.tvPriceCart);
            convertView.setTag(R.id.tvProductNameCart, viewHolder.tvProductNameCart);
            convertView.setTag(R.id.tvMinus, viewHolder.tvMinus);
            convertView.setTag(R.id.tvPlus, viewHolder.tvPlus);
            convertView.setTag(R.id.tvQuantity, viewHolder.tvQuantity);
            convertView.setTag(R.id.tvRemove, viewHolder.tvRemove);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A missing or empty image list passes a null URL, which yields the placeholder.
        // Exceptions are logged and binding continues with the next field.
        try {
            List<Image> images = cartBeans.get(position).product.getImages();
            DATA.loadImageFromURL(images == null || images.isEmpty() ? null : images.get(0).getSrc(), viewHolder.ivProductCart, R.drawable.ic_placeholder_2);
        }catch (Exception e){e.printStackTrace();}

        // Clears the category text when the first category cannot be read, so a recycled row does
        // not keep stale text.
        try {
            viewHolder.tvCategCart.setText(cartBeans.get(position).product.getCategories().get(0));
        }catch (Exception e){e.printStackTrace(); viewHolder.tvCategCart.setText("");}
        // Only the amount sits inside the font tag, so "Rs." keeps the default colour and the
        // number turns red.
        String price = "Rs.<font color='#ec1c23'>"+cartBeans.get(position).price+"</font>";
        viewHolder.tvPriceCart.setText(Html.fromHtml(price));
        viewHolder.tvProductNameCart.setText(cartBeans.get(position).product.getTitle());
        // Concatenation turns the quantity into text, so setText does not take it as a resource
        // id.
        viewHolder.tvQuantity.setText(cartBeans.get(position).quantity+"");

        return convertView;
    }

    /**
     * Holds all eight row views, including the button views that this adapter looks up but leaves
     * unwired.
     */
    static class ViewHolder{
        ImageView ivProductCart;
        TextView tvCategCart, tvPriceCart, tvProductNameCart, tvMinus, tvQuantity, tvPlus, tvRemove;
    }
}
