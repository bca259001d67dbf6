/*
 * Shows a list of orders, each row holding the order key, a currency-and-total line, a status and
 * a nested list of its line items. The nested list gets a new OrderItemAdapter on every bind and
 * is then set to expanded. The superclass is given no items, so the row count comes only from the
 * orderList reference kept here.
 */
package com.renvonor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvonor.R;
import com.renvonor.model.Order.Order;
import com.renvonor.util.ExpandableHeightListView;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<Order> {
    Activity activity;
    List<Order> orderList;

    static class ViewHolder {
        TextView tvOrderId, tvOrderTotal, tvOrderStatus;
        ExpandableHeightListView lvOrderItem;
    }


    /**
     * Only the layout goes to the superclass, so the base adapter's own item list stays empty and
     * only the overrides here know the orders.
     */
    public OrderAdapter(Activity activity, List<Order> orderList) {
        super(activity, R.layout.lv_order_row);
        this.activity = activity;
        this.orderList = orderList;
    }


    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.lv_order_row, null);
            holder = new ViewHolder();

            holder.tvOrderId = view.findViewById(R.id.tvOrderId);
            holder.tvOrderTotal = view.findViewById(R.id.tvOrderTotal);
            holder.tvOrderStatus = view.findViewById(R.id.tvOrderStatus);
            holder.lvOrderItem = view.findViewById(R.id.lvOrderItem);


            view.setTag(holder);
            view.setTag(R.id.tvOrderId, holder.tvOrderId);
            view.setTag(R.id.tvOrderTotal, holder.tvOrderTotal);
            view.setTag(R.id.tvOrderStatus, holder.tvOrderStatus);
            view.setTag(R.id.lvOrderItem, holder.lvOrderItem);
        } else
            holder = (ViewHolder) view.getTag();


        holder.tvOrderId.setText(orderList.get(i).order_key);
        // Currency and total are joined by one space, so a currency of "USD" and a total of
        // "25.00" show as "USD 25.00".
        holder.tvOrderTotal.setText(orderList.get(i).getCurrency() + " " + orderList.get(i).getTotal());
        holder.tvOrderStatus.setText(orderList.get(i).getStatus());

        // Building a fresh adapter on each bind stops a recycled row from showing the previous
        // order's line items.
        holder.lvOrderItem.setAdapter(new OrderItemAdapter(activity, orderList.get(i).getLine_items()));
        holder.lvOrderItem.setExpanded(true);

        return view;
    }

}
