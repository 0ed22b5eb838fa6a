/*
 * Shows, for three branches, the target, collected and pending fee amounts and a
 * pending-versus-collected pie chart for one two-month installment. onCreateView binds the views,
 * fills the installment spinner, preselects the installment that holds the current month, and
 * wires up the spinner and three detail buttons. Choosing an installment while a network is up
 * starts LoadPendingFeeJS. That task builds a GetPendingFees query from the stored web-service
 * base URL, the installment and the saved session key, then fetches it off the main thread. Its
 * onPostExecute strips the XML envelope, reads the first JSON object and writes formatted amounts
 * and chart data into the views. The field ReportType is shared by the spinner, the task and the
 * buttons, and each reads it at the moment it runs.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted in an Activity whose application object is an AppController, because onCreateView
 * casts the application context to that type.
 */
public class Tab_4_Activity extends Fragment {
    Button btnFinanceDetails41,btnPendingFinanceDetailsBranch2,btnPendingFinanceDetailsBranch3;
    TextView txtPendingAmountBranch1,txtPendingAmountBranch2, txtTargetBranch1, txtCollectedBranch1,txtTargetBranch2, txtCollectedBranch2,txtTargetBranch3, txtCollectedBranch3,txtPendingAmountBranch3;
    Spinner SpinnerDays;

