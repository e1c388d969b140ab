/*
 * Lists file names and opens a tapped one in the View_Pdf activity, passing the name under the
 * extra key "pdfname". A text query narrows the names: the filter scans fullList, and
 * publishResults replaces shownList, which getItemCount and onBindViewHolder read, then calls
 * notifyDataSetChanged.
 */
package org.ralvovia.appps;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AdpNewsLetter extends RecyclerView.Adapter<AdpNewsLetter.ChildHolder> implements Filterable {
    ArrayList<String> shownList;
    Context mContext;

    public AdpNewsLetter(ArrayList<String> shownList, Context mContext) {
        this.shownList = shownList;
        this.fullList = shownList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adp_newsletter, viewGroup, false);
        return new ChildHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder viewHolder, int i) {
        // final lets the listener created below capture the name bound to this row.
        final String fileName = shownList.get(i);

        viewHolder.tvTitle.setText(fileName);

        // A new listener is attached on every bind and replaces the previous one, so a tap always
        // opens the name last bound to this card.
        viewHolder.cvPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext starts the activity, so it should be an Activity; starting from a
                // non-Activity context without FLAG_ACTIVITY_NEW_TASK fails.
                mContext.startActivity(new Intent(mContext,View_Pdf.class).putExtra("pdfname",fileName));
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    public class ChildHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        CardView cvPDF;

        public ChildHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            cvPDF = itemView.findViewById(R.id.cvPDF);

        }
    }
    /**
     * Copies until read returns -1; neither stream is flushed or closed here.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }


    ValueFilter valueFilter;

    @Override
    public Filter getFilter() {
        // Each call creates a fresh ValueFilter and stores it in valueFilter.
        valueFilter = new ValueFilter();

        return valueFilter;
    }




    /**
     * The position is returned as the view type, giving each row its own holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    ArrayList<String> fullList;
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query yields fullList itself. Any other query keeps names that
            // contain it in any case, so "issue" keeps "Issue_04.pdf".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<String> filterList = new ArrayList<String>();
                for (int i = 0; i < fullList.size(); i++) {
                    if ((fullList.get(i).toLowerCase().contains(constraint.toString().toLowerCase()))) {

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
            // The cast is sound because both branches of performFiltering store an ArrayList of
            // String.
            shownList = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }
}
