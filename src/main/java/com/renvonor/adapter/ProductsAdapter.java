/*
 * Fills grid cells of gv_product_row with a product's title, its HTML price, its first image and
 * two state icons. The heart and cart icons are chosen by checking the product id against
 * ActivityHome.wlPids and ActivityHome.cartPids, static collections shared with that activity. A
 * cell therefore reflects changes to them only after it is bound again. When a heart tap makes
 * addProductToWishlist return true, notifyDataSetChanged rebinds the visible cells so the icons
 * are checked again.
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
import com.renvonor.bpcala.ActivityHome;
import com.renvonor.model.Product.Product;
import com.renvonor.model.Product.subclass.Image;
import com.renvonor.util.CustomToast;
import com.renvonor.util.DATA;
import com.renvonor.util.GloabalMethods;

import java.util.List;

public class ProductsAdapter extends ArrayAdapter<Product> {
    Activity activity;
    List<Product> products;
    CustomToast customToast;


    static class ViewHolder {
        ImageView ivProduct, ivFav, ivCart;
        TextView tvProductName, tvProductPrice, tvBuyNow;
    }


    public ProductsAdapter(Activity activity, List<Product> products) {
        // No list reaches the superclass; the count and every item come from the products
        // reference kept here.
        super(activity, R.layout.gv_product_row);
        this.activity = activity;
        this.products = products;
        customToast = new CustomToast(activity);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.gv_product_row, null);
            holder = new ViewHolder();

            holder.ivProduct = view.findViewById(R.id.ivProduct);
            holder.ivFav = view.findViewById(R.id.ivFav);
            holder.ivCart = view.findViewById(R.id.ivCart);
            holder.tvProductName = view.findViewById(R.id.tvProductName);
            holder.tvProductPrice = view.findViewById(R.id.tvProductPrice);
            holder.tvBuyNow = view.findViewById(R.id.tvBuyNow);

            view.setTag(holder);
            view.setTag(R.id.ivProduct, holder.ivProduct);
            view.setTag(R.id.ivFav, holder.ivFav);
            view.setTag(R.id.ivCart, holder.ivCart);
            view.setTag(R.id.tvProductName, holder.tvProductName);
            view.setTag(R.id.tvProductPrice, holder.tvProductPrice);
            view.setTag(R.id.tvBuyNow, holder.tvBuyNow);
        } else
            holder = (ViewHolder) view.getTag();


        holder.tvProductName.setText(products.get(position).getTitle());
        // The price string is parsed as HTML, so its tags become styling instead of being shown as
        // literal text.
        holder.tvProductPrice.setText(Html.fromHtml(products.get(position).getPrice_html()));

        //wl check
        int wl_icon = ActivityHome.wlPids.contains(products.get(position).getId()) ? R.drawable.fav_red_product : R.drawable.fav_black_product;
        // The id check runs on every bind, so a cell recycled from a wishlisted product goes back
        // to the black heart when the new product is not listed.
        holder.ivFav.setImageResource(wl_icon);

        //cart check
        int cart_icon = ActivityHome.cartPids.contains(products.get(position).getId()) ? R.drawable.cart_red_product : R.drawable.cart_black_product;
        // The cart icon follows the same per-bind check against cartPids, so recycled cells take
        // the correct colour.
        holder.ivCart.setImageResource(cart_icon);

        // A null or empty image list loads no address, which shows the placeholder, so a recycled
        // cell never keeps the previous product's picture.
        try {
            List<Image> imageList = products.get(position).getImages();
            DATA.loadImageFromURL(imageList == null || imageList.isEmpty() ? null : imageList.get(0).getSrc(), holder.ivProduct, R.drawable.ic_placeholder_2);
        } catch (Exception e) {
            // An exception while reading the images or starting the load is printed and swallowed,
            // so the rest of the cell still binds and gets its listener.
            e.printStackTrace();
        }


        // The listener switches on the tapped view's id. The ivCart case does nothing, and only
        // ivFav is given this listener below.
        View.OnClickListener iconClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivCart:
                        break;
                    case R.id.ivFav:
                        // The product is read at tap time from the list at the captured position.
                        // A false result leaves the grid untouched.
                        if (new GloabalMethods(activity).addProductToWishlist(products.get(position))) {
                            notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
        holder.ivFav.setOnClickListener(iconClickListner);

        return view;
    }

}
