/*
 * Logs a user in against a remote service and hands the reply to the home page. Either a click or
 * a stored auto-login flag fills the two credential fields and starts a background POST. The
 * background thread reads the whole reply, then posts UI work to the main thread. That work either
 * shows a failure message or saves the credentials and serial and starts HomePage. The credential
 * fields are shared between the main thread and the task, so they must be set before the task
 * starts.
 */
package com.example.khiamer.kiama;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Posts the email and password to the server. On a match it keeps them, the serial and auto-login
 * in row 1 of AppdatabaseHelper and opens HomePage with the reply "name,serial,email,vehicle,lat,long".
 * With auto-login stored it logs in with the stored email and password without input.
 */
public class Login extends AppCompatActivity {
    /**
     * The activity itself is the context, and the same helper serves both the auto-login check in
     * onCreate and the saves after a successful reply.
     */
    AppdatabaseHelper myappdata = new AppdatabaseHelper(this);
    EditText myemail, mypassword;
    Button myloginbt;
    TextView mylogin_tv;
    /**
     * Read on the background thread; both entry paths write the pair before calling
     * post_data_to_server, so the task sends the values meant for that attempt.
     */
    String email_txt, pws_txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        myemail = (EditText) findViewById(R.id.email);
        mypassword = (EditText) findViewById(R.id.password);
        myloginbt = (Button) findViewById(R.id.loginbt);
        mylogin_tv = (TextView) findViewById(R.id.logintv);
        myloginbt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                email_txt = myemail.getText().toString();
                pws_txt = mypassword.getText().toString();
                post_data_to_server();
            }
        });
        // This check comes after the views are found, because post_data_to_server writes to the
        // status text. Only the exact string "1" triggers it, and a seeded database reads "0".
        if(myappdata.getAutoLogin().equals("1")){
            email_txt = myappdata.getEmail();
            pws_txt = myappdata.getPws();
            post_data_to_server();
        }
    }

    public void post_data_to_server(){
        // Set on the main thread before the task starts; only the failure reply replaces it, so a
        // thrown IOException leaves this text showing.
        mylogin_tv.setText("logging in ...");
        new PostClass().execute();
    }
    private class PostClass extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL("https://tracker-service.example/androidservice.php");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Uri.encode percent-encodes reserved characters, so a password such as secret+2
                // goes out as secret%2B2 and is not decoded as a space.
                String urlParameters = "rcode=1&email=" + Uri.encode(email_txt) + "&pws=" + Uri.encode(pws_txt);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                connection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(connection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // Sends the request and waits for the status, which is not checked. For an error
                // status, getInputStream below throws an IOException, which lands in the catch and
                // shows no message.
                connection.getResponseCode();
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                final StringBuilder responseOutput = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before the comparison.
                while((line = br.readLine())!=null){
                    responseOutput.append(line);
                }
                br.close();
                // Only this exact reply counts as a failure; any other reply takes the success
                // path.
                if(responseOutput.toString().equals("*#400#")){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mylogin_tv.setText("login failed, check email and password");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The reply is comma-separated with the serial second: for
                            // A,KT01,b,c,1.0,2.0, split(",")[1] gives KT01. Slots 6, 5, 4 and 3
                            // hold email, password, serial and the auto-login flag, the values
                            // getEmail, getPws, get_serial_number and getAutoLogin read back.
                            String user_data = responseOutput.toString();
                            myappdata.update_app_data(6, "1", email_txt);
                            myappdata.update_app_data(5, "1", pws_txt);
                            myappdata.update_app_data(4, "1", user_data.split(",")[1]);
                            myappdata.update_app_data(3, "1", "1");
                            Intent intent = new Intent(Login.this, HomePage.class);
                            // HomePage receives the raw reply and splits it itself.
                            intent.putExtra(HomePage.EXTRA_MAP, user_data);
                            startActivity(intent);
                        }
                    });
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
