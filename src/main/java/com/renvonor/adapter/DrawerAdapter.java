/*
 * Fills a navigation drawer list from DrawerItemBean entries, one row per item, each with a title
 * and an icon resource. The first row hides its title and shows only the icon. Each child view's
 * own tag also stores the bound name and icon id, so code holding just the view can read them
 * back.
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
import com.renvonor.model.fe.DrawerItemBean;

import java.util.ArrayList;

public class DrawerAdapter extends ArrayAdapter<DrawerItemBean> {
    Activity activity;
    /**
     * Row count and contents come from this list, held by reference.
     */
    ArrayList<DrawerItemBean> itemBeans;
    public DrawerAdapter(Activity activity, ArrayList<DrawerItemBean> itemBeans) {
        super(activity, R.layout.lv_drawer_row);
        this.activity = activity;
        this.itemBeans = itemBeans;
    }

    @Override
    public int getCount() {
        return itemBeans.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Inflates the row and caches its views only when the list passes no recycled row.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.lv_drawer_row, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.tv_tittle, viewHolder.tv_tittle);
            convertView.setTag(R.id.iv_icon, viewHolder.iv_icon);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Only position 0 hides its title. The else branch must set VISIBLE again because a row
        // recycled from position 0 would still have its title hidden.
        if(position==0){
            viewHolder.tv_tittle.setVisibility(View.GONE);
        }else {
            viewHolder.tv_tittle.setVisibility(View.VISIBLE);

        }
        viewHolder.tv_tittle.setText(itemBeans.get(position).getItemName());
        viewHolder.iv_icon.setImageResource(itemBeans.get(position).getIconId());
        // The item name and icon id are also stored as the tags of the two views, separate from
        // the ViewHolder tag on the row itself.
        viewHolder.tv_tittle.setTag(itemBeans.get(position).getItemName());
        viewHolder.iv_icon.setTag(itemBeans.get(position).getIconId());
        return convertView;
    }

    static class ViewHolder{
        TextView tv_tittle;
        ImageView iv_icon;
    }
}
