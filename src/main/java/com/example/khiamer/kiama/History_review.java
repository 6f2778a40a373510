/*
 * Replays a tracking device's recorded positions for one day on a map. Tapping the date button
 * arms the search, and the date picker fills dy, mn and yr. The search button joins them with the
 * device serial into a file name and starts PostClass. PostClass posts that name and, on success,
 * splits the reply on "%" into comma-separated "time,lat,long,speed" records in vehicle_data_raw,
 * then sets server_data_found_flag. Forward and back buttons step data_cursor through the records
 * and move one marker, while auto replay draws every accepted record and finds the highest speed.
 * The hour search places the cursor on the first record in the picked hour, and every map call
 * needs mMap, which onMapReady sets.
 */
package com.example.khiamer.kiama;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class History_review extends FragmentActivity implements OnMapReadyCallback,GoogleMap.OnPolylineClickListener,
        GoogleMap.OnPolygonClickListener {

    /**
     * Name sent to the server as the "files" parameter; the search button sets it to the same
     * value as file_name.
     */
    String online_file;
    /**
     * dev_serial comes from the launching intent and is the last part of file_name and the "serno"
     * parameter.
     */
    String dev_serial=null,file_name="";
    /**
     * Day, month and year as unpadded decimal strings, for example day 5 becomes "5", not "05", so
     * file names differ in length.
     */
    String dy,mn,yr;

    TextView devtime,devspeed;
    TextView hist_tv,myhighestspeedTv;
    Button date,search_history,normalmap_button,hybridmap_button,time_picker,HourSearchbt;

    ImageButton manual_play_button,manual_left_replay_button,auto_replay_button;
    /**
     * The single replay marker; centerMapAt removes it and adds a new one at each move.
     */
    Marker m;
    /**
     * Set to 1 when the date button is tapped and cleared by a search, so each search needs a
     * fresh date tap.
     */
    int prio=0;
    Handler handler=new Handler();
    String hourtxt;
    /**
     * Working values for searchDataByHour: the record being parsed, its fields, its time text and
     * that time split on ":".
     */
    String devtimetxtArray[];
    String devtimetxt;
    String sectionDataArray[];

    String sectionData;
    String selectedhourdata;
    /**
     * Records from the last successful search, one per "%"-separated piece of the server reply.
     */
    String[] vehicle_data_raw;
    private GoogleMap mMap;
    String vdata;



    /**
     * A speed text such as "45kmh" split on "k"; element 0 holds the number.
     */
    String[] SpeedStr;
    String highestspeedtxt;
    /**
     * Distance in metres, time in seconds and derived speed in km/h between the current and
     * previous accepted point.
     */
    double time2Points,speed2Points;
    double highestspeed=0,distance2Points;
    double highestspeedlat,highestspeedlongi;
    String distance2PointsStr;
     SupportMapFragment mapFragment;

    /**
     * Number of runs of the timed task; it is never reset.
     */
    int tmcnt;
    /**
     * Index of the next record for forward stepping; back stepping decrements it before reading.
     */
    int data_cursor=0;
    private Timer myTimer;

    int mp_len;
    /**
     * stringloc is kept equal to arraycnt during the hour search, so it is the index of the record
     * that matched.
     */
    int stringloc=0,arraycnt=0;

    /**
     * Last time chosen in the picker, used as the picker's starting value.
     */
    int phour,pmin;
    int speedcnt;
    /**
     * oldtime starts as "00:00:00aa", which timedif can parse because the seconds are cut at the
     * first non-digit, giving "00".
     */
    String ampm,oldtime="00:00:00aa";
    /**
     * Speed of the previous accepted auto replay point, compared against the current one before
     * the maximum is updated.
     */
    double previousspeed=0;
    int replayStartFlag=0;
    static final int DATE_DIALOG_ID = 999;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog to build the time picker.
     */
    static final int DIALOG_ID = 0;

     /**
      * Record index of the auto replay loop.
      */
     int autox=0;
    PolylineOptions polylineOptions;
    ArrayList pointsArr;
    /**
     * Marker and camera position; onMapReady places the first marker at these starting values.
     */
    Double lati=0.0,longi=36.0,oldlat=0.0,oldlong=0.0;

    DatePickerDialog datePickerDialog;
    /**
     * time_select_flag is set by the time picker and cleared by each hour search.
     * manual_allow_flag is set by a date tap and cleared when stepping reaches either end.
     * server_data_found_flag is set by a successful search and cleared when a new one starts.
     */
    int time_select_flag=0,manual_allow_flag=0,server_data_found_flag=0;
    final String[] sel_date = new String[1];


    /**
     * Binds the views, installs every button listener and requests the map, whose callback sets
     * mMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_review);
        // Device serial from the intent that opened this screen; it can be null if the extra is
        // absent.
        dev_serial= getIntent().getStringExtra(HomePage.EXTRA_SERIAL);

        date=(Button)findViewById(R.id.date);
         search_history=(Button)findViewById(R.id.hist_search);

        hist_tv=(TextView)findViewById(R.id.histtv);
        myhighestspeedTv=(TextView)findViewById(R.id.highestspeed);

        manual_play_button=(ImageButton)findViewById(R.id.rightbt);
        manual_left_replay_button=(ImageButton)findViewById(R.id.leftbt);
        auto_replay_button=(ImageButton)findViewById(R.id.centerbt);
        normalmap_button=(Button)findViewById(R.id.norm_map_type);
        hybridmap_button=(Button)findViewById(R.id.hyb_map_type);
        time_picker=(Button)findViewById(R.id.select_time);
        HourSearchbt=(Button)findViewById(R.id.search_time);
        devtime=(TextView)findViewById(R.id.timehld);
        devspeed=(TextView)findViewById(R.id.speedhld);

//****************************interactions
        maunual_replay_function();
        // Installs the auto replay click listener; TimedAutoReplay would replace it if called.
        auto_replay();
        select_map_type();
        select_date_on_calender();
        myhighestspeedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                locateSpeedingLocation();
            }
        });
        time_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                select_time();

                 }
        });

        HourSearchbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                searchDataByHour();

            }
        });
        // A search runs only after the date button has been tapped since the last search;
        // otherwise it asks for a date.
        search_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(prio==1){
                    prio=0;
                    // Replay, stepping and the hour search wait for this search's data.
                    server_data_found_flag=0;

                    date.getText().toString();

                    // File name is day, month and year with no separators, followed by the serial,
                    // for example "5"+"3"+year+serial.
                    file_name=dy+mn+yr+dev_serial;
                    hist_tv.setText(file_name);

                    online_file=file_name;

                    // The listener passed in is not used by post_data_to_server; the request runs
                    // in PostClass's background thread.
                    post_data_to_server(this);


                }else{
                    hist_tv.setText("Select date first");
                }




            }
        });
    // getMapAsync calls onMapReady later, and until then mMap is null for the map type buttons and
    // replay.
    mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }
    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Shows a date dialog on a transparent background and stores dy, mn and yr. It does not set
     * prio or manual_allow_flag, so a search still needs the date button tap.
     */
    public void select_date_on_calender_old(Context context)
    {

//Calendar class is instantiated here
        Calendar c = Calendar.getInstance();

        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        //DatePickerDialog
        DatePickerDialog pd = new DatePickerDialog(context, android.R.style.Theme_Holo_Dialog,
                new DatePickerDialog.OnDateSetListener()
                {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth)
                    {
                        // set day of month , month and year value in the text view
                        hist_tv.setText(dayOfMonth + "/"
                                + (monthOfYear + 1) + "/" + year);

                        dy=String.valueOf(dayOfMonth);
                        // DatePicker months are zero-based, so one is added; month index 0 is
                        // stored as "1".
                        mn=String.valueOf(monthOfYear+1);
                        yr=String.valueOf(year);

                    }
                }, mYear, mMonth, mDay);

        pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



//show the dialog
        pd.show();



    }


    /**
     * Opens the managed time picker dialog; onCreateDialog builds it for DIALOG_ID.
     */
    public void select_time() {
        showDialog(DIALOG_ID);

                }

    /**
     * Builds a 24-hour TimePickerDialog that starts at the last picked hour and minute; other ids
     * get null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_ID:
                return new TimePickerDialog(
                        this,
                      myTimePickerListener,
                        phour,
                        pmin,
                        true);

        }
        return null;
    }
    public int calculate_speed_usingLatlang(double lat1,double long1,double lat2,double long2,String time1,String time2)
    {
       return 0;
    }


    /**
     * Finds the first record whose hour equals the hour picked in the time dialog. It needs a
     * search's data and a fresh time pick. It scans from the start, turns each record's am/pm hour
     * into 24-hour form, and on the first match sets data_cursor there, shows its time and speed,
     * moves the marker and returns. Forward stepping then continues from that record. Minutes are
     * not compared.
     */
    public void searchDataByHour() {


     if(server_data_found_flag==1){

         if(time_select_flag==1){
             // Cleared at once, so another search needs another time pick.
             time_select_flag=0;

             mp_len =vehicle_data_raw.length;

 hist_tv.setText("searching .....");

  stringloc=0;
  for(arraycnt=0;arraycnt<mp_len;arraycnt++) {
       sectionData = vehicle_data_raw[arraycnt];
          // A blank or "null" record stops the scan with a message, even if later records would
          // match.
          if (sectionData == null || sectionData.trim().equals("null")|| sectionData.trim().length()<=0) {
                hist_tv.setText("no data available dev time selected time"+selectedhourdata);
                    return;
          }

                // Record fields are time, latitude, longitude and speed, in that order.
                sectionDataArray = sectionData.split(",");
                 devtimetxt=sectionDataArray[0];

              // A time like "09:15:30am" splits into "09", "15" and "30am"; the third part carries
              // the am/pm letters.
              devtimetxtArray=devtimetxt.split(":");

          try{
              hourtxt=devtimetxtArray[0];
              ampm=devtimetxtArray[2];
          }catch(ArrayIndexOutOfBoundsException e)
          {

                  e.printStackTrace();
          }


              // A third part without "p" is treated as morning.
              if (ampm.indexOf("p") == -1) {

                  // Device hours must be two digits to match selectedhourdata, which the time
                  // listener pads, for example 9 becomes "09". 12 in the morning is hour "00".
                  if(selectedhourdata.equals(hourtxt.equals("12") ? "00" : hourtxt)){

                      // stringloc is the index of the matched record, so forward stepping resumes
                      // here.
                      data_cursor = stringloc;
                      String[] vdataarray = vehicle_data_raw[data_cursor].split(",");

                      String vtime = vdataarray[0];
                      String vlat = vdataarray[1];
                      String vlong = vdataarray[2];
                      String vspeed = vdataarray[3];

                      devtime.setText(vtime);
                       devspeed.setText(vspeed);

                      hist_tv.setText("time found ");
                     int latlen=sectionDataArray[1].length();
                      int longilen=sectionDataArray[2].length();

                      // Coordinates of 6 characters or fewer are not placed on the map; only the
                      // time and speed are shown.
                      if(latlen>6 && longilen>6 ) {

                          lati = Double.parseDouble(sectionDataArray[1]);
                          longi = Double.parseDouble(sectionDataArray[2]);

                          m.remove();

                          if (m != null) {
                              m.remove();
                          }

                          LatLng mCustomerLatLng = new LatLng(lati, longi);
                          centerMapAt(mCustomerLatLng);
                      }

                      return;
                  }
                  else{
                      // Shown for each non-matching record; a later match overwrites it, so it
                      // remains only when nothing matches.
                      hist_tv.setText("no data for the time period you are searching ");
                  }


              }
              else{

                  // convert pm hour to 24-hour format
                  int devhr=Integer.parseInt(hourtxt.trim());
                  // Only the hour is shifted, for example "01" in the afternoon becomes "13" and
                  // "12" stays 12, so it can be compared with the picker's 24-hour value.
                  devhr=devhr%12+12;
                  // String.valueOf gives no leading zero, but afternoon hours are always 12 to 23,
                  // so they match selectedhourdata's two-digit form.
                  hourtxt=String.valueOf(devhr);


                  if(selectedhourdata.equals(hourtxt)){

                      data_cursor = stringloc;
                      String[] vdataarray = vehicle_data_raw[data_cursor].split(",");

                      try {
                          String vtime = vdataarray[0];
                          String vlat = vdataarray[1];
                          String vlong = vdataarray[2];
                          String vspeed = vdataarray[3];

                          devtime.setText(vtime);
                          devspeed.setText(vspeed);

                      }catch (ArrayIndexOutOfBoundsException e){

                          e.printStackTrace();
                      }

                      hist_tv.setText("time found ");
                      int latlen=sectionDataArray[1].length();
                      int longilen=sectionDataArray[2].length();

                      if(latlen>6 && longilen>6 ) {

                          lati = Double.parseDouble(sectionDataArray[1]);
                          longi = Double.parseDouble(sectionDataArray[2]);

                          m.remove();

                          if (m != null) {
                              m.remove();
                          }

                          LatLng mCustomerLatLng = new LatLng(lati, longi);
                          centerMapAt(mCustomerLatLng);

                      }


                      return;
                  }
                  else{
                      hist_tv.setText("no data for the time period you are searching ");
                  }


              }
              // Advances with arraycnt so both point at the same record.
              stringloc++;

          }

        }
        else{
             hist_tv.setText("select time first");
         }
     }
     else{

         hist_tv.setText("first select date and search before using this");

          }

    }






    /**
     * Stores the picked time and arms the hour search only when a search has already returned
     * data. selectedhourdata keeps just the hour, padded to two digits.
     */
    protected TimePickerDialog.OnTimeSetListener myTimePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            phour = hourOfDay;
            pmin = minute;

            if(server_data_found_flag==1){
                time_select_flag=1;
            }
            else {
                hist_tv.setText("first select date and search before using this");
            }

            	hist_tv.setText(hourOfDay + " : " + minute + " ");



