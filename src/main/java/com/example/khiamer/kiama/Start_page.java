/*
 * Splash screen that waits three seconds after becoming visible, then seeds default settings on
 * first use, opens Login and starts BackGroundDataService.
 */
package com.example.khiamer.kiama;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class Start_page extends AppCompatActivity {
    AppdatabaseHelper myappdata = new AppdatabaseHelper(this);
    SettingsDatabaseHelper mysettingsDatabaseHelper = new SettingsDatabaseHelper(this);
    TextView sp_tv;
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        sp_tv = (TextView) findViewById(R.id.starttv);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the main thread after 3000 ms; setup comes first so the default rows exist
        // before Login and the service start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                first_time_use_setup();
                try{
                    Intent i = new Intent(Start_page.this, Login.class);
                    startActivity(i);
                    // start service for background data
                    Intent serviceIntent = new Intent(Start_page.this,BackGroundDataService.class);
                    startService(serviceIntent);
                }       catch(Exception e){

                }
            }
        },3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving before the delay drops the pending start; onResume posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void first_time_use_setup(){
        // An empty result from AppdatabaseHelper is treated as first use, and only then do both
        // helpers insert their default rows.
        String firstuse_tv=myappdata.check_first_time_use();
        if(firstuse_tv.equals("")){
            sp_tv.setText("MSG: its first time to use app ");
            myappdata.first_time_setupData();
                mysettingsDatabaseHelper.first_time_setupData();

        }else{
            sp_tv.setText("MSG: Welcome back");
        }
    }
}