    /**
     * Holds one of the spinner labels once onCreateView has run; the query and the detail buttons
     * read it at the moment they run.
     */
    String ReportType=null;
    /**
     * Raw list that backs the spinner adapter and the listener's position lookup; its entries are
     * Strings, so toString returns the label itself.
     */
    List categories = new ArrayList();
    JsonParser jsonparser;
    JSONObject jobj;
    PieChart pieChart,pieChartBranch2,pieChartBranch3;
    ProgressBar progressBarshow1;
    LinearLayout progressBarLayout;
    /**
     * Name of the private preference file from which the session key is read.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    String Weburl=null;String Session=null;
    String CurrentMonth=null;
    AppController global;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_tab_4, container, false);
        Calendar calendar = Calendar.getInstance();
        String[] months = {"January","February","March","April","May","June","July","August","September","October","November","December"};
        // The application object supplies the web-service base URL and is also the context for the
        // error toast in onPostExecute.
        global = (AppController)getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        SharedPreferences pref = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // If no key has been stored, Session stays null and string concatenation puts the text
        // null into the query.
        Session = pref.getString("SessionKey",null);

        progressBarLayout=(LinearLayout)v.findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        txtPendingAmountBranch1=(TextView)v.findViewById(R.id.txtPendingAmountBranch1);
        txtTargetBranch1=(TextView)v.findViewById(R.id.txtTargetBranch1);
        txtCollectedBranch1=(TextView)v.findViewById(R.id.txtCollectedBranch1);

        txtTargetBranch2=(TextView)v.findViewById(R.id.txtTargetBranch2);
        txtCollectedBranch2=(TextView)v.findViewById(R.id.txtCollectedBranch2);

        txtTargetBranch3=(TextView)v.findViewById(R.id.txtTargetBranch3);
        txtCollectedBranch3=(TextView)v.findViewById(R.id.txtCollectedBranch3);

        btnFinanceDetails41=(Button)v.findViewById(R.id.btnFinanceDetails41);
        btnPendingFinanceDetailsBranch2=(Button)v.findViewById(R.id.btnFinanceDetails41Branch2);
        btnPendingFinanceDetailsBranch3=(Button)v.findViewById(R.id.btnFinanceDetails41Branch3);
        SpinnerDays=(Spinner)v.findViewById(R.id.SpinerDuration);
        txtPendingAmountBranch2=(TextView)v.findViewById(R.id.txtPendingAmountBranch2);
        txtPendingAmountBranch3=(TextView)v.findViewById(R.id.txtPendingAmountBranch3);

        // The order here fixes the spinner positions used by setSelection and onItemSelected.
        // The list outlives the view, so a view made anew fills it afresh.
        categories.clear();
        categories.add("Select");
        categories.add("APR-MAY");
        categories.add("JUN-JUL");
        categories.add("AUG-SEP");
        categories.add("OCT-NOV");
        categories.add("DEC-JAN");
        categories.add("FEB-MAR");

        ArrayAdapter dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, categories);

        // preselect the two-month fee installment that contains the current month
        CurrentMonth =  months[calendar.get(Calendar.MONTH)];
        if(CurrentMonth.equals("April") || CurrentMonth.equals("May")){
            ReportType="APR-MAY";
        }else if(CurrentMonth.equals("June") || CurrentMonth.equals("July")){
            ReportType="JUN-JUL";
        }else if(CurrentMonth.equals("August") || CurrentMonth.equals("September")){
            ReportType="AUG-SEP";
        }else if(CurrentMonth.equals("October") || CurrentMonth.equals("November")){
            ReportType="OCT-NOV";
        }else if(CurrentMonth.equals("December") || CurrentMonth.equals("January")){
            ReportType="DEC-JAN";
        }else if(CurrentMonth.equals("February") || CurrentMonth.equals("March")){
            ReportType="FEB-MAR";
        }
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        // attaching data adapter to spinner
        SpinnerDays.setAdapter(dataAdapter);
        // The six branches above cover all twelve month names, so ReportType is set here and
        // indexOf returns a position from 1 to 6, never the "Select" entry.
        SpinnerDays.setSelection(categories.indexOf(ReportType));

        // The parser must exist before any LoadPendingFeeJS runs, since the task uses this field
        // rather than making its own.
        jsonparser = new JsonParser();
        jobj = new JSONObject();


        // With no connection only a toast is shown; the spinner listener below repeats the same
        // check each time a choice is made.
        if(isOnline()){
            if(ReportType == "Select") {
                new LoadPendingFeeJS().execute("");
            }

        }else{
            Toast.makeText(getActivity().getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }

        // Picking position 0 shows a prompt instead of loading; any other position starts a new
        // fetch for that installment.
        SpinnerDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, e.g. position 3 gives
                // "AUG-SEP".
                ReportType=categories.get(position).toString();
                if(isOnline()){
                    if(ReportType == "Select") {
                        Toast.makeText(getActivity().getApplicationContext(),"Select Fee Installment",Toast.LENGTH_LONG).show();
                    }else{
                        new LoadPendingFeeJS().execute("");
                    }

                }else{
                    Toast.makeText(getActivity().getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each detail button passes a branch heading and the current ReportType to
        // ManagementPendingFee, so the detail screen shows whatever installment is selected at the
        // time of the click.
        btnFinanceDetails41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnline()){
                        Intent i = new Intent(getActivity().getApplicationContext(), ManagementPendingFee.class);
                        i.putExtra("Branch","Maplewood Academy (East Campus) Pending Fee Details");
                        i.putExtra("ReportType",ReportType);
                        startActivity(i);
                }else{
                    Toast.makeText(getActivity().getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
        btnPendingFinanceDetailsBranch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnline()){
                    Intent i = new Intent(getActivity().getApplicationContext(), ManagementPendingFee.class);
                    i.putExtra("Branch","Maplewood Academy (West Campus) Pending Fee Details");
                    i.putExtra("ReportType",ReportType);
                    startActivity(i);
                }else{
                    Toast.makeText(getActivity().getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
        btnPendingFinanceDetailsBranch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnline()){
                    Intent i = new Intent(getActivity().getApplicationContext(), ManagementPendingFee.class);
                    i.putExtra("Branch","Maplewood Academy,Block 9,Riverton Pending Fee Details");
                    i.putExtra("ReportType",ReportType);
                    startActivity(i);
                }else{
                    Toast.makeText(getActivity().getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });

        // The charts are looked up last and given a three-second vertical animation; their data
        // arrives only when a fetch completes.
        pieChart = (PieChart) v.findViewById(R.id.chart1);
        pieChart.animateY(3000);
        pieChartBranch2 = (PieChart) v.findViewById(R.id.chart2);
        pieChartBranch2.animateY(3000);
        pieChartBranch3 = (PieChart) v.findViewById(R.id.chart3);
        pieChartBranch3.animateY(3000);
        return  v;
    }

    /**
     * Returns true while the active network is connected or still connecting, and false when the
     * system reports no active network at all.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * The fetched text is kept in the resultedData field, and onPostExecute reads that field
     * rather than its parameter; both hold the same string.
     */
    private class LoadPendingFeeJS extends AsyncTask<String, String, String>
    {
        String resultedData=null;
        @Override
        protected String doInBackground(String... params) {
            try {
                // For the installment "AUG-SEP" this yields the base URL followed by
                // Classes.asmx/GetPendingFees?InstallmentMonth=AUG-SEP&Session= and the stored
                // key.
                String urlrequest = Weburl+"Classes.asmx/GetPendingFees?InstallmentMonth="+ReportType +"&Session="+Session;
                resultedData = jsonparser.getJSON(urlrequest);
            }
            catch(Exception ex){
                // This fallback text is not JSON, so the JSONArray parse in onPostExecute throws
                // and that catch shows the parse error as a toast.
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPreExecute(){
            // Runs on the main thread before doInBackground, so the progress area is visible for
            // the whole request.
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result)
        {
            try {
                // Hiding the progress views first means they disappear even when parsing below
                // throws.
                progressBarshow1.setVisibility(View.INVISIBLE);
                // The whole progress area is collapsed until the next request shows it again.
                progressBarLayout.setVisibility(View.GONE);
                // strip the XML wrapper the web service puts around the JSON payload
                String jsonText = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                jsonText = jsonText.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                jsonText = jsonText.replace("</string>"," ");
                // The payload must be a JSON array, and only its first object is read; the spaces
                // left by the replacements are skipped by the parser as whitespace.
                JSONArray resultedJson = new JSONArray(jsonText);

                // getString throws when a key is absent and Double.valueOf throws on non-numeric
                // text; either one ends the update early, leaving the views already set with the
                // new values.
                Double amount = Double.valueOf(resultedJson.getJSONObject(0).getString("PendingBranch1"));
                // The pattern groups thousands and drops the fraction, e.g. 1234567.6 becomes
                // "1,234,568".
                DecimalFormat formatter = new DecimalFormat("#,###");
                String formattedAmount = formatter.format(amount);
                txtPendingAmountBranch1.setText(formattedAmount);

                amount = Double.valueOf(resultedJson.getJSONObject(0).getString("CollectedBranch1Amount"));
                formattedAmount = formatter.format(amount);
                txtCollectedBranch1.setText(formattedAmount);

                amount = Double.valueOf(resultedJson.getJSONObject(0).getString("TargetBranch1"));
                formattedAmount = formatter.format(amount);
                txtTargetBranch1.setText(formattedAmount);

                amount = Double.valueOf(resultedJson.getJSONObject(0).getString("TargetBranch2"));
                formattedAmount = formatter.format(amount);
                txtTargetBranch2.setText(formattedAmount);

                amount = Double.valueOf(resultedJson.getJSONObject(0).getString("CollectedBranch2Amount"));
                formattedAmount = formatter.format(amount);
                txtCollectedBranch2.setText(formattedAmount);

                amount = Double.valueOf(resultedJson.getJSONObject(0).getString("PendingBranch2"));
                formattedAmount = formatter.format(amount);
                txtPendingAmountBranch2.setText(formattedAmount);

                amount = Double.valueOf(resultedJson.getJSONObject(0).getString("TargetBranch3"));
                formattedAmount = formatter.format(amount);
                txtTargetBranch3.setText(formattedAmount);

                amount = Double.valueOf(resultedJson.getJSONObject(0).getString("CollectedBranch3Amount"));
                formattedAmount = formatter.format(amount);
                txtCollectedBranch3.setText(formattedAmount);

                amount = Double.valueOf(resultedJson.getJSONObject(0).getString("PendingBranch3"));
                formattedAmount = formatter.format(amount);
                txtPendingAmountBranch3.setText(formattedAmount);

                //Branch1
                float PendingPercentagevalue = Float.parseFloat(resultedJson.getJSONObject(0).getString("PendingcycleBranch1"));
                float CollectedPercentagevalue = Float.parseFloat(resultedJson.getJSONObject(0).getString("CollectedBranch1"));

                pieChart.notifyDataSetChanged();
                pieChart.invalidate();
                ArrayList<Entry> yvalues = new ArrayList<>();
                // The second Entry argument is the x index, pairing the value at 0 with the
                // "Pending" label and the value at 1 with "Collected".
                yvalues.add(new Entry(PendingPercentagevalue, 0));
                yvalues.add(new Entry(CollectedPercentagevalue, 1));

                PieDataSet dataSet = new PieDataSet(yvalues,"");

                ArrayList<String> xVals = new ArrayList<>();
                xVals.add("Pending");
                xVals.add("Collected");

                // The labels list must have the same order and length as the entries, since each
                // slice takes its label by index.
                PieData data = new PieData(xVals, dataSet);
                dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
                dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
                dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
                data.setValueTextSize(8f);
                data.setValueTextColor(Color.DKGRAY);
                // PercentFormatter adds a percent sign to each slice's value as drawn, without
                // rescaling it.
                data.setValueFormatter(new PercentFormatter());
                pieChart.setDescription("");
                // Setting the data replaces whatever an earlier fetch placed in this chart.
                pieChart.setData(data);


                //Branch2
                float PendingPercentagevalueBranch2 = Float.parseFloat(resultedJson.getJSONObject(0).getString("PendingcycleBranch2"));
                float CollectedPercentagevalueBranch2 = Float.parseFloat(resultedJson.getJSONObject(0).getString("CollectedcycleBranch2"));

                pieChartBranch2.notifyDataSetChanged();
                pieChartBranch2.invalidate();
                ArrayList<Entry> yvalues2 = new ArrayList<>();
                yvalues2.add(new Entry(PendingPercentagevalueBranch2, 0));
                yvalues2.add(new Entry(CollectedPercentagevalueBranch2, 1));

                PieDataSet dataSet2 = new PieDataSet(yvalues2,"");

                ArrayList<String> xVals2 = new ArrayList<>();
                xVals2.add("Pending");
                xVals2.add("Collected");

                PieData data2 = new PieData(xVals2, dataSet2);
                dataSet2.setColors(ColorTemplate.COLORFUL_COLORS);
                dataSet2.setColors(ColorTemplate.VORDIPLOM_COLORS);
                dataSet2.setColors(ColorTemplate.JOYFUL_COLORS);
                data2.setValueTextSize(8f);
                data2.setValueTextColor(Color.DKGRAY);
                data2.setValueFormatter(new PercentFormatter());
                pieChartBranch2.setDescription("");
                pieChartBranch2.setData(data2);

                //Branch3
                float PendingPercentagevalueBranch3 = Float.parseFloat(resultedJson.getJSONObject(0).getString("PendingcycleBranch3"));
                float CollectedPercentagevalueBranch3 = Float.parseFloat(resultedJson.getJSONObject(0).getString("CollectedcycleBranch3"));

                pieChartBranch3.notifyDataSetChanged();
                pieChartBranch3.invalidate();
                ArrayList<Entry> yvalues3 = new ArrayList<>();
                yvalues3.add(new Entry(PendingPercentagevalueBranch3, 0));
                yvalues3.add(new Entry(CollectedPercentagevalueBranch3, 1));

                PieDataSet dataSet3 = new PieDataSet(yvalues3,"");

                ArrayList<String> xVals3 = new ArrayList<>();
                xVals3.add("Pending");
                xVals3.add("Collected");

                PieData data3 = new PieData(xVals3, dataSet3);
                dataSet3.setColors(ColorTemplate.COLORFUL_COLORS);
                dataSet3.setColors(ColorTemplate.VORDIPLOM_COLORS);
                dataSet3.setColors(ColorTemplate.JOYFUL_COLORS);
                data3.setValueTextSize(8f);
                data3.setValueTextColor(Color.DKGRAY);
                data3.setValueFormatter(new PercentFormatter());
                pieChartBranch3.setDescription("");
                pieChartBranch3.setData(data3);
            }
            catch(Exception ex){
                // Any parse, key or number error ends up here and is shown as a long toast using
                // the application context.
                Toast.makeText(global,ex.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
    }
}
