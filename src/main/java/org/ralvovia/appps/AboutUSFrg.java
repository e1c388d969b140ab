/*
 * Inflates the about-us layout as a fragment and wires its enquiry button to open the
 * Get__In_Touch activity; the button is looked up from the freshly inflated view, so it is only
 * set after onCreateView runs.
 */
package org.ralvovia.appps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class AboutUSFrg extends Fragment{
    Button Enquiry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_about_us,container,false);
        Enquiry= view.findViewById(R.id.enquiry);
        Enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getActivity() as the context, so the click must arrive while the fragment
                // is attached.
                Intent intent= new Intent(getActivity(),Get__In_Touch.class);
                startActivity(intent);
            }
        });
        return view;
    }
}
