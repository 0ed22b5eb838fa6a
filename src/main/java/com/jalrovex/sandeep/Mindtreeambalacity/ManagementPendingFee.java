/*
 * Lists students with pending fees for one branch, either for one installment month or for the
 * whole year. onCreate reads the session key from shared preferences, and "Branch" and
 * "ReportType" from the extras. It picks one of six endpoints by exact branch name; the names
 * ending in "(YTD)" select the whole-year endpoints. ReportType is sent as InstallmentMonth,
 * together with the session. LoadManagementPendingFeeDetailsJS fetches the response into
 * FinanceDetailData, parses five fields per student into myFeeDetailedData, and then sets a
 * MyListAdapter over that list.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ManagementPendingFee extends AppCompatActivity {

    /**
     * Written by populateFeeList and read by MyListAdapter; it is the adapter's backing list.
     */
    private List<PendingFeeDetailsClass> myFeeDetailedData = new ArrayList<PendingFeeDetailsClass>();
    /**
     * FinanceDetailData passes the response from doInBackground to populateFeeList. ReportType and
     * Session both go into the query string.
     */
    String Branch = null, FinanceDetailData = null, WebserviceUrl,ReportType=null,Weburl=null,Session=null;
    ListView list;
    JsonParser jsonparser;
    AppController global;
    JSONObject jobj;
    TextView txtHeading;
    ProgressBar progressBarshow1;
    LinearLayout progressBarLayout;
    /**
     * Same preferences file name as the attendance screen, so both read the same SessionKey.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_pending_fee);
        ActionBar actionBar = getSupportActionBar ();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorStatusbar)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusbar));
        }
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Null when absent, which puts "session=null" into the URL through string concatenation.
        Session = sharedpreferences.getString("SessionKey", null);

        Bundle bundle = getIntent().getExtras();
        Branch  = bundle.getString("Branch");
        ReportType = bundle.getString("ReportType");
        setTitle("Pending Fee Details");
        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        list = (ListView) findViewById(R.id.listView2);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xff0066ff, PorterDuff.Mode.MULTIPLY);
        txtHeading = (TextView)findViewById(R.id.txtHeading);
        // Only the branch name is shown here; ReportType appears in the URL but not in the
        // heading.
        txtHeading.setText(Branch);
        global = (AppController)getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // The three names without "(YTD)" map to the per-month endpoints: no suffix, Branch2 and
        // Branch3. Each passes ReportType as InstallmentMonth.
        if(Branch.equals("Maplewood Academy (East Campus) Pending Fee Details")){
            WebserviceUrl = Weburl+"Classes.asmx/GetPendingFeesDetails?InstallmentMonth="+ReportType+"&session="+Session;
        }
        else if (Branch.equals("Maplewood Academy (West Campus) Pending Fee Details")){
            WebserviceUrl = Weburl+"Classes.asmx/GetPendingFeesDetailsBranch2?InstallmentMonth="+ReportType+"&session="+Session;
        }
        else if (Branch.equals("Maplewood Academy,Block 9,Riverton Pending Fee Details")){
            WebserviceUrl = Weburl+"Classes.asmx/GetPendingFeesDetailsBranch3?InstallmentMonth="+ReportType+"&session="+Session;
        }
        else if (Branch.equals("Maplewood Academy (East Campus) Pending Fee Details(YTD)")){
            WebserviceUrl = Weburl+"Classes.asmx/GetPendingFeesDetailsWholeYear?InstallmentMonth="+ReportType+"&session="+Session;
        }
        else if (Branch.equals("Maplewood Academy (West Campus) Pending Fee Details(YTD)")){
            WebserviceUrl = Weburl+"Classes.asmx/GetPendingFeesDetailsBranch2WholeYear?InstallmentMonth="+ReportType+"&session="+Session;
        }
        else if (Branch.equals("Maplewood Academy,Block 9,Riverton Pending Fee Details(YTD)")){
            WebserviceUrl = Weburl+"Classes.asmx/GetPendingFeesDetailsBranch3WholeYear?InstallmentMonth="+ReportType+"&session="+Session;
        }
        if(isInternetPresent) {
            // Runs only when a connection is detected; otherwise the toast is shown and the list
            // stays empty.
            new LoadManagementPendingFeeDetailsJS().execute("");
        }
        else{
            Toast.makeText(getApplicationContext(),"No Internet connection",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the up arrow included, finishes the screen.
        finish();
        return true;
    }
    private class LoadManagementPendingFeeDetailsJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                FinanceDetailData = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {
                // Not JSON, so parsing throws on it and populateFeeList shows its toast.
                FinanceDetailData = "There's an error, that's all I know right now.. :(";
            }
            // onPostExecute reads FinanceDetailData rather than this value; both hold the same
            // string.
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

                // The progress views are hidden before parsing, so they disappear even when
                // parsing fails.
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                // Must run before populateListView, whose adapter reads myFeeDetailedData.
                populateFeeList();
                populateListView();

            } catch (Exception e) {
            }

        }

        private void populateFeeList() {

            try {
                // Swaps the XML declaration and string wrapper tags for spaces, leaving a JSON
                // array that JSONArray accepts.
                String response = FinanceDetailData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                response = response.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                response = response.replace("</string>", " ");

                JSONArray studentjsonarray = new JSONArray(response);
                final int numberOfItemsInResp = studentjsonarray.length();

                for (int i = 0; i < numberOfItemsInResp; i++) {
                    // Each object needs "#", "StudentName", "Class", "AdmissionNo" and
                    // "PendingAmount". A missing key throws, keeps the earlier rows and shows the
                    // toast. The "#" value is stored, but getView does not show it.
                    myFeeDetailedData.add(new PendingFeeDetailsClass(studentjsonarray.getJSONObject(i).getString("#"), studentjsonarray.getJSONObject(i).getString("StudentName"), studentjsonarray.getJSONObject(i).getString("Class"),studentjsonarray.getJSONObject(i).getString("AdmissionNo"),studentjsonarray.getJSONObject(i).getString("PendingAmount")));
                }

            } catch (Exception e) {
                // One toast for every parse or key failure, whatever its cause.
                Toast.makeText(getApplicationContext(), "No Internet connection", Toast.LENGTH_LONG).show();
            }
        }


        /**
         * Binds four fields per row from myFeeDetailedData: name, admission number, class and
         * pending amount.
         */
        private class MyListAdapter extends ArrayAdapter<PendingFeeDetailsClass> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.pendingfeedetailed, myFeeDetailedData);
            }
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                if (view == null) {
                    // Inflates only when the list gives no recycled row.
                    view = getLayoutInflater().inflate(R.layout.pendingfeedetailed, parent, false);
                }
                // Reads myFeeDetailedData, the same list handed to super, so positions line up.
                PendingFeeDetailsClass currentFee = myFeeDetailedData.get(position);

                //Student Name
                TextView txtStudentName = (TextView) view.findViewById(R.id.txtStudentName);
                txtStudentName.setText(currentFee.getStudentName());
                // Admission No:
                TextView txtAdmissionNo = (TextView) view.findViewById(R.id.txtAdmissionNo);
                txtAdmissionNo.setText(currentFee.getAdmissionNo());
                // Class:
                TextView txtClass = (TextView) view.findViewById(R.id.txtClass);
                txtClass.setText(currentFee.getStudentClass());
                //Amount:
                TextView txtTotal = (TextView) view.findViewById(R.id.txtTotal);
                txtTotal.setText(currentFee.getAmountPending());
                return view;
            }
        }


        private void populateListView() {
            // A new adapter replaces any earlier one on each call.
            ArrayAdapter<PendingFeeDetailsClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
    }
}
