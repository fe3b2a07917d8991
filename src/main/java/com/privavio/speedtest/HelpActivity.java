/*
 * Help screen that fills three layouts with pictures chosen by the country of the current locale,
 * plus a button that closes it.
 */
package com.privavio.speedtest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class HelpActivity extends AppCompatActivity {
    Button mbackbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mbackbtn=(Button)findViewById(R.id.help_back);
        mbackbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen opened help.
                finish();
            }
        });
        LinearLayout mlayout1 = (LinearLayout)findViewById(R.id.help_layout1);
        LinearLayout mlayout2 = (LinearLayout)findViewById(R.id.help_layout2);
        LinearLayout mlayout3 = (LinearLayout)findViewById(R.id.help_layout3);

        // The country code picks the picture set: "CN" uses the c_ pictures, "TW" the tw_ ones,
        // and any other code, including an empty one, the e_ ones. The code is read in every
        // onCreate, so a locale change that recreates the activity picks again.
        String country  = getResources().getConfiguration().locale.getCountry();
        if(country.equals("CN")) {
            mlayout1.setBackground(getResources().getDrawable(R.drawable.c_help1));
            mlayout2.setBackground(getResources().getDrawable(R.drawable.c_help2));
            mlayout3.setBackground(getResources().getDrawable(R.drawable.c_help3));
        }else if(country.equals("TW")){
            mlayout1.setBackground(getResources().getDrawable(R.drawable.tw_help1));
            mlayout2.setBackground(getResources().getDrawable(R.drawable.tw_help2));
            mlayout3.setBackground(getResources().getDrawable(R.drawable.tw_help3));
        }else{
            mlayout1.setBackground(getResources().getDrawable(R.drawable.e_help1));
            mlayout2.setBackground(getResources().getDrawable(R.drawable.e_help2));
            mlayout3.setBackground(getResources().getDrawable(R.drawable.e_help3));
        }

    }
}
