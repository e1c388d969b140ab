/*
 * Health-tracker form: tapping the date label opens a date picker limited to today onward. The
 * save button requires a date first. It then clears the date and all seven measurement fields and
 * shows a confirmation toast. The measurement values are cleared without being read, so the date
 * label is the only input this code checks. The up arrow closes the screen.
 */
package org.ralvovia.appps;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class ActHealthTracker extends AppCompatActivity {
    TextView tvDate;
    Button button_booking;
    EditText etHeight,etWeight,etBMI,etBP,etBloodSugar,etColestrol,etBodyFat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_health_tracker);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Health Tracker");
        tvDate = findViewById(R.id.tvDate);
        button_booking = findViewById(R.id.button_booking);
        etHeight = findViewById(R.id.etHeight);
        etWeight = findViewById(R.id.etWeight);
        etBMI = findViewById(R.id.etBMI);
        etBP = findViewById(R.id.etBP);
        etBloodSugar = findViewById(R.id.etBloodSugar);
        etColestrol = findViewById(R.id.etColestrol);
        etBodyFat = findViewById(R.id.etBodyFat);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the current day, not on a date chosen earlier.
                Calendar selectDate= Calendar.getInstance();
                int mYear = selectDate.get(Calendar.YEAR);
                int mMonth = selectDate.get(Calendar.MONTH);
                int mDay = selectDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(ActHealthTracker.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, so one is added; month index 2
                                // with day 5 shows as 5-3- followed by the year, with no zero
                                // padding.
                                tvDate.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("Please select date");
                // The minimum is the current instant, so earlier days cannot be picked while today
                // still can.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        button_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a label holding only whitespace counts as no date
                // selected.
                if (tvDate.getText().toString().trim().equals("")){
                    Toast.makeText(ActHealthTracker.this, "Please select date", Toast.LENGTH_SHORT).show();
                }else {
                    // Clearing the date means a new date must be picked before the next save.
                    tvDate.setText("");
                    etHeight.setText("");
                    etWeight.setText("");
                    etBMI.setText("");
                    etBP.setText("");
                    etBloodSugar.setText("");
                    etColestrol.setText("");
                    etBodyFat.setText("");
                    Toast.makeText(ActHealthTracker.this, "Health record saved successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the event still reaches super.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
