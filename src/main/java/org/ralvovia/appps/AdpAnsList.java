/*
 * Binds question-and-answer records to list rows and narrows them by a text query. The constructor
 * points shownList and fullList at the caller's list. getFilter hands out a filter whose worker
 * step scans fullList and whose UI step swaps shownList. notifyDataSetChanged then makes
 * RecyclerView call getItemCount and onBindViewHolder against the new list. Each row shows the
 * question type, the question and, where present, the first answer with its date and expert.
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

/**
 * Shows questions with their first answer. shownList is what is displayed, and fullList
 * keeps the full list that every search runs over.
 */
public class AdpAnsList extends RecyclerView.Adapter<AdpAnsList.ChildHolder> implements Filterable {
    ArrayList<QuestionsAnswersModel> shownList;
    Context mContext;

    /**
     * Both fields start as the same list object, so until a search is published, rows and later
     * searches both read the caller's list.
     */
    public AdpAnsList(ArrayList<QuestionsAnswersModel> shownList, Context mContext) {
        this.shownList = shownList;
        this.fullList = shownList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adp_que_ans, viewGroup, false);
        return new ChildHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder viewHolder, int i)
    {
        // Position i indexes shownList, so it is valid only within the size getItemCount last
        // reported.
        QuestionsAnswersModel question = shownList.get(i);

        viewHolder.tvQueTyoe.setText(question.getQuestion_type());
        viewHolder.tvQue.setText("Que : "+question.getQuestion());

        // Only index 0 of the answers is shown. With no answers every answer field is reset, so a
        // rebound holder does not keep text from an earlier bind.
        if(question.getAnswersModels().size() > 0 )
        {
            viewHolder.tvAns.setText("Ans : "+question.getAnswersModels().get(0).getAnswer());
            viewHolder.tvDate.setText(question.getAnswersModels().get(0).getAnswered_date());
            viewHolder.tvAnsBy.setText("Answered By : "+question.getAnswersModels().get(0).getExpert_name());
        }
        else
        {
            viewHolder.tvAns.setText("Not Answered Yet");
            viewHolder.tvDate.setText("");
            viewHolder.tvAnsBy.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    public class ChildHolder extends RecyclerView.ViewHolder {
        TextView tvAns,tvQue,tvAnsBy,tvQueTyoe,tvDate;

        public ChildHolder(@NonNull View itemView) {
            super(itemView);

            tvAns = itemView.findViewById(R.id.tvAns);
            tvQue = itemView.findViewById(R.id.tvQue);
            tvQueTyoe = itemView.findViewById(R.id.tvQueTyoe);
            tvAnsBy = itemView.findViewById(R.id.tvAnsBy);
            tvDate = itemView.findViewById(R.id.tvDate);

        }
    }



    ValueFilter valueFilter;

    @Override
    public Filter getFilter() {
        // A new ValueFilter is made on every call and kept in valueFilter.
        valueFilter = new ValueFilter();

        return valueFilter;
    }




    /**
     * Returning the position gives every row a distinct view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    ArrayList<QuestionsAnswersModel> fullList;
    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query publishes fullList itself, restoring every question. Otherwise
            // a question matches if its text or its type contains the query, ignoring case, so the
            // query "BP" keeps a question typed "bp check". Both getters must return non-null
            // strings here.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<QuestionsAnswersModel> filterList = new ArrayList<QuestionsAnswersModel>();
                for (int i = 0; i < fullList.size(); i++) {
                    if ((fullList.get(i).getQuestion().toLowerCase().contains(constraint.toString().toLowerCase())) || (fullList.get(i).getQuestion_type().toLowerCase().contains(constraint.toString().toLowerCase()))) {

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
            // This runs on the UI thread after performFiltering. It swaps in a new list rather
            // than changing one, so fullList stays whole.
            shownList = (ArrayList<QuestionsAnswersModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
