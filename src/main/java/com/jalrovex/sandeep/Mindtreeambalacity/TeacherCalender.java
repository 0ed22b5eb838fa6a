/*
 * Shows the school holiday list for the current session in a list view, with a month header above
 * the first holiday of each month. onCreate sets up the action bar and progress views and, if
 * ConnectionDetector reports a connection, starts LoadManagementHolidaysJs. That task reads the
 * session key from shared preferences and fetches the holiday JSON off the UI thread. It then
 * appends each holiday to myHolidays and binds an adapter over that list. Where headers appear
 * depends on the order in which the service returns the holidays.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherCalender extends AppCompatActivity {
    ListView list;
    /**
     * Shared between the task that fills it and MyListAdapter, which is built over this same list
     * and reads it by position.
     */
    private List<Holidayclass> myHolidays = new ArrayList<Holidayclass>();
    JSONObject jobj;
    JsonParser jsonparser;
    String Holidaydata=null;
    AppController global;
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    String id,CurrentSession;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SQLiteDatabase db;
    String Weburl=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_calender);

        ActionBar actionBar = getSupportActionBar();
        // Requires a theme with an action bar; getSupportActionBar returns null otherwise, and
        // this line would throw.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("School Calender");

        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        list = (ListView) findViewById(R.id.listView2);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xff0066ff, PorterDuff.Mode.MULTIPLY);
        global =(AppController) getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        // The connection check runs once, at creation; this screen starts no later load.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        if (isInternetPresent) {
            new LoadManagementHolidaysJs().execute("");
        } else {
            Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home-as-up arrow enabled in onCreate, simply finishes the
        // activity.
        finish();
        return true;
    }
    private class LoadManagementHolidaysJs extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                // Reset before the fetch, so afterwards this holds either the new response or the
                // error text from the catch below.
                Holidaydata = null;
                SharedPreferences settings= getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id= settings.getString("idKey",null);
                CurrentSession= settings.getString("SessionKey",null);

                // The session key is the only query parameter; it is appended straight onto the
                // base URL and path.
                String url = Weburl + "Classes.asmx/GetAllHolidays?Session="+CurrentSession;
                Holidaydata = jsonparser.getJSON(url);

            } catch (Exception e) {
                // Not JSON. populateHolidayList's parse fails and shows its toast over an empty
                // list.
                Holidaydata = "There's an error, that's all I know right now.. :(";
            }
            return Holidaydata;
        }

        @Override
        protected void onPreExecute() {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                // The list is filled before the adapter is made, so the adapter starts with every
                // parsed holiday; an exception from either step is swallowed here.
                populateHolidayList();
                populateListView();
            } catch (Exception e) {

            }
        }

        private void populateHolidayList()
        {
            try {
                // Strips the XML declaration and the string wrapper around the JSON, leaving
                // spaces that the parser ignores.
                String formattedString = Holidaydata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                formattedString = formattedString.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                formattedString = formattedString.replace("</string>", " ");
                // Getting JSON Array
                JSONArray holidaydetails = new JSONArray(formattedString);

                int holdetaillength= holidaydetails.length();

                // Appends in server order, which getView relies on for month grouping; entries are
                // added to whatever the list already holds.
                for (int i = 0; i < holdetaillength; i++) {
                    myHolidays.add(new Holidayclass(holidaydetails.getJSONObject(i).getString("month_name"),
                            holidaydetails.getJSONObject(i).getString("DayName"),
                            holidaydetails.getJSONObject(i).getString("holiday_date"),
                            holidaydetails.getJSONObject(i).getString("description")));
                }
            } catch (Exception e) {
                // Any parse or key error lands here, so this toast appears for bad data as well as
                // for a lost connection, and holidays added before the error remain in the list.
                Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
            }

        }
        private void populateListView() {
            //Build Adapter
            MyListAdapter adapter = new MyListAdapter();
            //Configure the list View
            list.setAdapter(adapter);

        }
        private class MyListAdapter extends ArrayAdapter<Holidayclass> {
            public MyListAdapter(){
                // Backed by myHolidays itself, so the row count and positions follow that list.
                super(getApplicationContext(), R.layout.holiday_view, myHolidays);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                //Make sure we have a view to work with
                View itemView = convertView;
                // Recycled rows are reused, but every text and both visibilities are set below, so
                // nothing from the previous row survives.
                if(itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.holiday_view, parent, false /* attachToRoot */);
                }
                Holidayclass currentHoliday = myHolidays.get(position);

                String Prevmonth=null;
                // Row 0 has no previous month: Prevmonth stays null, equals returns false, and the
                // header shows.
                if(position>0) {
                    Prevmonth = myHolidays.get(position-1).getHolidayMonth();
                }
                TextView HolidaysMonth = (TextView) itemView.findViewById(R.id.txtHolidayMonth);
                HolidaysMonth.setText(currentHoliday.getHolidayMonth());
                TextView txtHolidaydate = (TextView) itemView.findViewById(R.id.txtHolidayDate);
                txtHolidaydate.setText(currentHoliday.getHolidayDate());
                TextView txtHolidayDay = (TextView) itemView.findViewById(R.id.txtHolidayDay);
                txtHolidayDay.setText(currentHoliday.getHolidayDay());
                TextView txtHolidayDescription = (TextView) itemView.findViewById(R.id.txtHolidayDescription);
                txtHolidayDescription.setText(currentHoliday.getDescription());
                LinearLayout linearLayouttxtmonth=(LinearLayout) itemView.findViewById(R.id.layoutmonth);
                // Show the month header only on the first holiday of each month
               if(currentHoliday.getHolidayMonth().equals(Prevmonth))
               {
                   // For months January, January, February, rows 0 and 2 show headers, while row 1
                   // hides both the month text and its layout.
                   HolidaysMonth.setVisibility(View.GONE);
                   linearLayouttxtmonth.setVisibility(View.GONE);
               }else{
                   HolidaysMonth.setVisibility(View.VISIBLE);
                   linearLayouttxtmonth.setVisibility(View.VISIBLE);
               }

                return itemView;
            }
        }
    }
}
