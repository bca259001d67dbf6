/*
 * Lists form entries from a list of FormBean, showing each form's name, creation time and expiry
 * date in a home_item row. getView uses the usual holder pattern: inflate and cache on first use,
 * then reuse the tagged ViewHolder on recycled rows. The constructor also gets the
 * SharedPrefsHelper instance through getInstance.
 */
package com.renvonor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvonor.R;
import com.renvonor.model.fe.FormBean;
import com.renvonor.util.SharedPrefsHelper;

import java.util.ArrayList;

public class HomeAdapter extends ArrayAdapter<FormBean> {
    Activity activity;
    ArrayList<FormBean> formBeans;
    SharedPrefsHelper sharedPrefsHelper;

    public HomeAdapter(Activity activity, ArrayList<FormBean> formBeans) {
        super(activity, R.layout.home_item);
        this.activity = activity;
        this.formBeans = formBeans;
        // Takes the instance returned by getInstance instead of building a new helper.
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
    }

    @Override
    public int getCount() {
        // The list shows exactly as many rows as formBeans holds.
        return formBeans.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows cache five child views. Recycled rows get them back from the tag instead of
        // looking them up again.
        if (convertView == null) {

            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.home_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvFormName = (TextView) convertView.findViewById(R.id.tvFormName);
            viewHolder.tvFormCreated = (TextView) convertView.findViewById(R.id.tvFormCreated);
            viewHolder.tvFormExpire = (TextView) convertView.findViewById(R.id.tvFormExpire);
            viewHolder.tvLbl = (TextView) convertView.findViewById(R.id.tvLbl);
            viewHolder.layCell = (LinearLayout) convertView.findViewById(R.id.layCell);
            convertView.setTag(viewHolder);
            convertView.setTag(R.id.tvFormName, viewHolder.tvFormName);
            convertView.setTag(R.id.tvFormCreated, viewHolder.tvFormCreated);
            convertView.setTag(R.id.tvFormExpire, viewHolder.tvFormExpire);
            convertView.setTag(R.id.tvLbl, viewHolder.tvLbl);
            convertView.setTag(R.id.layCell, viewHolder.layCell);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The three text fields are set directly from the bean's fields at this position, so a
        // recycled row always shows the current form.
        viewHolder.tvFormName.setText(formBeans.get(position).name);
        viewHolder.tvFormCreated.setText(formBeans.get(position).creationTime);
        viewHolder.tvFormExpire.setText(formBeans.get(position).expiryDate);
        return convertView;
    }

    static class ViewHolder {
        /**
         * tvLbl and layCell are looked up and cached with the others, though getView only sets
         * text on the first three views.
         */
        TextView tvFormName, tvFormCreated, tvFormExpire, tvLbl;
        LinearLayout layCell;
    }

}
