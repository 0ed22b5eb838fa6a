/*
 * Shows fee collection totals for three branches over a period picked in a spinner. Spinner labels
 * are mapped to a report-type string kept in ReportDuration. Creating the view and picking an item
 * both start a background task that fetches the finance summary for that report type, strips its
 * XML wrapper and fills three rows of total, online and offline amounts from the first JSON
 * object. The three buttons pass the current ReportDuration and a branch label to the fee details
 * screen, so what they open depends on the last spinner choice.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_3_Activity extends Fragment
{
    public static final String MyPREFERENCES = "MyPrefs";
    TextView txtTotalCollectedAmount;
    TextView txtOnlineCollected;
    TextView txtofflineCollected;
    Button btnFinanceDetails41;
    TextView txtTotalCollectedAmountBranch2;
    TextView txtOnlineCollectedBranch2;
    TextView txtofflineCollectedBranch2;
    Button btnFinanceDetails41Branch2;
    TextView txtTotalCollectedAmountBranch3;
    TextView txtOnlineCollectedBranch3;
    TextView txtofflineCollectedBranch3;
    Button btnFinanceDetails41Branch3;

    String Weburl=null;
    AppController global;
    LinearLayout progressBarLayout;
    ProgressBar progressBarshow1;
    JSONObject jobj;
    JsonParser jsonparser;
    Spinner SpinnerDays;
    /**
     * Raw-typed list of spinner labels; get returns Object, which is why the listener calls
     * toString() on each element.
     */
    List categories = new ArrayList();
    /**
     * Sent as the ReportType query parameter and passed to the detail screens; it starts as "1Day"
     * and is replaced on each spinner selection.
     */
    String ReportDuration="1Day";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_tab_3,container,false);
        SpinnerDays=(Spinner)v.findViewById(R.id.SpinerDuration);

        // The order matters because onItemSelected looks labels up by their position in this list.
        // The list outlives the view, so a view made anew fills it afresh.
        categories.clear();
        categories.add("Today");
        categories.add("1 Week");
        categories.add("15 Days");
        categories.add("1 Month");
        categories.add("3 Month");
        categories.add("6 Month");
        categories.add("9 Month");
        categories.add("Overall");
        // Both the closed spinner and its drop-down rows use the spinner_item layout.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),R.layout.spinner_item, categories);

        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        SpinnerDays.setAdapter(dataAdapter);

         jsonparser = new JsonParser();
         jobj = new JSONObject();
        txtTotalCollectedAmount=(TextView)v.findViewById(R.id.txtTotalCollectedAmount41);
         txtOnlineCollected=(TextView)v.findViewById(R.id.txtOnlineCollected41);
         txtofflineCollected=(TextView)v.findViewById(R.id.txtofflineCollected41);
        btnFinanceDetails41=(Button)v.findViewById(R.id.btnFinanceDetails41);

        txtTotalCollectedAmountBranch2=(TextView)v.findViewById(R.id.txtTotalCollectedAmount41Branch2);
        txtOnlineCollectedBranch2=(TextView)v.findViewById(R.id.txtOnlineCollected41Branch2);
        txtofflineCollectedBranch2=(TextView)v.findViewById(R.id.txtofflineCollected41Branch2);
        btnFinanceDetails41Branch2=(Button)v.findViewById(R.id.btnFinanceDetails41Branch2);

        txtTotalCollectedAmountBranch3=(TextView)v.findViewById(R.id.txtTotalCollectedAmount41Branch3);
        txtOnlineCollectedBranch3=(TextView)v.findViewById(R.id.txtOnlineCollected41Branch3);
        txtofflineCollectedBranch3=(TextView)v.findViewById(R.id.txtofflineCollected41Branch3);
        btnFinanceDetails41Branch3=(Button)v.findViewById(R.id.btnFinanceDetails41Branch3);

        global= (AppController) getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();

        progressBarLayout = (LinearLayout)v.findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar)v.findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        // This first load uses the initial ReportDuration, before any selection has been mapped.
        if(isOnline())
        {
             new LoadFinanceJS().execute("");
        }
        else
        {
            Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
         }

        // A Spinner normally reports its initial selection once laid out, so this listener usually
        // runs for position 0 without user action and starts another fetch.
        SpinnerDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Map the spinner label to the report type expected by the web service
                ReportDuration=categories.get(position).toString();
                // The checks are separate ifs, not else-ifs; a replaced value such as "1day"
                // matches no later label, so at most one replacement happens per selection.
                if(ReportDuration=="Today")
                {
                    ReportDuration="1day";
                }
                if(ReportDuration=="1 Week")
                {
                    ReportDuration="1week";
                }
                if(ReportDuration=="15 Days")
                {
                    ReportDuration="15Days";
                }
                if(ReportDuration=="1 Month")
                {
                    ReportDuration="1Month";
                }
                if(ReportDuration=="3 Month")
                {
                    ReportDuration="3Month";
                }
                if(ReportDuration=="6 Month")
                {
                    ReportDuration="6Month";
                }
                if(ReportDuration=="9 Month")
                {
                    ReportDuration="9Month";
                }
                // Each selection starts a new task; the rows show whichever result is applied
                // last.
                if(isOnline())
                {
                    new LoadFinanceJS().execute("");
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // ReportDuration is read at click time, so the detail screen gets the most recent spinner
        // mapping, or the initial "1Day" if none has run yet.
        btnFinanceDetails41.setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                if(isOnline())
                {

                  Intent objManagementFeeIntent=new Intent(getActivity().getApplicationContext(),ManagementFeeDetails.class);
                   objManagementFeeIntent.putExtra("Branch","Maplewood Academy (East Campus) Fee Details");
                   objManagementFeeIntent.putExtra("ReportType",ReportDuration);
                   startActivity(objManagementFeeIntent);
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                 }
            }
        });
        btnFinanceDetails41Branch2.setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                if(isOnline())
                {

                    Intent objManagementFeeIntent=new Intent(getActivity().getApplicationContext(),ManagementFeeDetails.class);
                    objManagementFeeIntent.putExtra("Branch","Maplewood Academy (West Campus) Fee Details");
                    objManagementFeeIntent.putExtra("ReportType",ReportDuration);
                    startActivity(objManagementFeeIntent);
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnFinanceDetails41Branch3.setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                if(isOnline())
                {

                    Intent objManagementFeeIntent=new Intent(getActivity().getApplicationContext(),ManagementFeeDetails.class);
                    objManagementFeeIntent.putExtra("Branch","Maplewood Academy,Block 9,Riverton Fee Details");
                    objManagementFeeIntent.putExtra("ReportType",ReportDuration);
                    startActivity(objManagementFeeIntent);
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
     * True only when an active network exists and is connected or connecting; it calls
     * getActivity(), so the fragment must be attached.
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
     * Fetches the finance summary and fills the nine amount views; doInBackground reads
     * ReportDuration when it runs, not when the task is created.
     */
    private class LoadFinanceJS extends AsyncTask<String, String,String>
    {
        String resultedData=null;
        @Override
        protected String doInBackground(String... params)
        {
            try {
                // ReportDuration is appended without URL encoding; the mapped values contain no
                // spaces, and the unmapped "Overall" is sent as it stands.
                String URL=Weburl+"Classes.asmx/GetFinanceSummaryForApp?ReportType="+ReportDuration;
                resultedData=jsonparser.getJSON(URL);
            }
            catch (Exception ex)
            {
                // This message is not JSON, so after a fetch failure the parse in onPostExecute
                // throws and the user sees the parser's exception message in a toast.
                resultedData="There's an error, that's all I know right now.. :(";
               }
            return resultedData;
         }
        @Override
        protected void onPreExecute()
        {
            // The container is made visible again here, so a reload after a spinner change brings
            // the progress bar back after onPostExecute has hidden it.
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
         }
        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                // Strip the XML wrapper the web service puts around the JSON payload
                String jsonData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ");
                jsonData = jsonData.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                jsonData = jsonData.replace("</string>", " ");
                // Only the first object is read: keys with suffix 1, 2 and 3 fill the first,
                // second and third branch rows, so "TotalAmount2", "OnlinePayment2" and
                // "offlinePayment2" go to the second row; the offline keys begin with a lower-case
                // "o".
                JSONArray jarray = new JSONArray(jsonData);
             txtTotalCollectedAmount.setText(jarray.getJSONObject(0).getString("TotalAmount1"));
             txtOnlineCollected.setText(jarray.getJSONObject(0).getString("OnlinePayment1"));
             txtofflineCollected.setText(jarray.getJSONObject(0).getString("offlinePayment1"));

             txtTotalCollectedAmountBranch2.setText(jarray.getJSONObject(0).getString("TotalAmount2"));
             txtOnlineCollectedBranch2.setText(jarray.getJSONObject(0).getString("OnlinePayment2"));
             txtofflineCollectedBranch2.setText(jarray.getJSONObject(0).getString("offlinePayment2"));

             txtTotalCollectedAmountBranch3.setText(jarray.getJSONObject(0).getString("TotalAmount3"));
             txtOnlineCollectedBranch3.setText(jarray.getJSONObject(0).getString("OnlinePayment3"));
             txtofflineCollectedBranch3.setText(jarray.getJSONObject(0).getString("offlinePayment3"));

             }
            catch (Exception ex)
            {
            // An empty array, a missing key or a non-JSON reply ends here; views set before the
            // failing call keep their new values.
            Toast.makeText(global, ex.getMessage(), Toast.LENGTH_LONG).show();
             }
         }
    }
}
