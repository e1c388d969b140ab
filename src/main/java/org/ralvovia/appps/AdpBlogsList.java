/*
 * Lists blog entries as cards and narrows them by a text query. The adapter keeps two references
 * to the caller's list: fullList is what searches scan, and shownList is what getItemCount and
 * onBindViewHolder read. A search runs performFiltering, and publishResults assigns its result
 * list to shownList before notifyDataSetChanged redraws the rows.
 */
package org.ralvovia.appps;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class AdpBlogsList extends RecyclerView.Adapter<AdpBlogsList.ChildHolder> implements Filterable {
    ArrayList<BlogsModel> shownList;
    Context mContext;

    public AdpBlogsList(ArrayList<BlogsModel> shownList, Context mContext) {
        this.shownList = shownList;
        this.fullList = shownList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows are inflated from R.layout.activity_blogs without attaching to the parent, since
        // RecyclerView adds each item view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_blogs, viewGroup, false);
        return new ChildHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder viewHolder, int i) {
        BlogsModel blog = shownList.get(i);

        // The view named news receives the title and the one named title receives the description.
        viewHolder.news.setText(blog.getTitle());
        viewHolder.title.setText(blog.getDescription());

        viewHolder.cardview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    public class ChildHolder extends RecyclerView.ViewHolder {
        TextView title,news;
        CardView cardview;

        public ChildHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            news = itemView.findViewById(R.id.news);
            cardview = itemView.findViewById(R.id.cardview);
        }
    }



    ValueFilter valueFilter;

    @Override
    public Filter getFilter() {
        // Each call builds a new ValueFilter and overwrites valueFilter.
        valueFilter = new ValueFilter();

        return valueFilter;
    }




    /**
     * Position doubles as the view type, so each row has its own type and a holder is never shared
     * between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    ArrayList<BlogsModel> fullList;
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty or null query returns fullList unchanged. Any other query keeps entries
            // whose title or description contains it, ignoring case, so "yoga" keeps a title
            // "Morning Yoga". Each kept entry is the same object as in fullList.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<BlogsModel> filterList = new ArrayList<BlogsModel>();
                for (int i = 0; i < fullList.size(); i++) {
                    if ((fullList.get(i).getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) || (fullList.get(i).getDescription().toLowerCase().contains(constraint.toString().toLowerCase())) ) {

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
            // performFiltering runs on a worker thread and this runs on the UI thread, so
            // shownList only changes here.
            shownList = (ArrayList<BlogsModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