// pad single-digit hours to two digits to match the device time format
            if (hourOfDay < 10) {
                // For example hour 7 becomes "07", matching a morning device hour of "07".
                selectedhourdata = "0" + hourOfDay;

            } else {
                selectedhourdata = String.valueOf(hourOfDay);
            }
           hist_tv.setText(selectedhourdata);


        }

    };

    /*.............................. Calender selection  */

    public void select_date_on_calender() {

        // Tapping the button sets prio and manual_allow_flag before any date is chosen, then opens
        // the dialog at today's date.
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

//Calendar class is instantiated here
                Calendar c = Calendar.getInstance();

                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                //DatePickerDialog
                prio=1;
                manual_allow_flag=1;

                datePickerDialog = new DatePickerDialog(History_review.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the text view
                                hist_tv.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);

                                dy=String.valueOf(dayOfMonth);
                                // Month is zero-based in the picker, so one is added before
                                // storing.
                                mn=String.valueOf(monthOfYear+1);
                                yr=String.valueOf(year);

                            }
                        }, mYear, mMonth, mDay);



//show the dialog
                datePickerDialog.show();


            }
        });



    }


/*................................ map type function*/

   public void select_map_type(){

    // Both buttons change the type of the map stored by onMapReady.
    hybridmap_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
    });

    normalmap_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {

            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        }
    });

}
/* centering map at position*/
  public void centerMapAt(LatLng latlng) {
        // Removing the previous marker keeps only one replay marker on the map.
        if (m != null) {
            m.remove();
        }

        m = mMap.addMarker(new MarkerOptions().position(latlng)
                .title("replay onprogress")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.wrg)));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
        // The zoomed camera move uses lati and longi, not latlng; replay callers set lati and
        // longi to the same point first.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lati, longi), 16.0f));


    }




