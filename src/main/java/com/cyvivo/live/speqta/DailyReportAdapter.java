/*
 * Lists daily report rows, each with a date, a value and a vehicle name, in a RecyclerView and
 * filters them by free text. mDailyReportList holds every row and mFilteredList holds the rows on
 * screen. The filter builds a new list on a worker thread, then swaps it in on the UI thread and
 * redraws all rows. An empty query restores the full list by pointing mFilteredList at the same
 * object as mDailyReportList.
 */
package com.cyvivo.live.speqta;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cyvivo.live.speqta.models.DeviceReport;

import java.util.ArrayList;

public class DailyReportAdapter extends RecyclerView.Adapter<DailyReportAdapter.ViewHolder> implements Filterable {

    private Context mContext;
    private ArrayList<DeviceReport> mDailyReportList;
    private ArrayList<DeviceReport> mFilteredList;

    public DailyReportAdapter(Context context, ArrayList<DeviceReport> dailyReportList) {
        mContext = context;
        mDailyReportList = dailyReportList;
        // Starts as the same list object, not a copy, so before any filter the rows shown are
        // exactly the caller's list.
        mFilteredList = mDailyReportList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_report_event_card_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Positions index mFilteredList, so they are valid only against the list published last.
        holder.tv_report_date.setText(mFilteredList.get(position).getDatetime());
        holder.tv_data_value.setText(mFilteredList.get(position).getData_value());
        holder.tv_vehicleName.setText(mFilteredList.get(position).getVehicleName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so it is not passed on.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list shows zero rows instead of throwing.
        if (mFilteredList != null) {
            return mFilteredList.size();
        }

        return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both the query and each field are lower-cased, so matching ignores case; for
                // example, "mh12" matches a vehicle named "MH12 AB".
                String charString = charSequence.toString().toLowerCase();
                // This runs on a background thread: the rows the list shows change only in publishResults.
                ArrayList<DeviceReport> filteredList;
                if (charString.isEmpty()) {
                    filteredList = mDailyReportList;
                } else {

                    filteredList = new ArrayList<>();

                    for (final DeviceReport dailyReport : mDailyReportList) {

                        // A row is kept when any of its three fields contains the query as a
                        // substring, and the original order is kept.
                        if (dailyReport.getVehicleName().toLowerCase().contains(charString) ||
                                dailyReport.getDatetime().toLowerCase().contains(charString) ||
                                dailyReport.getData_value().toLowerCase().contains(charString)) {

                            filteredList.add(dailyReport);

                        }
                    }

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // The unchecked cast holds because performFiltering always stores an
                // ArrayList<DeviceReport> in values.
                mFilteredList = (ArrayList<DeviceReport>) filterResults.values;
                // All rows are redrawn, because the list may have changed size completely.
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Looks up the three text views once for each inflated row; tv_data_value is bound to the
     * layout's tv_title view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_data_value, tv_report_date, tv_vehicleName;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_data_value = itemView.findViewById(R.id.tv_title);
            tv_report_date = itemView.findViewById(R.id.tv_report_date);
            tv_vehicleName = itemView.findViewById(R.id.tv_vehicleName);
        }
    }
}
