/*
 * Shows bookings in a list and lets a text query narrow them. Each row shows the user name,
 * clinic, city, booking date and status of the booking at that position in shownList. getFilter
 * returns a filter that scans fullList on a worker thread. Then, on the UI thread, it replaces
 * shownList with the matches and calls notifyDataSetChanged so the rows rebind.
 */
package org.ralvovia.appps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import org.ralvovia.appps.Model.BookingModel;

public class AdpBookingList extends RecyclerView.Adapter<AdpBookingList.ChildHolder> implements Filterable {
    ArrayList<BookingModel> shownList;
    Context mContext;

    public AdpBookingList(ArrayList<BookingModel> shownList, Context mContext) {
        this.shownList = shownList;
        // fullList holds the unfiltered bookings, and every query searches it rather than the
        // current results.
        this.fullList = shownList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adp_booking, viewGroup, false);
        return new ChildHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder viewHolder, int i)
    {
        // leaveTo shows the city and leaveForm the booking date. Each setText replaces whatever an
        // earlier bind wrote into the holder.
        BookingModel booking = shownList.get(i);

        viewHolder.title.setText(booking.getUser_name());
        viewHolder.clinicNAme.setText(booking.getClinic_name());
        viewHolder.leaveTo.setText(booking.getCity());
        viewHolder.leaveForm.setText(booking.getBooking_date());
        viewHolder.Status.setText(booking.getStatus());

    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    public class ChildHolder extends RecyclerView.ViewHolder {
        TextView title,Status,clinicNAme,leaveForm,leaveTo;

        public ChildHolder(@NonNull View itemView) {
            super(itemView);

            Status = itemView.findViewById(R.id.Status);
            title = itemView.findViewById(R.id.title);
            clinicNAme = itemView.findViewById(R.id.clinicNAme);
            leaveForm = itemView.findViewById(R.id.leaveForm);
            leaveTo = itemView.findViewById(R.id.leaveTo);

        }
    }



    ValueFilter valueFilter;

    @Override
    public Filter getFilter() {
        // A new ValueFilter replaces valueFilter on every call.
        valueFilter = new ValueFilter();

        return valueFilter;
    }




    /**
     * The position serves as the view type, so RecyclerView keeps a separate holder pool per row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    ArrayList<BookingModel> fullList;
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching searches the clinic name and the amount, not the user name or status shown
            // in the row, so a query of "12" keeps a booking whose amount string is "1200". Case
            // is ignored by lowering both sides, and an empty or null query yields fullList
            // itself.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<BookingModel> filterList = new ArrayList<BookingModel>();
                for (int i = 0; i < fullList.size(); i++) {
                    if ((fullList.get(i).getClinic_name().toLowerCase().contains(constraint.toString().toLowerCase())) || (fullList.get(i).getAmount().toLowerCase().contains(constraint.toString().toLowerCase())) ) {

                        filterList.add(fullList.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = fullList.size();
                results.values = fullList;
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering only ever stores an ArrayList of bookings in
            // values.
            shownList = (ArrayList<BookingModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
