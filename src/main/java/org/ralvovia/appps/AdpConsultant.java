/*
 * Lists consultation appointments and narrows them by a text query. Rows read shownList, showing
 * the consultation type, the name and the appointment date, while searches read fullList.
 * getFilter's filter builds the matching list, publishResults points shownList at it, and
 * notifyDataSetChanged makes getItemCount and onBindViewHolder use the new list.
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

public class AdpConsultant extends RecyclerView.Adapter<AdpConsultant.ChildHolder> implements Filterable {
    ArrayList<ConsultantModel> shownList;
    Context mContext;

    /**
     * shownList and fullList begin as one object, the caller's list, so an unfiltered view shows
     * exactly that list.
     */
    public AdpConsultant(ArrayList<ConsultantModel> shownList, Context mContext) {
        this.shownList = shownList;
        this.fullList = shownList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adp_consultant, viewGroup, false);
        return new ChildHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder viewHolder, int i)
    {
        // All three views are set on every bind, so a rebound holder shows only this consultant's
        // values.
        ConsultantModel consultant = shownList.get(i);

        viewHolder.title.setText(consultant.getConsultation_type());
        viewHolder.clinicNAme.setText(consultant.getName());
        viewHolder.leaveForm.setText(consultant.getAppointment_date());

    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    public class ChildHolder extends RecyclerView.ViewHolder {
        TextView title,clinicNAme,leaveForm;

        public ChildHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            clinicNAme = itemView.findViewById(R.id.clinicNAme);
            leaveForm = itemView.findViewById(R.id.leaveForm);

        }
    }



    ValueFilter valueFilter;

    @Override
    public Filter getFilter() {
        // Each call returns a new filter and overwrites valueFilter.
        valueFilter = new ValueFilter();

        return valueFilter;
    }




    /**
     * Using the position as the view type keeps every row in its own holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    ArrayList<ConsultantModel> fullList;
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The query matches the company name or the email, neither of which the row shows, so
            // a row can appear for text not visible in it. Both sides are lowered, so "care" keeps
            // a company named "HomeCare". An empty or null query returns fullList.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<ConsultantModel> filterList = new ArrayList<ConsultantModel>();
                for (int i = 0; i < fullList.size(); i++) {
                    if ((fullList.get(i).getCompany_name().toLowerCase().contains(constraint.toString().toLowerCase())) || (fullList.get(i).getEmail().toLowerCase().contains(constraint.toString().toLowerCase())) ) {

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
            // This runs on the UI thread. Only the reference changes, so fullList keeps every
            // consultant.
            shownList = (ArrayList<ConsultantModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