/*.............................. manual replay forward and backward function */




    public void maunual_replay_function(){



// Shows the record at data_cursor, moves the marker there when it passes the speed checks, then
// advances the cursor. It needs a date tap and a search's data.
manual_play_button.setOnClickListener(new View.OnClickListener()
{
    @Override
    public void onClick(View view) {

        if (manual_allow_flag == 1) {

            if(server_data_found_flag==1){

                hist_tv.setText("Forward");

                try {

                    // This local length shadows the field of the same name.
                    int mp_len = vehicle_data_raw.length;
                    String vdata = vehicle_data_raw[data_cursor];
                    String[] vdataarray = vdata.split(",");

                    String vtime = vdataarray[0];
                    String vlat = vdataarray[1];
                    String vlong = vdataarray[2];
                    String vspeed = vdataarray[3];


                    // For example "45kmh" splits into "45" and "mh", and 45.0 is parsed.
                    SpeedStr = vspeed.split("k");//eliminate the string k and just isolate number in element zero kH
                    Double myCurrentSpeed = Double.parseDouble(SpeedStr[0]);
                    // Records whose reported speed is 200 or more are not shown on the map; only
                    // their speed text is shown, and the cursor still advances.
                    if (myCurrentSpeed < 200) {
                        devtime.setText(vtime);
                        devspeed.setText(vspeed);

                        int latlen = vdataarray[1].length();
                        int longilen = vdataarray[2].length();

                        if (latlen > 6 && longilen > 6) {

                            lati = Double.parseDouble(vdataarray[1]);
                            longi = Double.parseDouble(vdataarray[2]);

//****** Calculate distance travelled between two points*
                            distance2Points = distFrom(lati, longi, oldlat, oldlong);
                            // Distance from the previous accepted point; before any such point,
                            // oldlat and oldlong hold 0.0.
                            distance2PointsStr = String.valueOf(distance2Points);

                            hist_tv.setText("dist: " + distance2PointsStr);

//*************distance is in metres and time in seconds, speed is derived from both between two points
                            time2Points = timedif(vdataarray[0], oldtime);
                            // For example 500 m in 30 s gives 0.5 / (30 / 3600) = 60 km/h.
                            speed2Points = calculatedspeedkmhr(distance2Points, time2Points);


                            // keep the current point as the previous one for the next calculation
                            oldlat = lati;
                            oldlong = longi;
                            oldtime = vdataarray[0];

                            // A position implying 200 km/h or more from the previous point leaves
                            // the marker in place, which filters jumps.
                            if (speed2Points < 200) {
                                m.remove();

                                if (m != null) {
                                    m.remove();
                                }

                                LatLng mCustomerLatLng = new LatLng(lati, longi);
                                centerMapAt(mCustomerLatLng);

                            }
                        }


                        // Reaching the end wraps the cursor to 0 and clears manual_allow_flag, so
                        // another date tap is needed before stepping again.
                        data_cursor = data_cursor + 1;// counter increment and checks of end of stream data
                        if (data_cursor >= mp_len) {
                            data_cursor = 0;
                            manual_allow_flag = 0;
                        }

                    } else {

                        // The numeric part is shown with a "kK" suffix in place of the original
                        // unit text.
                        devspeed.setText(SpeedStr[0] + " kK");
                        data_cursor = data_cursor + 1;// counter increment and checks of end of stream data
                        if (data_cursor >= mp_len) {
                            data_cursor = 0;
                            manual_allow_flag = 0;
                        }
                    }

                } catch (NullPointerException e) {
                    // A parse or index error in a record is only printed; the cursor does not
                    // advance past it.
                    e.printStackTrace();
                }
                catch(Exception e){

                    e.printStackTrace();

                }

            }
            else{
                hist_tv.setText("press search button");

            }



        }

        else{

            hist_tv.setText("Select date first");
        }


    }

});

    // Steps one record back and shows it. Unlike forward stepping, it does not update oldlat,
    // oldlong or oldtime and applies no derived-speed check.
    manual_left_replay_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(manual_allow_flag==1){

                if(server_data_found_flag==1){
                hist_tv.setText("back");

                try {
                    // The cursor moves back before reading, but not below the first record.
                    if(data_cursor>0)
                        data_cursor--;

                    int length = vehicle_data_raw.length;

                    String vdata = vehicle_data_raw[data_cursor];

                    String[] vdataarray = vdata.split(",");
                    String vtime = vdataarray[0];
                    String vlat = vdataarray[1];
                    String vlong = vdataarray[2];
                    String vspeed = vdataarray[3];

                    SpeedStr = vspeed.split("k");
                    Double myCurrentSpeed = Double.parseDouble(SpeedStr[0]);

                    // Same reported-speed limit of 200 as forward stepping.
                    if (myCurrentSpeed < 200) {

                        devtime.setText(vtime);
                        devspeed.setText(vspeed);

                        int latlen = vdataarray[1].length();
                        int longilen = vdataarray[2].length();

                        if (latlen > 6 && longilen > 6) {
                            lati = Double.parseDouble(vdataarray[1]);
                            longi = Double.parseDouble(vdataarray[2]);

                            m.remove();

                            if (m != null) {
                                m.remove();
                            }


                            LatLng mCustomerLatLng = new LatLng(lati, longi);
                            centerMapAt(mCustomerLatLng);
                        }
                        // Arriving at the first record clears manual_allow_flag, which disables
                        // both directions until the date button is tapped again.
                        if(data_cursor==0){
                            data_cursor = 0;
                            manual_allow_flag = 0;
                        }

                    }
                    else{


                        devspeed.setText(SpeedStr[0] + " kK");
                        // checks of start of stream data
                        if( data_cursor==0){

                            data_cursor=0;
                            manual_allow_flag=0;
                        }
                    }



                } catch (Exception e) {

                }
            }
                else{
                    hist_tv.setText("press search button");
                }



            }

            else{

                hist_tv.setText("Select date first");
            }




        }
    });


    }

    /**
     * Draws every accepted record of the last search at once. Each accepted record gets an orange
     * marker and a point on one polyline, and the highest reported speed and its position are
     * recorded. The camera is then moved to the first record.
     */
    public void auto_replay(){



        auto_replay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                if(manual_allow_flag==1){


                    if(server_data_found_flag==1){
                        hist_tv.setText("auto replay");


                        mp_len =vehicle_data_raw.length;

                        // Only the first record is checked for blank or "null"; a blank first
                        // record stops the replay with "no data available".
                        vdata = vehicle_data_raw[0];//data cursor initially at zero, check for null and no data cases

                        if (vdata != null && !vdata.trim().equals("null") && vdata.trim().length() > 0) {

                        /****************************check lat and lng array for distance calculation*/


                        String[] ltlg_fst = vdata.split(","); //geting second element which is latitude


                        double ltfst = Double.parseDouble(ltlg_fst[1]);
                        double lgfst = Double.parseDouble(ltlg_fst[2]);


                        // Starting the previous point at the first record makes its distance 0.
                        oldlat = ltfst;
                        oldlong = lgfst;

                        distance2Points = distFrom(ltfst, lgfst, oldlat, oldlong);


                        // A new polyline is built per replay, and the highest speed and previous
                        // speed start at 0.
                        polylineOptions = new PolylineOptions();
                        autox = 0;  /***************INIT LOCATOR AT ZERO **********/
                        highestspeed = 0;
                        previousspeed = 0;

                        while (autox < mp_len) {

                            // pointsArr holds at most one point, because it is recreated for each
                            // record.
                            pointsArr = new ArrayList<>();


                            try {

                                vdata =  vehicle_data_raw[autox];  //string to be converted to array

                                String[] vdataarray = vdata.split(",");


                                String vtime = vdataarray[0];
                                String vlat = vdataarray[1];
                                String vlong = vdataarray[2];
                                String vspeed = vdataarray[3];




                                int latlen = vdataarray[1].length();
                                int longilen = vdataarray[2].length();
                                SpeedStr = vspeed.split("k");//eliminate the string k and just isolate number in element zero kH


                                Double myCurrentSpeed = Double.parseDouble(SpeedStr[0]);

                                // Same filters as stepping: reported speed under 200 and
                                // coordinates longer than 6 characters.
                                if (myCurrentSpeed < 200) {
                                    if (latlen > 6 && longilen > 6) {

                                        lati = Double.parseDouble(vdataarray[1]);
                                        longi = Double.parseDouble(vdataarray[2]);

                                        //****** Calculate distance travelled between two points*
                                        distance2Points = distFrom(lati, longi, oldlat, oldlong);
                                        distance2PointsStr = String.valueOf(distance2Points);

                                        //*************distance is in metres and time in seconds, speed is derived from both between two points
                                        time2Points = timedif(vdataarray[0], oldtime);
                                        speed2Points = calculatedspeedkmhr(distance2Points, time2Points);


                                        // keep the current point as the previous one for the next calculation
                                        oldlat = lati;
                                        oldlong = longi;
                                        oldtime = vdataarray[0];

                                        // A derived speed of 200 or more from the previous point
                                        // drops this record from the markers, the line and the
                                        // maximum.
                                        if (speed2Points < 200) {

                                            // highestspeed starts at 0 on each replay, so the
                                            // maximum is this replay's own.
                                            if (myCurrentSpeed > previousspeed) {

                                                if (myCurrentSpeed > highestspeed) {
                                                    highestspeed = myCurrentSpeed;
                                                    highestspeedlat = lati;
                                                    highestspeedlongi = longi;

                                                }


                                            }
                                            //assign current speed to the previous one
                                            previousspeed = myCurrentSpeed;



                                            // Marker title shows the record's time and speed text
                                            // as received.
                                            mMap.addMarker(new MarkerOptions()
                                                    .title("TIME: " + vtime + " SPEED:  " + vspeed)
                                                    .position(new LatLng(lati, longi)).icon(BitmapDescriptorFactory

                                                            .defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
                                            pointsArr.add(new LatLng(lati, longi));
                                            polylineOptions.add(new LatLng(lati, longi));
                                        }
                                        if (autox >= mp_len) {
                                            manual_allow_flag = 0;
                                        }
                                    }

                                }



                            } catch (Exception e)
                            {

                            }

                            // The index advances even when a record throws, so one bad record does
                            // not stop the replay.
                            autox++;

                        }


//draw polyline of the whole journey
                        Polyline polyline = mMap.addPolyline(polylineOptions.width(5).color(Color.BLUE).geodesic(true));
                        // Round caps and joints are set after the line is added.
                        polyline.setEndCap(new RoundCap());



                        // This colour replaces the blue given in the polyline options.
                        polyline.setColor(0xfff57f17);
                        polyline.setJointType(JointType.ROUND);

                        // Each replay switches back to the normal map type.
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


//center the whole map view to the starting point
                        mMap.moveCamera(CameraUpdateFactory

                                .newLatLngZoom(new LatLng(ltfst, lgfst), 16.0f));





                        // This text also forms the title of the marker that locateSpeedingLocation
                        // adds.
                        highestspeedtxt = String.valueOf(highestspeed);

                        myhighestspeedTv.setText(highestspeedtxt);


                        }else{

                            hist_tv.setText("no data available");
                        }



                    }else{
                        hist_tv.setText("press search button");
                    }

                }

                else{

                    hist_tv.setText("Select date first");
                }




            }
        });


    }
    /**
     * Replaces the auto replay listener with one that sets replayStartFlag and starts
     * timedDataPlay.
     */
    public void TimedAutoReplay(final History_review context) {
        auto_replay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replayStartFlag = 1;
                timedDataPlay();

            }
        });

    }
    /**
     * Schedules a task on myTimer that runs at once and then every 5000 ms. Each run increments
     * tmcnt and shows it in a toast.
     */
    public void timedDataPlay() {

        if(replayStartFlag==1)


            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    tmcnt++;
                    Toast.makeText(getApplicationContext(), "time : " + tmcnt, Toast.LENGTH_SHORT).show();
                    // The timer is cancelled on the run where tmcnt passes 5, the sixth run when
                    // starting from 0.
                    if (tmcnt > 5) {
                        myTimer.cancel();
                    }
                }
            }, 0, 5000);



    }

    /**
     * Centres on the position of the highest speed found by the last auto replay and adds a red
     * marker titled with that speed. Before any replay, the position is 0.0, 0.0.
     */
    public void locateSpeedingLocation() {

        LatLng mCustomerLatLng = new LatLng(highestspeedlat, highestspeedlongi);
        centerMapAt(mCustomerLatLng);


        mMap.addMarker(new MarkerOptions().position(mCustomerLatLng)
                .title("speed" + highestspeedtxt)

                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        // The final zoom of 20 overrides the zoom of 16 set by centerMapAt.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(highestspeedlat, highestspeedlongi)));
        mMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(highestspeedlat, highestspeedlongi), 20.0f));

    }

    /**
     * Haversine great-circle distance in metres on a sphere of radius 6371000 m. For example, one
     * degree of latitude at equal longitude gives about 111195 m, and equal points give 0.
     */
    public static double distFrom(double lat1, double lng1, double lat2, double lng2)// function to find distance between two points (latitude and longitude) in meters
    {
        double earthRadius = 6371000; //meters
        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lng2-lng1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng/2) * Math.sin(dLng/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        return earthRadius * c;


    }
