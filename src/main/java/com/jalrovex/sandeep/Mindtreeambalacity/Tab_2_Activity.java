/*
 * Shows a staff attendance summary for three branches. When the view is built, it reads the saved
 * session key and the web service base URL. If a connection check passes, it starts a background
 * task that fetches the summary for that session, strips the XML wrapper from the result, parses
 * it as a JSON array and fills three rows of total, present and absent text views from the first
 * object. Each of the three buttons opens the staff attendance details screen with an extra naming
 * its branch, but only if the device is online at click time.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_2_Activity extends Fragment

{
    /**
     * Name of the private preferences file; this fragment reads only its "SessionKey" entry.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    TextView txtTotalstaff;
    TextView txtTotalPresentStaff;
    TextView txtAbsent;
    TextView txtTotalstaffBranch2;
    TextView txtTotalPresentStaffBranch2;
    TextView txtAbsentBranch2;
    TextView txtTotalstaffBranch3;
    TextView txtTotalPresentStaffBranch3;
    TextView txtAbsentBranch3;
    Button btnAttendanceDetailsStaff;
    Button btnAttendanceDetailsStaffBranch2;
    Button btnAttendanceDetailsStaffBranch3;
    /**
     * Read from preferences in onCreateView and null when no key is saved; string concatenation
     * then puts the text "null" into the request URL as the session value.
     */
    String Session=null;
    /**
     * Base URL from the application object; the request path "Classes.asmx/..." is appended to it
     * directly, so it must end where that path can follow.
     */
    String Weburl=null;
    AppController global;
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    JSONObject jobj;
    JsonParser jsonparser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.activity_tab_2,container,false);
        // Preferences are read before the task starts because doInBackground builds its URL from
        // Session.
        SharedPreferences prefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        Session = prefs.getString("SessionKey", null);
        txtTotalPresentStaff=(TextView)v.findViewById(R.id.txtTotalPresentStaff);
        txtAbsent=(TextView)v.findViewById(R.id.txtAbsentStaff);
        txtTotalstaff=(TextView)v.findViewById(R.id.txtTotalstaff);

        txtTotalPresentStaffBranch2=(TextView)v.findViewById(R.id.txtTotalPresentStaffBranch2);
        txtAbsentBranch2=(TextView)v.findViewById(R.id.txtAbsentStaffBranch2);
        txtTotalstaffBranch2=(TextView)v.findViewById(R.id.txtTotalstaffBranch2);

        txtTotalPresentStaffBranch3=(TextView)v.findViewById(R.id.txtTotalPresentStaffBranch3);
        txtAbsentBranch3=(TextView)v.findViewById(R.id.txtAbsentStaffBranch3);
        txtTotalstaffBranch3=(TextView)v.findViewById(R.id.txtTotalstaffBranch3);

        // The cast requires the application object to be an AppController, otherwise it throws
        // ClassCastException.
        global= (AppController) getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();

        progressBarLayout = (LinearLayout)v.findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar)v.findViewById(R.id.progressBar);
        // Tints the bar's indeterminate drawable by multiplying it with a fixed color.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        btnAttendanceDetailsStaff=(Button)v.findViewById(R.id.btnAttendanceDetailsStaff);
        btnAttendanceDetailsStaffBranch2=(Button)v.findViewById(R.id.btnAttendanceDetailsStaffBranch2);
        btnAttendanceDetailsStaffBranch3=(Button)v.findViewById(R.id.btnAttendanceDetailsStaffBranch3);
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        // The first load is gated by ConnectionDetector, while the buttons use isOnline; with no
        // connection nothing is fetched and the text views keep their layout values, since nothing
        // retries.
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser=new JsonParser();
        jobj=new JSONObject();
        if(isInternetPresent)
        {
            // The empty-string argument is never read; the task takes its URL inputs from the
            // fragment's fields.
            new LoadStaffJS().execute("");
        }
        else
        {
            Toast.makeText(getActivity().getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
        }
        // The three handlers differ only in the "Branch" extra handed to StaffAttendanceDetails;
        // the check runs at click time, so a lost connection shows a toast instead of opening the
        // screen.
        btnAttendanceDetailsStaff.setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                if(isOnline())
                {
                    Intent objStaffattendanceDetailsIntent=new Intent(getActivity().getApplicationContext(),StaffAttendanceDetails.class);
                    objStaffattendanceDetailsIntent.putExtra("Branch","Pratap Public School (Jarnailly colony) Staff Attendance");
                    startActivity(objStaffattendanceDetailsIntent);
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
            }
        });

        btnAttendanceDetailsStaffBranch2.setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                if(isOnline())
                {
                    Intent objStaffattendanceDetailsIntent=new Intent(getActivity().getApplicationContext(),StaffAttendanceDetails.class);
                    objStaffattendanceDetailsIntent.putExtra("Branch","Pratap Public School (Jundla) Staff Attendance");
                    startActivity(objStaffattendanceDetailsIntent);
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnAttendanceDetailsStaffBranch3.setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                if(isOnline())
                {
                    Intent objStaffattendanceDetailsIntent=new Intent(getActivity().getApplicationContext(),StaffAttendanceDetails.class);
                    objStaffattendanceDetailsIntent.putExtra("Branch","Pratap Public School,Sector-6,Karnal Staff Attendance");
                    startActivity(objStaffattendanceDetailsIntent);
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        return v;
    }

    /**
     * Returns true only when an active network exists and is connected or connecting, and false
     * when there is no active network; it calls getActivity(), so the fragment must be attached.
     */
    protected boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }

    /**
     * Fetches the summary off the main thread and fills the nine text views on it; an AsyncTask
     * instance runs once, so each load creates a new one.
     */
    private class LoadStaffJS extends AsyncTask<String, String, String>
    {
        /**
         * Holds the fetched text or the error message; onPostExecute reads this field rather than
         * its result parameter, which carries the same value.
         */
        String resultedData=null;
        @Override
        protected String doInBackground(String... params) {

            try {
                // Session is inserted into the query string exactly as stored, without URL
                // encoding.
                String URL=Weburl+"Classes.asmx/GetStaffAttendance?session="+Session;
                resultedData=jsonparser.getJSON(URL);
            }
            catch (Exception ex)
            {

                // This message is not JSON, so after any fetch failure the JSONArray parse in
                // onPostExecute throws and the toast shows the parser's exception message instead
                // of this text.
                resultedData="There's an error, that's all I know right now.. :(";
            }

            return resultedData;

        }


        @Override
        protected void onPreExecute() {
            // Only the bar itself is shown here, not its surrounding layout, which onPostExecute
            // sets to GONE.
            progressBarshow1.setVisibility(View.VISIBLE);

        }
        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // GONE removes the container from layout so the summary rows take its space.
                progressBarLayout.setVisibility(View.GONE);

                // Strip the XML wrapper the web service puts around the JSON payload
                String jsonData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                jsonData = jsonData.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                jsonData = jsonData.replace("</string>", " ");
                // An empty array makes getJSONObject(0) throw, and a missing key makes getString
                // throw; rows set before the failing call keep their new values, later ones keep
                // their old text, and the catch shows a toast.
                JSONArray jarray = new JSONArray(jsonData);
                // Unsuffixed keys feed the first branch row and keys ending in 2 and 3 feed the
                // second and third; for example,
                // {"TotalTeacher2":"40","PresentTeacher2":"37","AbsentTeacher2":"3"} fills the
                // second row with 40, 37 and 3.
                txtTotalstaff.setText(jarray.getJSONObject(0).getString("TotalTeacher"));
                txtTotalPresentStaff.setText(jarray.getJSONObject(0).getString("PresentTeacher"));
                txtAbsent.setText(jarray.getJSONObject(0).getString("AbsentTeacher"));

                txtTotalstaffBranch2.setText(jarray.getJSONObject(0).getString("TotalTeacher2"));
                txtTotalPresentStaffBranch2.setText(jarray.getJSONObject(0).getString("PresentTeacher2"));
                txtAbsentBranch2.setText(jarray.getJSONObject(0).getString("AbsentTeacher2"));

                txtTotalstaffBranch3.setText(jarray.getJSONObject(0).getString("TotalTeacher3"));
                txtTotalPresentStaffBranch3.setText(jarray.getJSONObject(0).getString("PresentTeacher3"));
                txtAbsentBranch3.setText(jarray.getJSONObject(0).getString("AbsentTeacher3"));

            }
            catch (Exception ex)
            {
                // The toast uses the application context rather than getActivity() and shows the
                // exception's own message.
                Toast.makeText(global, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
