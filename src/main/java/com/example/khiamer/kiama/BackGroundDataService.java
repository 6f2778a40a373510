/*
 * Runs as an Android service that every five seconds posts the stored device serial number to a
 * remote endpoint and rebroadcasts the server's reply. A Timer thread counts ticks and posts to a
 * Handler, which reads the serial from AppdatabaseHelper and starts a PostClass AsyncTask; that
 * task sends the POST and passes the response back through the Handler to DisplayLoggingInfo,
 * which sends it as a broadcast extra. The timer is scheduled in the constructor and cancelled in
 * onDestroy, while onCreate builds the broadcast Intent and the database helper that the tick and
 * reply handlers use.
 */
package com.example.khiamer.kiama;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class BackGroundDataService extends Service {
    private static final String TAG = "BackGroundDataService";
    public static final String BROADCAST_ACTION = "com.silicon_savannah.homemanagerx.displayevent";
    public static final String EXTRA_ADDRESS = "com.silicon_savannah.homemanagerx.MESSAGE";
    public static final String EXTRA_SERVICE_DATA = "com.silicon_savannah.homemanagerx.MESSAGES";
    /**
     * Broadcast Intent created once in onCreate and reused; each reply overwrites its
     * backgroundservice_data extra before it is sent.
     */
    Intent intent;
    AppdatabaseHelper appdata;
    Context context;
    String fl_rd;
    /**
     * Bound to the thread that constructs the service, which Android does on the main thread, so
     * Runnables posted here run there rather than on the Timer or AsyncTask threads.
     */
    Handler handler = new Handler();
    int tick_count = 0;
    String tick_count_txt = "";
    String serverSerial = null;
    String keydata = "";
    public String myserial_number = "";
    int counter = 0;
    /**
     * Drives the polling: first run with no delay, then every 5000 ms.
     */
    private Timer myTimer = new Timer();
    public BackGroundDataService() {

        myTimer.schedule(new TimerTask()
        { public void run()
        {
            // tick_count only counts timer runs; tick_count_txt mirrors it as text.
            tick_count++;
            tick_count_txt = String.valueOf(tick_count);
            handler.post(new Runnable() {
                public void run() {
                    // The serial is reread from the database on every tick, so a serial saved
                    // after the service started is sent on the next post.
                    myserial_number = appdata.get_serial_number();
                    post_data_to_server(BackGroundDataService.this);
                }
            });
        }
        },0,5000);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        intent = new Intent(BROADCAST_ACTION);
        appdata = new AppdatabaseHelper(this);
        // keydata keeps the serial as it was when the service was created.
        keydata = appdata.get_serial_number();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops further ticks; a request already running still completes and
        // may still broadcast.
        myTimer.cancel();
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void notify_user(String s){
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, Login.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // build notification
        Notification n  = new Notification.Builder(this)
                .setContentTitle("HomeManager")
                .setContentText("Subject" + s)
                .setSmallIcon(R.drawable.mapgorange)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSound(soundUri)
                .build();


        NotificationManager notificationManagers = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManagers.notify(0, n);
    }

    /**
     * Starts one PostClass task per call; the timer keeps firing whether or not earlier tasks have
     * finished.
     */
    public void post_data_to_server(Context context){
        new PostClass(BackGroundDataService.this).execute();
    }
    private class PostClass extends AsyncTask<String, Void, Void> {
        private final Context context;
        public PostClass(Context c){
            this.context = c;
        }
        @Override
        protected void onPreExecute(){}
        @Override
        protected Void doInBackground(String... params) {
            try {
                URL url = new URL("https://tracker-service.example/androidservice.php");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                String rcode = "3";
                // Form body with rcode fixed at "3"; for a serial of 12345 it sends
                // serialno=12345&rcode=3.
                String urlParameters = "serialno="+myserial_number+ "&rcode=" + rcode;
                connection.setRequestMethod("POST");
                connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                connection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(connection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // Reading the status completes the request before the body is read; getInputStream
                // throws IOException for an error status, which lands in the catch below.
                connection.getResponseCode();
                final StringBuilder output = new StringBuilder(" ");
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                final StringBuilder responseOutput = new StringBuilder();
                System.out.println("output==============="+br);
                String line = "";
                // Lines are concatenated with their line breaks dropped.
                while((line = br.readLine())!=null){
                    responseOutput.append(line);
                }
                br.close();
                output.append(responseOutput.toString());
                System.out.println(responseOutput.toString()+br);
                // The reply goes through the Handler so the broadcast is sent from the main
                // thread, not the background worker.
                handler.post(new Runnable(){
                    @Override
                    public void run(){
                        DisplayLoggingInfo(responseOutput.toString());

                    }});
            }catch (MalformedURLException e) {
                // Failures are only printed; nothing is broadcast for that tick.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    private void DisplayLoggingInfo(String msg) {
        intent.putExtra("backgroundservice_data", msg);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

}