/*............................time difference in seconds*/


    public double timedif(String time1, String time2)
    {
        // Returns time1 minus time2 in seconds from "hh:mm:ss" texts. Only the digits before the
        // first non-digit in the seconds are used, so am/pm suffixes are dropped and not applied.
        // For example "10:15:30am" minus "10:15:00am" gives 30.
        double timedif=0,myt1hr,myt1min,myt1sec,myt2hr,myt2min,myt2sec;

        String[] t1Split=time1.split(":");
        String[] t2Split=time2.split(":");

        String t1hr,t1min,t2hr,t2min,t1sec,t2sec;

        t1hr=t1Split[0];
        t1min=t1Split[1];
        t1sec=t1Split[2];
        t2hr=t2Split[0];
        t2min=t2Split[1];
        t2sec=t2Split[2];

        // "30am" splits into "30" and empty parts; element 0 is the number.
        String[] t1secarray=t1sec.split("[^0-9]");
        String[] t2secarray=t2sec.split("[^0-9]");
        /*.......INITIALIZE THE SPLITTED TIME..............  */
        myt1hr=Double.parseDouble(t1hr);
        myt1min=Double.parseDouble(t1min);
        myt1sec=Double.parseDouble(t1secarray[0]);

        myt2hr=Double.parseDouble(t2hr);
        myt2min=Double.parseDouble(t2min);
        myt2sec=Double.parseDouble(t2secarray[0]);

/*..... EVALUATE TIME DIF(BETWEEN PRESENT TIME AND THE PREVIOUS TIME)................*/

        double myt1=((myt1hr*60)*60)+(60*myt1min)+myt1sec;
        // Hours times 3600 plus minutes times 60 plus seconds; for example 10:15:30 gives 36930.
        double myt2=((myt2hr*60)*60)+(60*myt2min)+myt2sec;

        timedif=myt1-myt2;

        return timedif;
    }

    public double calculatedspeedkmhr(double distance, double time)
    {
        // Metres to km divided by seconds to hours. A time of 0 gives an infinite result, or NaN
        // when the distance is also 0, and both fail the callers' "< 200" test, so such points are
        // skipped.
        double speed=0;

        speed=(distance/1000)/(time/3600);

        return speed;
    }

    double getspeed(){
        double average_speed=0;


        return average_speed;
    }

    /* trial draw poly line********************************
     */
    private void drawPolyline( double latitude, double longitude) {



        // Replaces the shared polylineOptions with a red, 5-wide line through pointsArr and zooms
        // out to level 4 at the given point.
        polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.RED);
        polylineOptions.width(5);
        polylineOptions.addAll(pointsArr);
        mMap.addPolyline(polylineOptions);
        mMap.moveCamera(CameraUpdateFactory

                .newLatLngZoom(new LatLng(latitude, longitude), 4.0f));
    }





    /**
     * Runs the history request on an AsyncTask; the listener argument is not used.
     */
    public void post_data_to_server(View.OnClickListener listener) {

        new PostClass(this).execute();

    }

    /**
     * Stores the map for every other map call and places the first replay marker at lati, longi at
     * zoom 16.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {

        /* fetch the instance of google map*/
        mMap = googleMap;

        LatLng ktrack = new LatLng(lati,longi);

        if(m!=null){
            m.remove();
        }

        m = mMap.addMarker(new MarkerOptions().position(ktrack).title("Replay")
     .icon(BitmapDescriptorFactory.fromResource(R.drawable.wrg)));

        //here is the instruction responsible for panning the camera on the location with the marker
        mMap.moveCamera(CameraUpdateFactory.newLatLng(ktrack));

