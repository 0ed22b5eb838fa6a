/*
 * Shows per-class attendance counts for one branch. onCreate reads the session key from shared
 * preferences and the branch name from the intent extras, then picks a web-service URL by exact
 * match on that name. If a connection is detected it starts LoadAManagementAttendanceJS. That task
 * stores the raw response in the AttendanceData field, strips its XML wrapper, parses the JSON
 * array into myAttendance and then binds a MyListAdapter over that list. The progress views are
 * shown before the fetch and hidden after it.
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

public class ManagementAttendanceDetails extends AppCompatActivity {
    /**
     * populateAttendanceList appends rows here, and MyListAdapter is built over this same list, so
     * both must refer to this instance.
     */
    private List<Attendancedetails> myAttendance = new ArrayList<Attendancedetails>();
    /**
     * Branch comes from the intent extras and Weburl from AppController. AttendanceData is written
     * by doInBackground and read by populateAttendanceList. WebserviceUrl is assembled in onCreate
     * from Weburl, an endpoint path and Session.
     */
    String Branch = null, AttendanceData = null, WebserviceUrl,Weburl=null,Session=null;
    ListView list;
    AppController global;
    JsonParser jsonparser;
    JSONObject jobj;
    TextView txtHeading;
    ProgressBar progressBarshow1;
    LinearLayout progressBarLayout;
    /**
     * Name of the shared-preferences file that SessionKey is read from. ManagementPendingFee
     * declares the same name.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_attendance_details);
        ActionBar actionBar = getSupportActionBar ();
        // Shows the up arrow; onOptionsItemSelected finishes the activity when it is tapped.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorStatusbar)));
        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusbar));
        }
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Null when the key was never stored. String concatenation then puts the text "null" into
        // the query, giving "...?session=null".
        Session = sharedpreferences.getString("SessionKey", null);

        Bundle bundle = getIntent().getExtras();
        // getExtras is expected to carry "Branch". Branch is then used unchecked in equals below,
        // so the caller must supply it.
        Branch  = bundle.getString("Branch");
        setTitle("Attendance Details");
        global = (AppController)getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        list = (ListView) findViewById(R.id.listView2);
        // Tints the spinner's indeterminate drawable, multiplying its pixels by opaque blue.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xff0066ff, PorterDuff.Mode.MULTIPLY);
        txtHeading = (TextView)findViewById(R.id.txtHeading);
        txtHeading.setText(Branch);
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // The match is exact and case-sensitive. Each of the three names maps to its own endpoint
        // path: none, Branch2 or Branch3. The base URL, that path and the session query are joined
        // with no separator added, so Weburl must end with "/".
        if(Branch.equals("Maplewood Academy (East Campus)")){
            WebserviceUrl = Weburl+"Classes.asmx/GetAttendanceForManagementAPPDetails?session="+Session;
        }
        else if (Branch.equals("Maplewood Academy (West Campus)")){
            WebserviceUrl = Weburl+"Classes.asmx/GetAttendanceForManagementAPPDetailsBranch2?session="+Session;
        }
        else if(Branch.equals("Maplewood Academy,Block 9,Riverton")){
            WebserviceUrl = Weburl+"Classes.asmx/GetAttendanceForManagementAPPDetailsBranch3?session="+Session;
        }
        // The fetch runs only when a connection is detected. Otherwise a toast is shown and the
        // list stays empty, because no adapter is ever set.
        if(isInternetPresent) {
            new LoadAManagementAttendanceJS().execute("");
        }
        else{
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, closes this screen.
        finish();
        return true;
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * They pass the response through the AttendanceData field as well as the return value.
     */
    private class LoadAManagementAttendanceJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                AttendanceData = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {
                // This message text is not JSON, so the JSONArray constructor in
                // populateAttendanceList throws on it and its toast is shown.
                AttendanceData = "There's an error, that's all I know right now.. :(";
            }
            // onPostExecute ignores this return value and reads AttendanceData, which holds the
            // same string.
            return AttendanceData;
        }

        @Override
        protected void onPreExecute() {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String data) {
            try {
                // The progress views are hidden before parsing, so they disappear even when
                // populateAttendanceList fails.
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                // This must run before populateListView, because MyListAdapter reads myAttendance,
                // which is filled here.
                populateAttendanceList();
                populateListView();
            } catch (Exception e) {
            }
        }
        private void populateAttendanceList() {
            try {
                // Each replace swaps a wrapper tag for a space, leaving the bare JSON array.
                // JSONArray skips leading and trailing whitespace, so the spaces do no harm.
                String response = AttendanceData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                response = response.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                response = response.replace("</string>", " ");
                JSONArray studentjsonarray = new JSONArray(response);
                final int numberOfItemsInResp = studentjsonarray.length();
                // Each object must have all five keys. A missing key makes getString throw, which
                // ends the loop: if the third object lacks "TotalLeave", the first two rows stay
                // in myAttendance and the toast below is shown.
                for (int i = 0; i < numberOfItemsInResp; i++) {
                    myAttendance.add(new Attendancedetails(studentjsonarray.getJSONObject(i).getString("Class"), studentjsonarray.getJSONObject(i).getString("Total"), studentjsonarray.getJSONObject(i).getString("TotalPresent"),studentjsonarray.getJSONObject(i).getString("TotalAbsent"),studentjsonarray.getJSONObject(i).getString("TotalLeave")));
                }
            } catch (Exception e) {
                // The same toast covers every parse or key failure, not only lost connectivity.
                Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Built over myAttendance, so the row count equals the number of objects parsed.
         */
        private class MyListAdapter extends ArrayAdapter<Attendancedetails> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.attendancedetailed, myAttendance);
            }
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                if (view == null) {
                    // A recycled row is reused as is; inflation happens only when the list has
                    // none to offer.
                    view = getLayoutInflater().inflate(R.layout.attendancedetailed, parent, false);
                }
                // Reads myAttendance directly; it is the same list passed to super, so position
                // indexes both alike.
                Attendancedetails currentAttendance = myAttendance.get(position);
                //Class
                TextView txtClass = (TextView) view.findViewById(R.id.txtClass);
                txtClass.setText(currentAttendance.getStudentClass());
                // Total:
                TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);
                txtTotal.setText(currentAttendance.getTotal());
                // The counts are parsed only to check that they are numeric; one that is not is
                // still shown as sent.
                try {
                    Integer.parseInt(currentAttendance.getTotal());
                    Integer.parseInt(currentAttendance.getPresent());
                    Integer.parseInt(currentAttendance.getAbsent());
                    Integer.parseInt(currentAttendance.getLeave());
                } catch (NumberFormatException e) {
                }
                TextView txtPresent = (TextView) view.findViewById(R.id.txtPresent);
                txtPresent.setText(currentAttendance.getPresent());
                TextView txtAbsent = (TextView) view.findViewById(R.id.txtAbsent);
                txtAbsent.setText(currentAttendance.getAbsent());
                TextView txtLeave = (TextView) view.findViewById(R.id.txtLeave);
                txtLeave.setText(currentAttendance.getLeave());
                // Black is set on every bind, so each row, new or recycled, shows the same text
                // colour.
                txtClass.setTextColor(Color.parseColor("#000000"));
                txtTotal.setTextColor(Color.parseColor("#000000"));
                txtPresent.setTextColor(Color.parseColor("#000000"));
                txtAbsent.setTextColor(Color.parseColor("#000000"));
                txtLeave.setTextColor(Color.parseColor("#000000"));
                return view;
            }
        }
        private void populateListView() {
            // A new adapter is created and set on every call, replacing any earlier one.
            ArrayAdapter<Attendancedetails> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
    }
}
