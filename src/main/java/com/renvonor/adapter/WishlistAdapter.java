/*
 * Shows wishlist products with an image, first category, price and title, and handles two row
 * actions. Add to cart stores the product in a static field of the details screen and opens it
 * through ActivityHome, so the adapter only works inside that activity. Remove asks for
 * confirmation and then drops the same index from the stored wishlist, the adapter's list and
 * ActivityHome.wlPids, so all three must stay in the same order. After a removal it refreshes the
 * list and shows the fragment's empty layout once no products remain.
 */
package com.renvonor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvonor.R;
import com.renvonor.bpcala.ActivityHome;
import com.renvonor.fragment.FragmentWishlist;
import com.renvonor.gextronics.ActivityProductDetails;
import com.renvonor.model.Product.Product;
import com.renvonor.model.Product.subclass.Image;
import com.renvonor.util.DATA;
import com.renvonor.util.DataManager;

import java.util.List;

public class WishlistAdapter extends ArrayAdapter<Product>
{
    /**
     * getCount and getView read this list, and its order must match the stored wishlist and wlPids
     * because removal goes by index.
     */
    List<Product> products;
    Activity activity;
    DataManager dataManager;

    public WishlistAdapter(Activity activity, List<Product> products)
    {
        super(activity, R.layout.lv_wishlist_row);
        this.activity = activity;
        this.products = products;

        dataManager = new DataManager(activity);
    }

    @Override
    public int getCount()
    {
        return products.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;
        View row = convertView;
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.lv_wishlist_row, null);
            holder = new ViewHolder();
            holder.ivProductCart = (ImageView) row.findViewById(R.id.ivProductCart);
            holder.tvCategCart = (TextView) row.findViewById(R.id.tvCategCart);
            holder.tvPriceCart = (TextView) row.findViewById(R.id.tvPriceCart);
            holder.tvProductNameCart = (TextView) row.findViewById(R.id.tvProductNameCart);
            holder.tvAddtoCart = (TextView) row.findViewById(R.id.tvAddtoCart);
            holder.tvRemove = (TextView) row.findViewById(R.id.tvRemove);

            row.setTag(holder);
            row.setTag(R.id.ivProductCart, holder.ivProductCart);
            row.setTag(R.id.tvCategCart, holder.tvCategCart);
            row.setTag(R.id.tvPriceCart, holder.tvPriceCart);
            row.setTag(R.id.tvProductNameCart, holder.tvProductNameCart);
            row.setTag(R.id.tvAddtoCart, holder.tvAddtoCart);
            row.setTag(R.id.tvRemove, holder.tvRemove);

        }
        else
            holder = (ViewHolder) row.getTag();

        // A null or empty image list loads no address, which shows the placeholder, so a recycled
        // row never keeps its previous image.
        try {
            List<Image> images = products.get(position).getImages();
            DATA.loadImageFromURL(images == null || images.isEmpty() ? null : images.get(0).getSrc(), holder.ivProductCart, R.drawable.ic_placeholder_2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A missing or empty category list throws and is caught. The catch clears the text, so
            // a recycled row shows no old one.
            holder.tvCategCart.setText(products.get(position).getCategories().get(0));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvCategCart.setText("");
        }
        // The prefix stays plain and only the price is coloured, so a price of 499 becomes
        // Rs.<font color='#ec1c23'>499</font> before Html.fromHtml renders it.
        String price ="Rs." + "<font color='#ec1c23'>" + products.get(position).getPrice() + "</font>";
        holder.tvPriceCart.setText(Html.fromHtml(price));
        holder.tvProductNameCart.setText(products.get(position).getTitle());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int id = v.getId();
                switch (id) {
                    case R.id.tvAddtoCart:
                        Product product = products.get(position);
                        System.out.println("-- Var size: " + product.getVariations().size());
                        // The details screen reads the chosen product from this static field, so
                        // it must be set before the screen is opened.
                        ActivityProductDetails.productSelected = product;
                        ((ActivityHome) activity).openActivity.open(ActivityProductDetails.class, false);
                        // The custom transition is applied right after the details screen is
                        // started.
                        activity.overridePendingTransition(R.anim.open_next,R.anim.close_next);
                        break;
                    case R.id.tvRemove:
                        new AlertDialog.Builder(activity, R.style.CustomAlertDialogTheme)
                                .setTitle("Confirm")
                                .setMessage("Are you sure? Do you want to remove the product from your wishlist ?")
                                .setPositiveButton("Yes Remove", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The stored wishlist, the adapter's list and the home
                                        // screen's id list are all trimmed at this row's position.
                                        dataManager.deleteWishlistItem(position);
                                        products.remove(position);
                                        ActivityHome.wlPids.remove(position);
                                        // Notifying this adapter redraws the list, and the rows
                                        // left after the removed one are rebound to their new
                                        // positions.
                                        notifyDataSetChanged();
                                        // The fragment's static empty layout may be null, so it is
                                        // checked before its visibility is set.
                                        if (FragmentWishlist.layEmpty != null) {
                                            int visibility = products.isEmpty() ? View.VISIBLE : View.GONE;
                                            FragmentWishlist.layEmpty.setVisibility(visibility);
                                        }
                                    }
                                })
                                .setNegativeButton("Not Now", null)
                                .create().show();
                        break;
                }
            }
        };
        holder.tvAddtoCart.setOnClickListener(onClickListener);
        holder.tvRemove.setOnClickListener(onClickListener);

        return row;
    }


    /**
     * Holds a row's child views so recycled rows reuse them without looking them up again.
     */
    static class ViewHolder
    {
        ImageView ivProductCart;
        TextView tvProductNameCart,tvCategCart,tvPriceCart,tvAddtoCart,tvRemove;
    }
}
