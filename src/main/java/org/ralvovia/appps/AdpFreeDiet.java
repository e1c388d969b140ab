/*
 * Lists asset file names and, on a tap, opens the named asset in an external viewer. The click
 * handler copies the asset once into a JFH folder on external storage and reuses that copy on
 * later taps. It then wraps the file in a FileProvider content URI and starts an ACTION_VIEW
 * activity with read permission granted. copyAssets and copyFile form a separate path that writes
 * every root asset into the app's internal files directory. A text query narrows the names by
 * scanning fullList and replacing shownList.
 */
package org.ralvovia.appps;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AdpFreeDiet extends RecyclerView.Adapter<AdpFreeDiet.ChildHolder> implements Filterable {
    ArrayList<String> shownList;
    Context mContext;

    public AdpFreeDiet(ArrayList<String> shownList, Context mContext) {
        this.shownList = shownList;
        this.fullList = shownList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ChildHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adp_freediet, viewGroup, false);
        return new ChildHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildHolder viewHolder, int i) {
        // fileName is final so the click listener created below can capture it. It serves as both
        // the asset path and the name of the copied file.
        final String fileName = shownList.get(i);

        viewHolder.tvTitle.setText(fileName);

        viewHolder.cvPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JFH/");
                // A failed mkdirs is only logged and the code goes on. If the folder is still
                // missing, opening the output file throws an IOException, which is caught below.
                if (!folder.exists()){
                    if (!folder.mkdirs()) {
                        Log.d("BTAG","Failed to create directory ");
                    }
                }

                File outputFile = new File(folder.getPath() + File.separator + fileName);

                // An existing file is opened as-is without comparing it to the asset, so the copy
                // from an earlier tap is reused.
                if (!outputFile.exists()) {

                    // Copy the file from assets
                    AssetManager am = mContext.getAssets();
                    try {
                        copy(am.open(fileName),
                                outputFile);
                    } catch (IOException e) {
                        // A copy failure is logged, its partial file is removed and nothing is opened.
                        Log.e("FileProvider", "Exception copying from assets", e);
                        outputFile.delete();
                        return;
                    }

                }
                // The authority comes from the app_provider_name string resource and must match a
                // provider declared for this app. The file must also lie under a path that
                // provider exposes, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.app_provider_name), outputFile);
                Intent target = new Intent(Intent.ACTION_VIEW, uri);

                // Without this flag the viewer activity could not read the content URI.
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                mContext.startActivity(target);

                Log.w("BTAG", "Files exists====>>> "+outputFile);

            }
        });
    }

    private static final String AUTHORITY = "REPLACE_IT_WITH_PACKAGE_NAME";
    /**
     * Copies the whole stream into dst, overwriting it, and closes both streams.
     */
    private static void copy(InputStream in, File dst) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // The loop stops when read returns 0 or less, which includes -1 at end of stream, so a
            // 2500-byte asset is written as chunks of 1024, 1024 and 452.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // in is closed even when opening dst fails, so the asset stream is released on every
            // path.
            in.close();
            if (out != null) {
                out.close();
            }
        }
        Log.w("BTAG", "OUT Stream ==>> "+out);
        Log.w("BTAG", "OUT Stream ==>> "+dst);
    }

    /**
     * Copies each name listed at the asset root into getFilesDir() under the same name. A failure
     * on one file is logged and the loop moves on to the next.
     */
    private void copyAssets() {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for(String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                out = new FileOutputStream(new File(mContext.getFilesDir(), filename));
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    /**
     * Copies until read returns -1 and leaves both streams open; the caller flushes and closes
     * them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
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



    ValueFilter valueFilter;

    @Override
    public Filter getFilter() {
        valueFilter = new ValueFilter();

        return valueFilter;
    }




    /**
     * Each position is its own view type, so holders are not shared between rows.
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
            // An empty or null query keeps every name. Otherwise a name stays if it contains the
            // query, ignoring case, so "keto" keeps "Keto_Plan.pdf".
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
            // This runs on the UI thread after filtering. fullList is never replaced.
            shownList = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }
}
