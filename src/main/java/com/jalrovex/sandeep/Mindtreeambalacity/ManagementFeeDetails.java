/*
 * Shows the fee amount for each class of one branch and report type. onCreate reads "Branch" and
 * "ReportType" from the intent extras and maps the branch name, by exact match, to an endpoint.
 * ReportType is passed as a query parameter. LoadAManagementFeeDetailsJS fetches the response into
 * FinanceDetailData, strips its XML wrapper, parses each object's Class and TotalAmount into
 * myFeeDetailedData, and then sets a MyListAdapter over that list.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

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

public class ManagementFeeDetails extends AppCompatActivity {

    /**
     * Filled by populateFeeList and used as the backing list of MyListAdapter; getView also
     * indexes it directly.
     */
    private List<FeeDetailsClass> myFeeDetailedData = new ArrayList<FeeDetailsClass>();
    /**
     * FinanceDetailData carries the response from doInBackground to populateFeeList. ReportType is
     * both shown in the heading and sent in the URL.
     */
    String Branch = null, FinanceDetailData = null, WebserviceUrl,ReportType=null,Weburl=null,Session=null;
    ListView list;
    JsonParser jsonparser;
    AppController global;
    JSONObject jobj;
    TextView txtHeading;
    ProgressBar progressBarshow1;
    LinearLayout progressBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_fee_details);
        ActionBar actionBar = getSupportActionBar ();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorStatusbar)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusbar));
        }
        Bundle bundle = getIntent().getExtras();
        Branch  = bundle.getString("Branch");
        ReportType = bundle.getString("ReportType");
        setTitle("Fee Details");
        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        list = (ListView) findViewById(R.id.listView2);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xff0066ff, PorterDuff.Mode.MULTIPLY);
        txtHeading = (TextView)findViewById(R.id.txtHeading);
        // Joined with a hyphen: branch "B" and report type "R" show as "B-R".
        txtHeading.setText(Branch+"-"+ReportType);
        global = (AppController)getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // The expected names end in " Fee Details". They map to endpoint paths with no suffix,
        // "Branch2" or "Branch3". ReportType is appended to the query string as given.
        if(Branch.equals("Maplewood Academy (East Campus) Fee Details")){
            WebserviceUrl = Weburl+"Classes.asmx/GetFinanceDetailsForApp?ReportType="+ReportType;
        }
        else if (Branch.equals("Maplewood Academy (West Campus) Fee Details")){
            WebserviceUrl = Weburl+"Classes.asmx/GetFinanceDetailsForAppBranch2?ReportType="+ReportType;
        }
        else if (Branch.equals("Maplewood Academy,Block 9,Riverton Fee Details")){
            WebserviceUrl = Weburl+"Classes.asmx/GetFinanceDetailsForAppBranch3?ReportType="+ReportType;
        }
        if(isInternetPresent) {
            // The task starts only when a connection is detected; otherwise the toast is shown and
            // no adapter is set.
            new LoadAManagementFeeDetailsJS().execute("");
        }
        else{
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, closes the screen.
        finish();
        return true;
    }
    private class LoadAManagementFeeDetailsJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                FinanceDetailData = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {
                // Non-JSON text, so parsing fails on it and the toast in populateFeeList is shown.
                FinanceDetailData = "There's an error, that's all I know right now.. :(";
            }
            // onPostExecute reads FinanceDetailData rather than this return value; both hold the
            // same string.
            return FinanceDetailData;
        }
        @Override
        protected void onPreExecute() {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String data) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                // Must fill myFeeDetailedData before populateListView builds the adapter over it.
                populateFeeList();
                populateListView();
            } catch (Exception e) {
            }
        }
        private void populateFeeList() {
            try {
                // Replaces the XML declaration and string wrapper tags with spaces, which
                // JSONArray treats as whitespace.
                String response = FinanceDetailData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                response = response.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                response = response.replace("</string>", " ");
                JSONArray studentjsonarray = new JSONArray(response);
                final int numberOfItemsInResp = studentjsonarray.length();
                // Each object needs "Class" and "TotalAmount". A missing key throws, keeps the
                // rows added so far and shows the toast below.
                for (int i = 0; i < numberOfItemsInResp; i++) {
                    myFeeDetailedData.add(new FeeDetailsClass(studentjsonarray.getJSONObject(i).getString("Class"), studentjsonarray.getJSONObject(i).getString("TotalAmount")));
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
            }
        }


        /**
         * The rows come from myFeeDetailedData. Each row shows only the class and the amount.
         */
        private class MyListAdapter extends ArrayAdapter<FeeDetailsClass> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.feedetailedamount_view, myFeeDetailedData);
            }
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                if (view == null) {
                    // Inflates a row only when no recycled view is supplied.
                    view = getLayoutInflater().inflate(R.layout.feedetailedamount_view, parent, false);
                }
                FeeDetailsClass currentFee = myFeeDetailedData.get(position);
                //Class
                TextView txtClass = (TextView) view.findViewById(R.id.txtClass);
                txtClass.setText(currentFee.getFeeClass());
                // Amount collected:
                TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);
                txtTotal.setText(currentFee.getAmountCollected());
                return view;
            }
        }


        /**
         * Sets a fresh adapter on each call.
         */
        private void populateListView() {
            ArrayAdapter<FeeDetailsClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
    }
}
