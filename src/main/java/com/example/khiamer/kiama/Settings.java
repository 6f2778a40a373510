/*
 * Shows and saves the alarm and phone-number settings for one device, then posts them to a server.
 * onCreate takes the device serial from the launching intent, binds the views and fills them from
 * row 1 of the local settings table through LoadSavedData, which onResume repeats. The complete
 * button rebuilds SettingPostParameters from scratch. GetFormdata then appends the form fields to
 * it and writes each one to the table, and the finished string goes to PostClass. PostClass sends
 * it on a worker thread and posts the reply back onto the UI thread for the response TextView.
 */
package com.example.khiamer.kiama;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Settings extends AppCompatActivity {
    /**
     * Constructing the helper here does not open the database; that happens on the first
     * getWritableDatabase call, which comes after onCreate has started.
     */
    SettingsDatabaseHelper mysettingsDatabaseHelper=new SettingsDatabaseHelper(this);
    /**
     * Mirrors the switch as "1" for on and "0" for off, the same encoding stored in the
     * alarmActivate column and sent as Sa.
     */
    String AlarmswitchState="0";
    EditText myMainNumberholder,myp1,myp2 ,myp3 ,myp4;
    String myMainNumberholder_txt,myp1_txt,myp2_txt ,myp3_txt ,myp4_txt;
    CheckBox mycheckall,mycheck1,mycheck2,mycheck3,mycheck4;
    Switch myActDeactAlarmswitch ;
    ImageButton mycompletebt,myrefreshbt,myReset_DElbt;
    String emptyboxflag="0";
    long[] pattern = { 0, 500, 250 }; //{ delay, vibrate, sleep }
    /**
     * SettingPostParameters is the form-encoded POST body, shared by the click handler,
     * GetFormdata and the background PostClass, so it must be fully built before the task is
     * executed.
     */
    String dev_serial=null,SettingPostParameters;
    TextView mySettingResp_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Intent intent = getIntent();
        // Serial of the device being configured; it goes into the body unencoded as SNo, and if
        // the extra is absent it is null and the body gets "SNo=null".
        dev_serial = intent.getStringExtra(HomePage.EXTRA_MAP);

        mycompletebt =(ImageButton)findViewById(R.id.completebt);
        myrefreshbt =(ImageButton)findViewById(R.id.refreshbt);
        myReset_DElbt =(ImageButton)findViewById(R.id.Reset_DElbt);
        myActDeactAlarmswitch =(Switch) findViewById(R.id.ActDeactAlarmswitch);
        myMainNumberholder =(EditText) findViewById(R.id.MainNumberholder);
        myp1 =(EditText) findViewById(R.id.p1);
        myp2 =(EditText) findViewById(R.id.p2);
        myp3 =(EditText) findViewById(R.id.p3);
        myp4 =(EditText) findViewById(R.id.p4);
        mycheckall =(CheckBox) findViewById(R.id.checkAll);
        mycheck1 =(CheckBox) findViewById(R.id.check1);
        mycheck2 =(CheckBox) findViewById(R.id.check2);
        mycheck3 =(CheckBox) findViewById(R.id.check3);
        mycheck4 =(CheckBox) findViewById(R.id.check4);
        mySettingResp_tv =(TextView)findViewById(R.id.SettingResp_tv);
        //load all previous data
        LoadSavedData();
        // The all box sets or clears the four single boxes in one step.
        checkboxHandler();

        //alarm for the switch activation and deactivation
        if(myActDeactAlarmswitch.isChecked()){
            // Syncs label and state with whatever LoadSavedData just set, since the listener below
            // is not yet attached to do it.
            myActDeactAlarmswitch.setText("ACTIVATED");
            AlarmswitchState="1";
        }
        else{
            myActDeactAlarmswitch.setText("DEACTIVATED");
            AlarmswitchState="0";
        }

        // Attached after the initial load so restoring the saved state in onCreate does not
        // vibrate; later setChecked calls that change the state, such as from LoadSavedData in
        // onResume, do fire it.
        myActDeactAlarmswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    myActDeactAlarmswitch.setText("ACTIVATED");
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Passing -1 plays the pattern once: start at once, buzz 500 ms, then 250 ms
                    // of silence.
                    v.vibrate(pattern, -1);
                    AlarmswitchState="1";
                }else {
                    myActDeactAlarmswitch.setText("DEACTIVATED");
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(pattern, -1);
                    AlarmswitchState="0";
                }
            }
        });

        mycompletebt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reset on every click so repeated presses do not pile up fields; with serial
                // ABC12 the body starts as reqCode=2&SNo=ABC12.
                SettingPostParameters = "reqCode=2" + "&SNo=" + dev_serial;
                // send data to db as post data
                GetFormdata();
                // GetFormdata must finish first, because PostClass reads SettingPostParameters as
                // it stands when the worker runs.
                post_data_to_server(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the fields from the table each time the screen returns, which replaces unsaved
        // edits with the stored values.
        LoadSavedData();
    }
    /**
     * Reads the alarm state and five numbers from row 1 through separate queries; with no row each
     * getter yields "", so the switch ends up off and the fields blank.
     */
    void LoadSavedData(){
        String AA = mysettingsDatabaseHelper.getAlarmActivateStatus();
        String MN = mysettingsDatabaseHelper.getMainNumber();
        String PN1 = mysettingsDatabaseHelper.getP1();
        String PN2 = mysettingsDatabaseHelper.getP2();
        String PN3 = mysettingsDatabaseHelper.getP3();
        String PN4 = mysettingsDatabaseHelper.getP4();
        if(AA.equals("1")){
            myActDeactAlarmswitch.setText("ACTIVATED");
            myActDeactAlarmswitch.setChecked(true);
        }
        else {
            myActDeactAlarmswitch.setText("DEACTIVATED");
            myActDeactAlarmswitch.setChecked(false);
        }
        myMainNumberholder.setText(MN);
        myp1.setText(PN1);
        myp2.setText(PN2);
        myp3.setText(PN3);
        myp4.setText(PN4);

    }
    void checkboxHandler(){
        // Checking or unchecking the all box forces the four boxes to match it; changing a single
        // box does not change the all box.
        mycheckall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mycheckall.isChecked()){
                    mycheck1.setChecked(true);
                    mycheck2.setChecked(true);
                    mycheck3.setChecked(true);
                    mycheck4.setChecked(true);
                }else{
                    mycheck1.setChecked(false);
                    mycheck2.setChecked(false);
                    mycheck3.setChecked(false);
                    mycheck4.setChecked(false);
                }
            }
        });
        mycheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mycheck1.isChecked()){
                    mycheck1.setChecked(true);
                }else{
                    mycheck1.setChecked(false);
                }
            }
        });
        mycheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mycheck2.isChecked()){
                    mycheck2.setChecked(true);
                }else{
                    mycheck2.setChecked(false);
                }
            }
        });
        mycheck3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mycheck3.isChecked()){
                    mycheck3.setChecked(true);
                }else{
                    mycheck3.setChecked(false);
                }
            }
        });
        mycheck4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mycheck4.isChecked()){
                    mycheck4.setChecked(true);
                }else{
                    mycheck4.setChecked(false);
                }
            }
        });
    }

    /**
     * Appends Sa, Mn and P1 to P4 to SettingPostParameters and saves the same values to row 1
     * using update_app_data selectors 3 and 11 to 15. Sa is always sent; a number is sent and
     * saved only when its field is non-empty, so blanking a field keeps the old stored value.
     * Example: switch on, main 0712, P1 to P4 blank gives "&Sa=1&Mn=0712".
     */
    void GetFormdata(){
        ////////getData from the form
        //get data from the switch
        if(myActDeactAlarmswitch.isChecked()){
            AlarmswitchState="1";
            SettingPostParameters =SettingPostParameters+"&Sa="+AlarmswitchState;
            mysettingsDatabaseHelper.update_app_data(3,"1","1");
        }else{
            AlarmswitchState="0";
            mysettingsDatabaseHelper.update_app_data(3,"1","0");
            SettingPostParameters =SettingPostParameters+"&Sa="+AlarmswitchState;
        }

        myMainNumberholder_txt = myMainNumberholder.getText().toString();
        if(!myMainNumberholder_txt.isEmpty()){
            // Uri.encode percent-encodes the text so a + or & in a number cannot break the form
            // body; "+254 7" becomes "%2B254%207".
            SettingPostParameters =SettingPostParameters+"&Mn="+ Uri.encode(myMainNumberholder_txt);
            mysettingsDatabaseHelper.update_app_data(11,"1",myMainNumberholder_txt);
        }
        myp1_txt = myp1.getText().toString();
        if(!myp1_txt.isEmpty()){
            SettingPostParameters =SettingPostParameters+"&P1="+ Uri.encode(myp1_txt) ;
            mysettingsDatabaseHelper.update_app_data(12,"1",myp1_txt);
        }
        myp2_txt = myp2.getText().toString();
        if(!myp2_txt.isEmpty()){
            SettingPostParameters =SettingPostParameters+"&P2="+ Uri.encode(myp2_txt) ;
            mysettingsDatabaseHelper.update_app_data(13,"1",myp2_txt);

        }
        myp3_txt = myp3.getText().toString();
        if(!myp3_txt.isEmpty()){
            SettingPostParameters =SettingPostParameters+"&P3="+ Uri.encode(myp3_txt) ;
            mysettingsDatabaseHelper.update_app_data(14,"1",myp3_txt);
        }
        myp4_txt = myp4.getText().toString();
        if(!myp4_txt.isEmpty()){
            SettingPostParameters =SettingPostParameters+"&P4="+ Uri.encode(myp4_txt) ;
            mysettingsDatabaseHelper.update_app_data(15,"1",myp4_txt);
        }

        // Shows the outgoing body until PostClass replaces it with the server reply.
        mySettingResp_tv.setText(SettingPostParameters);

    }

    public void post_data_to_server(View.OnClickListener listener) {
        // Runs the request off the UI thread, since Android rejects network calls made on the main
        // thread.
        new PostClass(this).execute();
    }
    /**
     * The Context passed in is kept, but the body and the response view are taken from the
     * enclosing activity.
     */
    private class PostClass extends AsyncTask<String, Void, Void> {
        private final Context context;
        public PostClass(Context c) {
            this.context = c;
        }

        protected void onPreExecute() {

        }
        @Override
        protected Void doInBackground(String... params) {
            try {
                // Only looks the view up here; every setText below goes through runOnUiThread
                // because views may only be changed on the UI thread.
                final TextView outputView = (TextView) findViewById(R.id.SettingResp_tv);
                String url = "https://backend.example/androidservice.php";
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                String urlParameters = SettingPostParameters ;
                // add reuqest header
                con.setRequestMethod("POST");
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Send post request
                con.setDoOutput(true);
                // getOutputStream opens the connection; writeBytes sends each char as a single
                // byte.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                // For a status of 400 or above, getInputStream below throws IOException, which the
                // catch prints, so the view keeps showing the outgoing body.
                con.getResponseCode();
                // Starts with a space, so a reply of OK is shown as " OK".
                final StringBuilder output = new StringBuilder(" ");
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                final StringBuilder responseOutput = new StringBuilder();
                System.out.println("output===============" + br);
                String line = "";
                // readLine strips line breaks, so a multi-line reply is joined into one string.
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();
                output.append(responseOutput.toString());

                //checking the response from server i.e 400 means error
                if(responseOutput.toString().equals("*#400#")){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            outputView.setText("");

                        }
                    });
                    return null;
                }else{
                    // Any other reply, including an empty one, is shown after the leading space.
                    runOnUiThread(new Runnable() {

                        public void run() {

                            outputView.setText(output.toString());

                        }
                    });
                }
            }
            catch(MalformedURLException e) {
                e.printStackTrace();
            } catch(IOException e){
                // Failures are only printed; the view keeps the body set by GetFormdata.
                e.printStackTrace();}
            return null;
        }


    }
}
