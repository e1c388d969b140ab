/*
 * Lists the app's bundled assets and shows the ones whose names contain "pdf" in a RecyclerView
 * through AdpNewsLetter.
 */
package org.ralvovia.appps;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;

public class NewsLetterFrg extends Fragment {
RecyclerView rvPDf;
    ArrayList<String> pdfList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_news_letter, container, false);

        rvPDf = view.findViewById(R.id.rvPDf);

        AssetManager am = getActivity().getAssets();
        try {
            // list("") returns names at the asset root only, not the contents of subfolders.
            String files[] = am.list("");
            Log.w("BTAG", "PDF  ==>>   "+files.length);
            pdfList = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                // A case-sensitive substring match: "notes.pdf" and "pdfguide.txt" both pass, but
                // "notes.PDF" does not.
                if (files[i].contains("pdf")) {
                    pdfList.add(files[i]);
                    Log.w("BTAG", "PDF  ==>>   "+files[i]);
                }
            }

            AdpNewsLetter adpNewsLetter = new AdpNewsLetter(pdfList,getActivity());
            rvPDf.setAdapter(adpNewsLetter);

        } catch (IOException e) {
            e.printStackTrace();
        }


        return view;
    }
}
