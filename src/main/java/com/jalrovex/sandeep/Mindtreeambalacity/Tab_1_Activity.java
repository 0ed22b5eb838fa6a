/*
 * Shows student attendance totals for three branches side by side. onCreateView binds the twelve
 * text views, three buttons and progress bar. If ConnectionDetector then reports a connection, it
 * starts LoadManagementJS, which makes one web call and fills every branch's figures from the
 * first object of the returned array. Each button runs a fresh connectivity check in isOnline,
 * then opens ManagementAttendanceDetails with a fixed branch title in the Branch extra.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_1_Activity extends Fragment {
    ProgressBar progressBarshow1;
    LinearLayout progressBarLayout;
    TextView txttotalStudents;
    TextView txttotalStudentsBranch2;


    TextView txtPresent;
    TextView txtPresentBranch2;

    TextView txtAttendancePending;
    TextView txtAttendancePendingBranch2;

    TextView txtAbsent;
    TextView txtAbsentBranch2;

    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    String Weburl = null;

    Button btnAttendanceDetails;
    Button btnAttendanceDetailsBranch2;
    String Session = null;


    TextView txttotalStudentsBranch3;
    TextView txtPresentBranch3;
    TextView txtAbsentBranch3;
    TextView txtAttendancePendingBranch3;

    Button btnAttendanceDetailsBranch3;

    public static final String MyPREFERENCES = "MyPrefs" ;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_tab_1, container, false);
        SharedPreferences pref = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // May be null when nothing was saved; the value is sent as a query parameter on the
        // summary call.
        Session = pref.getString("SessionKey", null);


        txttotalStudents = (TextView) rootView.findViewById(R.id.txtStudents);
        txtPresent = (TextView) rootView.findViewById(R.id.txtTotalPresent);
        txtAbsent = (TextView) rootView.findViewById(R.id.txtTotalAbsent);
        txtAttendancePending = (TextView) rootView.findViewById(R.id.txtAttendancePending);

        txttotalStudentsBranch2 = (TextView) rootView.findViewById(R.id.txtStudentsBranch2);
        txtPresentBranch2 = (TextView) rootView.findViewById(R.id.txtTotalPresentBranch2);
        txtAbsentBranch2 = (TextView) rootView.findViewById(R.id.txtTotalAbsentBranch2);
        txtAttendancePendingBranch2 = (TextView) rootView.findViewById(R.id.txtAttendancePendingBranch2);


        txttotalStudentsBranch3 = (TextView) rootView.findViewById(R.id.txtStudentsBranch3);
        txtPresentBranch3 = (TextView) rootView.findViewById(R.id.txtTotalPresentBranch3);
        txtAbsentBranch3 = (TextView) rootView.findViewById(R.id.txtTotalAbsentBranch3);
        txtAttendancePendingBranch3 = (TextView) rootView.findViewById(R.id.txtAttendancePendingBranch3);

        // The cast requires the application class to be AppController, or a ClassCastException is
        // thrown here.
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();


        progressBarLayout = (LinearLayout) rootView.findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Tints the spinner with a fixed ARGB colour using multiply blending.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066ff, PorterDuff.Mode.MULTIPLY);

        btnAttendanceDetails = (Button) rootView.findViewById(R.id.btnAttendanceDetails);
        btnAttendanceDetailsBranch2 = (Button) rootView.findViewById(R.id.btnAttendanceDetailsBranch2);
        btnAttendanceDetailsBranch3 = (Button) rootView.findViewById(R.id.btnAttendanceDetailsBranch3);

        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        //Check if Internet present
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // Without a connection the summary is not fetched and the fields are left unfilled, but
        // the buttons are still wired below.
        if (isInternetPresent) {
            new LoadManagementJS().execute("");
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
        }
        // Each listener checks connectivity at click time rather than reusing the result from
        // creation, because the network may have changed since then. The three listeners differ
        // only in the branch title they pass.
        btnAttendanceDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ManagementAttendanceDetails.class);
                    Bundle extras = new Bundle();
                    extras.putString("Branch", "Maplewood Academy (East Campus)");
                    intent.putExtras(extras);
                    startActivity(intent);

                } else
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });

        btnAttendanceDetailsBranch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ManagementAttendanceDetails.class);
                    Bundle extras = new Bundle();
                    extras.putString("Branch", "Maplewood Academy (West Campus)");
                    intent.putExtras(extras);
                    startActivity(intent);
                } else
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });


        btnAttendanceDetailsBranch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnline()) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), ManagementAttendanceDetails.class);
                    Bundle extras = new Bundle();
                    extras.putString("Branch", "Maplewood Academy,Block 9,Riverton");
                    intent.putExtras(extras);
                    startActivity(intent);
                } else
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        return rootView;
    }

    /**
     * Returns true only when there is an active network that is connected or connecting; with no
     * active network getActiveNetworkInfo returns null and the result is false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the summary for all three branches in one request and writes it into the text views.
     */
    private class LoadManagementJS extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask calls after the
         * background work returns.
         */
        String resultedData = null;

        @Override
        protected String doInBackground(String... records) {

            try {
                // The session key is appended as text, so a null session is sent as the word null.
                String webcall = Weburl + "Classes.asmx/GetAttendanceForManagementAPP?session=" + Session;
                resultedData = jsonparser.getJSON(webcall);
            } catch (Exception e) {

                // On failure the exception message replaces the response, so the steps in
                // onPostExecute fail and its catch shows a toast.
                resultedData = e.getMessage();
            }
            return resultedData;
        }

        @Override
        protected void onPreExecute() {

            // Only the bar is made visible here; onPostExecute hides both the bar and its layout.
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String records) {
            try {

                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);

                // Strips the XML declaration and the string wrapper around the JSON, leaving
                // spaces that JSONArray skips.
                String cleanData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").
                        replace("<string xmlns=\"http://tempuri.org/\">", " ").
                        replace("</string>", " ");

                // Only the first object is read, and its keys end in 1, 2 or 3 for each branch. A
                // missing key throws and leaves the remaining fields unfilled.
                JSONArray jarray = new JSONArray(cleanData);
                txttotalStudents.setText(jarray.getJSONObject(0).getString("ActiveStudent1"));
                txtPresent.setText(jarray.getJSONObject(0).getString("PresentStudent1"));
                txtAbsent.setText(jarray.getJSONObject(0).getString("AbsentStudent1"));
                // Unmarked sections are shown with a suffix, so a value of 4 reads as "4 Classes".
                txtAttendancePending.setText(jarray.getJSONObject(0).getString("UnMarkedSection1") + " Classes");


                txttotalStudentsBranch2.setText(jarray.getJSONObject(0).getString("ActiveStudent2"));
                txtPresentBranch2.setText(jarray.getJSONObject(0).getString("PresentStudent2"));
                txtAbsentBranch2.setText(jarray.getJSONObject(0).getString("AbsentStudent2"));
                txtAttendancePendingBranch2.setText(jarray.getJSONObject(0).getString("UnMarkedSection2") + " Classes");


                txttotalStudentsBranch3.setText(jarray.getJSONObject(0).getString("ActiveStudent3"));
                txtPresentBranch3.setText(jarray.getJSONObject(0).getString("PresentStudent3"));
                txtAbsentBranch3.setText(jarray.getJSONObject(0).getString("AbsentStudent3"));
                txtAttendancePendingBranch3.setText(jarray.getJSONObject(0).getString("UnMarkedSection3") + " Classes");
            } catch (Exception e) {
                // The toast uses the application context and shows the exception message as is.
                Toast.makeText(global, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
