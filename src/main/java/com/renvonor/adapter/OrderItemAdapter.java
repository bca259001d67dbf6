/*
 * Renders one order's line items as rows of lv_order_item_row, filling in only the name, a
 * coloured subtotal and the quantity. The holder also finds an image, a category label and plus,
 * minus and remove controls, but getView gives them no content or listeners, so they show what the
 * layout defines. As in OrderAdapter, no list reaches the superclass and the count comes from
 * lineItems.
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
import com.renvonor.model.Order.subclass.LineItem;

import java.util.List;

public class OrderItemAdapter extends ArrayAdapter<LineItem> {
    Activity activity;
    List<LineItem> lineItems;

    static class ViewHolder {
        TextView tvProductNameCart, tvPriceCart, tvQuantity, tvRemove;
        TextView tvPlus, tvMinus, tvCategCart;
        ImageView ivProductCart;
    }


    /**
     * The list is kept by reference; OrderAdapter passes an order's line items here.
     */
    public OrderItemAdapter(Activity activity, List<LineItem> line_items) {
        super(activity, R.layout.lv_order_item_row);
        this.activity = activity;
        this.lineItems = line_items;
    }

    @Override
    public int getCount() {
        // A null list throws here, and an empty list gives zero rows.
        return lineItems.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lv_order_item_row, null);
            holder = new ViewHolder();

            holder.ivProductCart = view.findViewById(R.id.ivProductCart);
            holder.tvCategCart = view.findViewById(R.id.tvCategCart);
            holder.tvPriceCart = view.findViewById(R.id.tvPriceCart);
            holder.tvProductNameCart = view.findViewById(R.id.tvProductNameCart);
            holder.tvMinus = view.findViewById(R.id.tvMinus);
            holder.tvPlus = view.findViewById(R.id.tvPlus);
            holder.tvQuantity = view.findViewById(R.id.tvQuantity);
            holder.tvRemove = view.findViewById(R.id.tvRemove);


            view.setTag(holder);
            view.setTag(R.id.ivProductCart, holder.ivProductCart);
            view.setTag(R.id.tvCategCart, holder.tvCategCart);
            view.setTag(R.id.tvPriceCart, holder.tvPriceCart);
            view.setTag(R.id.tvProductNameCart, holder.tvProductNameCart);
            view.setTag(R.id.tvMinus, holder.tvMinus);
            view.setTag(R.id.tvPlus, holder.tvPlus);
            view.setTag(R.id.tvQuantity, holder.tvQuantity);
            view.setTag(R.id.tvRemove, holder.tvRemove);
        } else
            holder = (ViewHolder) view.getTag();


        // The subtotal follows a plain "Rs." prefix inside a font tag coloured #ec1c23, and
        // Html.fromHtml turns the string into styled text. A subtotal of 120.00 shows as Rs.120.00
        // with only the number coloured. The value is inserted without escaping, so any markup
        // characters in it are parsed too.
        String price_html = "Rs.<font color='#ec1c23'>" + lineItems.get(i).getSubtotal() + "</font>";
        holder.tvPriceCart.setText(Html.fromHtml(price_html));
        holder.tvProductNameCart.setText(lineItems.get(i).getName());
        // Joining with an empty string makes text out of the quantity; an int passed straight to
        // setText would be taken as a string resource id.
        holder.tvQuantity.setText("" + lineItems.get(i).getQuantity());

        return view;
    }

}
