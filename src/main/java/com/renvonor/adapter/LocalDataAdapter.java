/*
 * Binds a list of saved form records to rows of local_data_item, showing each form's name, its end
 * date and an upload control. The list given to the constructor is kept by reference and read on
 * every getCount and getView call, so changes to it appear only after the adapter is notified.
 * Rows are recycled through a holder stored as the view tag. A tap on the upload text passes that
 * row's record to submitForm2 when the hosting activity is an ActivityLocalData.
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
import com.renvonor.formera.ActivityLocalData;
import com.renvonor.model.fe.DB_FormBean;
import com.renvonor.util.SharedPrefsHelper;

import java.util.ArrayList;

public class LocalDataAdapter extends ArrayAdapter<DB_FormBean> {
    Activity activity;
    SharedPrefsHelper sharedPrefsHelper;
    /**
     * The same list object passed to the constructor; getCount and getView index into this field
     * directly.
     */
    ArrayList<DB_FormBean> db_formBeans;


    /**
     * Keeps a row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView tvFormName;
        TextView tvFormSaved;
        TextView tvUploaded;
        TextView tvLbl2;
        LinearLayout layDataCell;
    }


    public LocalDataAdapter(Activity activity, ArrayList<DB_FormBean> db_formBeans) {
        super(activity, R.layout.local_data_item, db_formBeans);
        this.activity = activity;
        this.db_formBeans = db_formBeans;
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
    }


    @Override
    public int getCount() {
        return db_formBeans.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.local_data_item, null);
            holder = new ViewHolder();

            holder.tvFormName = view.findViewById(R.id.tvFormName);
            holder.tvFormSaved = view.findViewById(R.id.tvFormSaved);
            holder.tvUploaded = view.findViewById(R.id.tvUploaded);
            holder.tvLbl2 = view.findViewById(R.id.tvLbl2);
            holder.layDataCell = view.findViewById(R.id.layDataCell);


            // The holder under the plain tag is what the recycled branch reads back; the id-keyed
            // tags below store the same views a second time.
            view.setTag(holder);
            view.setTag(R.id.tvFormName, holder.tvFormName);
            view.setTag(R.id.tvFormSaved, holder.tvFormSaved);
            view.setTag(R.id.tvUploaded, holder.tvUploaded);
            view.setTag(R.id.tvLbl2, holder.tvLbl2);
            view.setTag(R.id.layDataCell, holder.layDataCell);
        } else
            holder = (ViewHolder) view.getTag();

        holder.tvFormName.setText(db_formBeans.get(position).form_obj.name);
        holder.tvFormSaved.setText(db_formBeans.get(position).fill_form_end_date);

        // An is_uploaded value of 1 disables the control and shows "Uploaded"; any other value,
        // such as 0, enables it with the str17 text. Both branches set the text and the enabled
        // state, because a recycled row still carries the previous record's state.
        if (db_formBeans.get(position).is_uploaded == 1) {
            holder.tvUploaded.setText("Uploaded");
            holder.tvUploaded.setEnabled(false);
        } else {
            holder.tvUploaded.setText(activity.getResources().getString(R.string.str17));
            holder.tvUploaded.setEnabled(true);
        }


        // A new listener is set on each bind so that position matches the row now shown. The
        // record is fetched at tap time, and a disabled control gets no click, so uploaded rows
        // never submit.
        holder.tvUploaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof ActivityLocalData) {
                    ((ActivityLocalData) activity).submitForm2(db_formBeans.get(position));
                }
            }
        });

        return view;
    }

}
