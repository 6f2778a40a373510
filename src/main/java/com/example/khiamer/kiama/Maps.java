/*
 * Shows a device's position on a map and refreshes it every ten seconds from a remote endpoint.
 * onCreate parses "latitude,longitude,serial" from the EXTRA_MAP extra, starts the polling timer
 * and requests the map asynchronously, and onMapReady places the first marker at the parsed
 * position. Each tick posts to the Handler, which launches a PostClass AsyncTask that sends the
 * serial and, back on the UI thread, shows the reply in maps_tv and moves the marker through
 * centerMapAt when the reply holds a usable coordinate pair. lati, longi, coordinates and the
 * marker m are shared by these steps and are written only on the UI thread.
 */
package com.example.khiamer.kiama;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class Maps extends FragmentActivity implements OnMapReadyCallback {

    /**
     * EXTRA_ADDRESS and EXTRA_MAP share the same key string as HomePage's extras, so either name
     * reads the same value.
     */
    public static final String EXTRA_ADDRESS = "com.example.khiamer.kiama.MESSAGE";
    private GoogleMap mMap;
    TextView maps_tv;
    private Timer myTimer;
    public static final String EXTRA_MAP = "com.example.khiamer.kiama.MESSAGE";
    String dev_serial = null;
    /**
     * Current device marker; it is removed before each new one is added, so at most one stays on
     * the map.
     */
    Marker m;
    Double lati,longi;
    String myrefresh_coords;
    String[] coordinates;
    String address = null;
    Handler handler = new Handler();
    int tick_count = 0;
    String tick_count_txt = "";
    private Marker mCustomerMarker;
    SupportMapFragment mapFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Intent intent = getIntent();
        address = intent.getStringExtra(EXTRA_MAP);
        maps_tv = (TextView) findViewById(R.id.mapstv);
        Toast.makeText(this, address,Toast.LENGTH_LONG).show();
        try{
            // For "1.5,2.5,SN1,1" this gives lati 1.5, longi 2.5 and dev_serial "SN1". A
            // non-numeric value is caught here and leaves the later fields null, which onMapReady
            // then meets as a NullPointerException it catches.
            coordinates = address.split(",");
            lati = Double.parseDouble(coordinates[0]);
            longi = Double.parseDouble(coordinates[1]);
            dev_serial = coordinates[2];
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // Polling starts before the map exists; centerMapAt ignores replies until onMapReady has
        // set mMap.
        reload_coordinate();
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);



    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling; the timer was created in onCreate through reload_coordinate.
        myTimer.cancel();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            LatLng ktrack = new LatLng(lati,longi);
            if(m != null)
                m.remove();
            m = mMap.addMarker(new MarkerOptions().position(ktrack).title("veh"+coordinates[0] +","+coordinates[1] ).icon(BitmapDescriptorFactory.fromResource(R.drawable.wrg)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(ktrack));
            // The second camera move supersedes the first, leaving the view centred on the
            // position at zoom 16.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lati,longi),16) );
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Timer that fires immediately and then every 10000 ms; each run counts the tick
     * and hands the request to the UI thread through the Handler.
     */
    void reload_coordinate(){
        myTimer = new Timer();
        myTimer.schedule(new TimerTask()
        { public void run()
        {
            tick_count++;
            tick_count_txt = String.valueOf(tick_count);
            handler.post(new Runnable() {
                public void run() {
                    post_data_to_server(Maps.this);
                }
            });
        }
        },0,10000);
    }
    public void post_data_to_server(Maps maps){
        new PostClass(Maps.this).execute();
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
                TextView tv = (TextView) findViewById(R.id.respView);
                URL url = new URL("https://tracker-service.example/androidservicefile_req.php");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                String rcode = "2";
                // reqcode is fixed at "2"; for dev_serial "SN1" the body is
                // "&serno=SN1&reqcode=2".
                String urlParameters = "&serno="+dev_serial+ "&reqcode=" + rcode;
                connection.setRequestMethod("POST");
                connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                connection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(connection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                connection.getResponseCode();
                final StringBuilder output = new StringBuilder(" ");
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                final StringBuilder responseOutput = new StringBuilder();
                System.out.println("output==============="+br);
                String line = "";
                while((line = br.readLine())!=null){
                    responseOutput.append(line);
                }
                br.close();
                output.append(responseOutput.toString());
                // A reply of exactly "*#400#" is shown with " try again" appended, after the
                // leading space that output starts with; coordinates and the marker are left
                // unchanged.
                if(responseOutput.toString().equals("*#400#")){
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            maps_tv.setText(output + " try again");
                        }

                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Any other reply is shown as received and then treated as
                            // "latitude,longitude,...".
                            maps_tv.setText(output.toString());
                            myrefresh_coords = output.toString();
                            try {
                            // coordinates is replaced even when the length check below rejects the
                            // reply, so later marker titles use this latest split.
                            coordinates = myrefresh_coords.split(",");
                            int latlen = coordinates[0].length();
                            int longilen = coordinates[1].length();
                            // Both parts must be longer than six characters, and the latitude
                            // length includes output's leading space; for " 1.234567,2.345678"
                            // latlen is 9 and longilen is 8, so the marker moves, while " 0,0" is
                            // ignored.
                            if (latlen > 6 && longilen > 6) {
                                // parseDouble trims surrounding whitespace, so the leading space
                                // from output does not raise NumberFormatException.
                                lati = Double.parseDouble(coordinates[0]);
                                longi = Double.parseDouble(coordinates[1]);
                                if (m != null)
                                    m.remove();
                                final LatLng mCustomerLatLng = new LatLng(lati, longi);
                                centerMapAt(mCustomerLatLng);

                            }
                            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                // A one-token or non-numeric reply lands here before m is removed,
                                // so the previous marker stays in place.
                                e.printStackTrace();
                            }
                        }

                    });
                }


            } catch (MalformedURLException e) {
                // Network failures are only printed; the map keeps its last position until the
                // next tick.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Replaces the marker with one at latlng and centres the camera at zoom 16. The title is read
     * from coordinates and the zoom move from lati and longi, so the caller must set those fields
     * to the same position first, as the reply handler does.
     */
    public void centerMapAt(LatLng latlng) {
        // Before onMapReady there is no map yet; onMapReady then places the marker at lati/longi.
        if (mMap == null)
            return;
        if (m != null)
            m.remove();
        m = mMap.addMarker(new MarkerOptions().position(latlng).title(coordinates[0]+","+coordinates[1]).icon(BitmapDescriptorFactory.fromResource(R.drawable.wrg)));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lati,longi),16));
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
                .setContentTitle("KTRACK")
                .setContentText("Subject" + s)
                .setSmallIcon(R.drawable.carorange)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setSound(soundUri)
                .build();


        NotificationManager notificationManagers = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManagers.notify(0, n);
    }


    }
