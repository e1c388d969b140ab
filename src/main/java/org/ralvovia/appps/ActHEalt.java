/*
 * Body-mass-index calculator screen: the button checks the weight and height fields, computes BMI
 * with height taken in centimetres, and writes the unrounded double into the BMI view. The
 * action-bar up arrow closes the screen.
 */
package org.ralvovia.appps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ActHEalt extends AppCompatActivity {

    TextView BMI;
    Button button_booking;
    EditText weightET,heightEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_healt);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Health Calculator");
        BMI = findViewById(R.id.BMI);
        button_booking = findViewById(R.id.button_booking);
        weightET = findViewById(R.id.weight);
        heightEt = findViewById(R.id.height);
        button_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weight is checked before height, so only the first empty field is reported; a
                // field holding only spaces passes here and is caught by the parse step instead,
                // because parseDouble trims it to an empty string.
                if (weightET.getText().toString().equals("")){
                    Toast.makeText(ActHEalt.this, "Please enter your weight", Toast.LENGTH_SHORT).show();
                }else  if (heightEt.getText().toString().equals("")){
                    Toast.makeText(ActHEalt.this, "Please enter your height", Toast.LENGTH_SHORT).show();
                }else {
                    double bmi, weight, height;
                    try {
                        weight = Double.parseDouble(weightET.getText().toString());
                        height = Double.parseDouble(heightEt.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(ActHEalt.this, "Please enter a valid number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // height is entered in centimetres
                    bmi = (10000 * weight) / (height * height);
                    // Example: 70 kg and 175 cm gives 700000 / 30625 ≈ 22.857, shown unrounded; a
                    // height of 0 yields Infinity, or NaN when weight is also 0.
                    BMI.setText("" + bmi);
                    BMI.requestFocus();
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled in onCreate by finishing; the event is still passed to
        // super afterwards.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