// change the format of zooming the camera by changing the float value of zoom


        mMap.moveCamera(CameraUpdateFactory

                .newLatLngZoom(new LatLng(lati, longi), 16.0f));

    }



    /**
     * Click listener for {@link Polygon}s.
     */
    @Override
    public void onPolygonClick(Polygon polygon) {

    }

    /**
     * Click listener for {@link Polyline}s.
     */
    @Override
    public void onPolylineClick(Polyline polyline) {

    }

    /**
     * Posts the file request off the UI thread. Results and messages are applied via
     * runOnUiThread. Network errors are printed and shown as "retry".
     */
    private class PostClass extends AsyncTask<String, Void, Void> {


        /**
         * Context given by the activity; the background work uses the enclosing activity's members
         * directly.
         */
        private final Context context;

        public PostClass(Context c) {
            this.context = c;
        }

        @Override
        protected void onPreExecute() {

        }


        /**
         * Posts the form body with the file name, serial and request code 1, then reads the whole
         * reply. The view is updated through runOnUiThread because this runs off the UI thread.
         */
        @Override
        protected Void doInBackground(String... params) {
            try {

                TextView respView= (TextView) findViewById(R.id.respView);

                URL url = new URL("https://tracker-server.example/androidservicefile_req.php");

                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

                // Form body of files, serno and reqcode, sent as written with no encoding step.
                String urlParameters = "files=" + online_file + "&serno=" + dev_serial + "&reqcode=1" ;

                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpConn.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");


                httpConn.setDoOutput(true);

                // Send request
                DataOutputStream dStream = new DataOutputStream(httpConn.getOutputStream());

                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                // The status is not checked; HttpURLConnection throws IOException from
                // getInputStream for error statuses, which leads to "retry".
                httpConn.getResponseCode();

                // Get response
                final StringBuilder output = new StringBuilder();

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(httpConn.getInputStream()));
                String line;

                StringBuilder responseOutput = new StringBuilder();
                System.out.println("output===============" + br);
                // Lines are joined without separators, so records are divided only by the "%"
                // characters in the reply.
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }

                br.close();

                output.append(responseOutput.toString());
                // A reply equal to this exact marker string is shown followed by "retry", and no
                // data is stored.
                if(responseOutput.toString().equals("*#400#")){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hist_tv.setText(output + "retry");
                        }
                    });
                }

                else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // String.split drops trailing empty pieces, so a final "%" adds no
                            // empty record.
                            vehicle_data_raw = output.toString().split("%");
                            // Search, replay and hour lookup all refuse to run until this flag is
                            // 1. Each search clears it first, so a failed search leaves no data
                            // to replay. Stepping starts again at the new data's first record.
                            server_data_found_flag=1;
                            // The new data is stepped from its first record.
                            data_cursor=0;
                            hist_tv.setText("data found");
                        }


                    });


                }

            } catch (MalformedURLException e) {
                // A malformed URL is only printed; the view is not updated.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        hist_tv.setText("retry");
                    }
                });
            }
            // Results are delivered through runOnUiThread, so nothing is returned to
            // onPostExecute.
            return null;
        }

    }

}
