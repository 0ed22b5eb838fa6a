/*
 * Shows one branch's staff attendance as a list. onCreate reads the session key from the shared
 * preferences file and the branch title from the launching intent, then builds the matching web
 * service URL. If a connection is present, it starts LoadStaffAttendanceJS. That task downloads
 * the response off the main thread. Back on the main thread, it strips the XML wrapper, turns each
 * JSON object into a StaffDetails in myAttendance, and binds that list to the ListView through
 * MyListAdapter, which colours each row by its attendance status.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class StaffAttendanceDetails extends AppCompatActivity {
    /**
     * Rows backing the adapter, filled by populateAttendanceList and read by position in getView.
     * Nothing clears it, so each parse appends to whatever is already there.
     */
    private List<StaffDetails> myAttendance = new ArrayList<StaffDetails>();
    ListView list;
    ProgressBar progressBarshow1;
    LinearLayout progressBarLayout;
    String WebserviceUrl;
    JSONObject jobj;
    JsonParser jsonparser;
    TextView txtHeading;
    AppController global;
    String Branch = null;
    /**
     * Raw response body. It is written in doInBackground and read on the main thread in
     * populateAttendanceList; AsyncTask calls onPostExecute only after doInBackground returns, so
     * the read sees the finished value.
     */
    String AttendanceData = null;
    String Weburl = null;
    String Session = null;

    public static final String MyPREFERENCES = "MyPrefs" ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendance_details);
        ActionBar actionBar =  getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorStatusbar)));
        // set color of notification bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.colorStatusbar));
        }
        SharedPreferences pref = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Null if no session key has been saved; string concatenation then appends the text null
        // to the query string.
        Session=pref.getString("SessionKey",null);
        Bundle bundle = getIntent().getExtras();
        // The branch title sets both the heading text and the endpoint chosen below.
        Branch = bundle.getString("Branch");
        setTitle("Staff Attendance Details");
        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        list =(ListView)findViewById(R.id.listView2);
        // Tints the spinner with a fixed ARGB colour using multiply blending.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066ff, PorterDuff.Mode.MULTIPLY);
        txtHeading =(TextView)findViewById(R.id.txtHeading);
        txtHeading.setText(Branch);
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        // Progress indicators start hidden and are shown only while the download task runs.
        progressBarshow1.setVisibility(View.INVISIBLE);
        progressBarLayout.setVisibility(View.GONE);

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        //Check if Internet present
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser  =   new JsonParser();
        jobj        =   new JSONObject();

        // The title must match one of three exact strings, compared case-sensitively; each selects
        // a different endpoint, and all pass the same session query parameter.
        if(Branch.equals("Pratap Public School (Jarnailly colony) Staff Attendance")) {
            WebserviceUrl = Weburl + "Classes.asmx/GetStaffAttendanceDetails?session="+Session;
        }
        else if(Branch.equals("Pratap Public School (Jundla) Staff Attendance")){
            WebserviceUrl = Weburl + "Classes.asmx/GetStaffAttendanceDetailsBranch2?session="+Session;
        }
        else if(Branch.equals("Pratap Public School,Sector-6,Karnal Staff Attendance")){
            WebserviceUrl = Weburl + "Classes.asmx/GetStaffAttendanceDetailsBranch3?session="+Session;
        }
        // Without a connection the task is never started, so the list stays empty and only the
        // toast is shown.
        if(isInternetPresent){
            new LoadStaffAttendanceJS().execute("");

        }else {
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Any menu item, including the action bar's up arrow enabled above, closes the activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }


    /**
     * Started once per onCreate; it fetches in the background, then parses and binds on the main
     * thread.
     */
    private class LoadStaffAttendanceJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... aurl) {

            try {

                // getJSON is a blocking network call, which is why it runs here and not on the
                // main thread.
                AttendanceData = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {

                // This text is not JSON, so a failed fetch surfaces later as a parse error in
                // populateAttendanceList.
                AttendanceData = "There's an error, that's all I know right now.. :(";
            }

            return AttendanceData;
        }

        @Override
        protected void onPreExecute() {

            // Shown before the background work starts; onPostExecute hides both again.
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String unused) {
            try {

                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);

                // Parsing must finish before the adapter is created so the list has its rows when
                // first drawn. populateAttendanceList handles its own errors, and anything thrown
                // while binding is swallowed by the empty catch without a message.
                populateAttendanceList();
                populateListView();
            }
            catch (Exception e){ }



        }
        /**
         * The server returns the JSON array wrapped in an XML string element. Each piece of that
         * wrapper is replaced with a space, leaving only the array text and surrounding
         * whitespace, which JSONArray accepts. For example, the XML declaration, the opening
         * string tag, then [{"name":"A",...}] and the closing tag become three spaces around the
         * array.
         */
        private void populateAttendanceList() {

            try {
                String cleanData = AttendanceData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").
                        replace("<string xmlns=\"http://tempuri.org/\">"," ").
                        replace("</string>"," ");

                JSONArray jarray = new JSONArray(cleanData);

                int length = jarray.length();
                for (int i = 0; i < length; i++) {


                    // Each object must carry all six keys, because getString throws on a missing
                    // one; that stops the loop and keeps the rows added so far. The values are
                    // passed in the order of the StaffDetails constructor.
                    myAttendance.add(new StaffDetails(
                            jarray.getJSONObject(i).getString("name"),
                            jarray.getJSONObject(i).getString("Total"),
                            jarray.getJSONObject(i).getString("Present"),
                            jarray.getJSONObject(i).getString("HalfDay"),
                            jarray.getJSONObject(i).getString("FulldayLeave"),
                            jarray.getJSONObject(i).getString("attandence")));

                }
            } catch (Exception e) {
                // Any parse failure, including the non-JSON fallback text set in doInBackground,
                // shows this same connection message.
                Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
            }
        }


        private void populateListView() {
            // A new adapter is built over the shared myAttendance list on each call.
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }



        /**
         * Adapter whose rows show name, total, present, half-day and full-day counts for each
         * entry in myAttendance.
         */
        private class MyListAdapter extends ArrayAdapter<StaffDetails> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.staff_attendanceview, myAttendance);
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses a recycled row when the ListView passes one and inflates only when there
                // is none.
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.staff_attendanceview, parent, false);

                StaffDetails currentAttendance = myAttendance.get(position);

                TextView txtClass = (TextView) view.findViewById(R.id.txtClass);
                txtClass.setText(currentAttendance.getEmployeeName());

                TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);
                txtTotal.setText(currentAttendance.getTotal());
                String AttendanceStatus = currentAttendance.getAttendance();
                TextView txtPresent = (TextView) view.findViewById(R.id.txtPresent);
                txtPresent.setText(currentAttendance.getPresent());
                TextView txtabsent = (TextView) view.findViewById(R.id.txtAbsent);
                // The field with the absent id shows the half-day leave value.
                txtabsent.setText(currentAttendance.getHalfDayleave());
                TextView txtLeave = (TextView) view.findViewById(R.id.txtLeave);
                txtLeave.setText(currentAttendance.getFullDayleave());

                // The status picks one colour for all five fields: red for full-day leave, purple
                // for half-day leave, and black for anything else, including null. The black
                // branch is needed because a recycled row keeps the colour from its previous
                // position.
                if("Full Day Leave".equals(AttendanceStatus)){

                    txtClass.setTextColor(Color.parseColor("#FF0000"));
                    txtTotal.setTextColor(Color.parseColor("#FF0000"));
                    txtPresent.setTextColor(Color.parseColor("#FF0000"));
                    txtabsent.setTextColor(Color.parseColor("#FF0000"));
                    txtLeave.setTextColor(Color.parseColor("#FF0000"));

                }else if("Half Day Leave".equals(AttendanceStatus)){
                    txtClass.setTextColor(Color.parseColor("#8D29e1"));
                    txtTotal.setTextColor(Color.parseColor("#8D29e1"));
                    txtPresent.setTextColor(Color.parseColor("#8D29e1"));
                    txtabsent.setTextColor(Color.parseColor("#8D29e1"));
                    txtLeave.setTextColor(Color.parseColor("#8D29e1"));


                }else{
                    txtClass.setTextColor(Color.parseColor("#000000"));
                    txtTotal.setTextColor(Color.parseColor("#000000"));
                    txtPresent.setTextColor(Color.parseColor("#000000"));
                    txtabsent.setTextColor(Color.parseColor("#000000"));
                    txtLeave.setTextColor(Color.parseColor("#000000"));

                }

                return view;
            }
        }
    }



}
