/*
 * Shows the logged-in client's name, device serial and email taken from a comma-separated string
 * in the EXTRA_MAP extra, and opens the history, map, control and settings screens from its icon
 * buttons. The string is split once in onCreate and the parts are kept in fields that the click
 * listeners pass on as extras.
 */
package com.example.khiamer.kiama;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class HomePage extends AppCompatActivity{
    TextView client_name,devSno,client_vehicle_no;
    ImageButton mymapicon, myengineicon, myswitchicon, myhistoryicon,mysettingicon;
    public static final String EXTRA_MAP = "com.example.khiamer.kiama.MESSAGE";
    String address = null;
    String user_data = null;
    String uname,uemail, SNo, latlong;
    /**
     * EXTRA_SERIAL and EXTRA_MAP hold the same key string, so both extras are stored under one key
     * in an Intent.
     */
    public static final String EXTRA_SERIAL = "com.example.khiamer.kiama.MESSAGE";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        mymapicon = (ImageButton) findViewById(R.id.mapicon);
        myengineicon = (ImageButton) findViewById(R.id.engineicon);
        myswitchicon = (ImageButton) findViewById(R.id.switchicon);
        myhistoryicon =(ImageButton) findViewById(R.id.historyicon);
        mysettingicon = (ImageButton) findViewById(R.id.settingicon);
        client_name = (TextView) findViewById(R.id.cl_name);
        devSno = (TextView) findViewById(R.id.cl_sno);
        // The third TextView is filled with the email token, not a vehicle number.
        client_vehicle_no = (TextView) findViewById(R.id.cl_v_no);
        Intent intent = getIntent();
        user_data = intent.getStringExtra(EXTRA_MAP);
        // Expects at least six tokens: 0 name, 1 serial, 2 email, 4 latitude, 5 longitude; token 3
        // is not read. Fewer tokens throw ArrayIndexOutOfBoundsException here.
        String[] tokens = user_data.split(",");
        uname = tokens[0];
        SNo = tokens[1];
        uemail = tokens[2];
        // Built in the order Maps parses, latitude, longitude, serial; for example
        // "a,SN1,e,x,1.5,2.5" gives "1.5,2.5,SN1".
        latlong = tokens[4]+","+ tokens[5]+","+ tokens[1];
        client_name.setText(uname);
        devSno.setText(SNo);
        client_vehicle_no.setText(uemail);
        myhistoryicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(HomePage.this, History_review.class);
                intent.putExtra(EXTRA_SERIAL, SNo);
                startActivity(intent);
            }
        });
        mymapicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(HomePage.this, Maps.class);
                // The appended ",1" becomes a fourth token that Maps never reads.
                intent.putExtra(EXTRA_MAP, latlong+",1");
                startActivity(intent);
            }
        });
        myswitchicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(HomePage.this, Control.class);
                startActivity(intent);

            }
        });
        mysettingicon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(HomePage.this, Settings.class);
                // Settings receives only the serial number, under the EXTRA_MAP key.
                intent.putExtra(EXTRA_MAP, SNo);
                startActivity(intent);
            }
        });
    }
}
