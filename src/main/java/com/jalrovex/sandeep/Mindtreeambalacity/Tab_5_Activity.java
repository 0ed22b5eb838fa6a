/*
 * Shows a fee-collection dashboard for three branches over a two-month installment period. For
 * each branch it shows target, collected and pending amounts as text, plus a
 * pending-versus-collected pie chart. When the view is built, the current calendar month picks the
 * default period in the spinner. Choosing a spinner entry stores it in ReportType and, when a
 * network is up, starts LoadPendingFeeWholeYearJS. That task builds the request URL from the web
 * service base URL, the period and the session key, and fetches it off the UI thread. It then
 * unwraps the XML-wrapped JSON and fills the nine text views and three charts, while the three
 * detail buttons pass the same ReportType, with a branch title, to ManagementPendingFee.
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
 * ReportType is the one piece of state shared by the spinner listener, the background load and the
 * three detail buttons, so each of them reads whatever period was chosen last.
 */
public class Tab_5_Activity extends Fragment {
    TextView txtTargetBranch1;
    TextView txtTargetBranch2;
    TextView txtTargetBranch3;
    TextView txtCollectedBranch1;
    TextView txtCollectedBranch2;
    TextView txtCollectedBranch3;
    TextView txtPendingAmountBranch1;
    TextView txtPendingAmountBranch2;
    TextView txtPendingAmountBranch3;
    PieChart pieChart;
    PieChart pieChartBranch2;
    PieChart pieChartBranch3;
    Button btnFinanceDetails41;
    Button btnPendingFinanceDetailsBranch2;
    Button btnPendingFinanceDetailsBranch3;
    JSONObject jobj;
    JsonParser jsonparser;
    /**
     * Starts null and is set in onCreateView to one of the six period labels; after that only the
     * spinner listener changes it.
     */
    String ReportType = null;
    public static final String MyPREFERENCES = "MyPrefs";
    ProgressBar progressBarshow1;
    String CurrentMonth = null;
    LinearLayout progressBarLayout;
    /**
     * Raw list of spinner labels: index 0 is the placeholder and indexes 1 to 6 are the periods,
     * so a spinner position indexes straight into it.
     */
    List categories = new ArrayList();
    Spinner SpinnerDays;
    /**
     * The request path is appended to this with no separator, so the value has to carry its own
     * trailing slash.
     */
    String Weburl = null;
    /**
     * Session key read from shared preferences, or null if none is stored; it is sent as the
     * Session query parameter.
     */
    String Session = null;
    AppController global;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_tab_5_, container, false);

        Calendar calendar = Calendar.getInstance();
        String[] months = {
                "January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"
        };

        // The application object must be an AppController, or this cast throws.
        global=(AppController)this.getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        SharedPreferences settings = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        Session= settings.getString("SessionKey",null);

        progressBarLayout=(LinearLayout)rootView.findViewById(R.id.progressBarLinLayout);
        progressBarshow1=(ProgressBar)rootView.findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xff0066ff,PorterDuff.Mode.MULTIPLY);
        txtPendingAmountBranch1=(TextView) rootView.findViewById(R.id.txtPendingAmountBranch1);
        txtTargetBranch1=(TextView) rootView.findViewById(R.id.txtTargetBranch1);
        txtCollectedBranch1=(TextView) rootView.findViewById(R.id.txtCollectedBranch1);
        txtTargetBranch2=(TextView) rootView.findViewById(R.id.txtTargetBranch2);
        txtCollectedBranch2=(TextView) rootView.findViewById(R.id.txtCollectedBranch2);
        txtTargetBranch3=(TextView) rootView.findViewById(R.id.txtTargetBranch3);
        txtCollectedBranch3=(TextView) rootView.findViewById(R.id.txtCollectedBranch3);
        btnFinanceDetails41=(Button) rootView.findViewById(R.id.btnFinanceDetails41);
        btnPendingFinanceDetailsBranch2=(Button) rootView.findViewById(R.id.btnFinanceDetails41Branch2);
        btnPendingFinanceDetailsBranch3=(Button) rootView.findViewById(R.id.btnFinanceDetails41Branch3);
        SpinnerDays = (Spinner) rootView.findViewById(R.id.SpinerDuration);
        txtPendingAmountBranch2=(TextView) rootView.findViewById(R.id.txtPendingAmountBranch2);
        txtPendingAmountBranch3=(TextView) rootView.findViewById(R.id.txtPendingAmountBranch3);
        // The list outlives the view, so a view made anew fills it afresh.
        categories.clear();
        // The placeholder at index 0 keeps positions 1 to 6 aligned with the periods; the listener
        // treats it as no choice and only shows a prompt.
        categories.add("Select");
        categories.add("APR-MAY");
        categories.add("JUN-JUL");
        categories.add("AUG-SEP");
        categories.add("OCT-NOV");
        categories.add("DEC-JAN");
        categories.add("FEB-MAR");

        // Backed by categories itself, so the spinner shows the list exactly as filled above.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.spinner_item, categories);
        // Calendar.MONTH is zero-based like the array, so in March it returns 2, which gives
        // "March".
        CurrentMonth=months[calendar.get(Calendar.MONTH)];

        // Maps each month to the two-month period that contains it. All twelve months are covered,
        // so ReportType always leaves this chain with a value. December pairs with the following
        // January, so in January the default is DEC-JAN.
        if (CurrentMonth.equals("April") || CurrentMonth.equals("May")) {
            ReportType = "APR-MAY";
        }else if (CurrentMonth.equals("June") || CurrentMonth.equals("July")) {
            ReportType = "JUN-JUL";
        }else if (CurrentMonth.equals("August") || CurrentMonth.equals("September")) {
            ReportType = "AUG-SEP";

        }else if (CurrentMonth.equals("October") || CurrentMonth.equals("November")) {
            ReportType = "OCT-NOV";
        }else if (CurrentMonth.equals("December") || CurrentMonth.equals("January")) {
            ReportType = "DEC-JAN";
        }else if (CurrentMonth.equals("February") || CurrentMonth.equals("March")) {
            ReportType = "FEB-MAR";
        }

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);

        // attaching data adapter to spinner
        SpinnerDays.setAdapter(dataAdapter);
        // indexOf finds the period's position, for example 6 for FEB-MAR. The spinner reports this
        // selection to the listener set below once it is laid out, and that is how the first load
        // starts.
        SpinnerDays.setSelection(categories.indexOf(ReportType));
        // Parser used by every background load; it must exist before the first task runs.
        jsonparser = new JsonParser();
        jobj = new JSONObject();

        // Offline, only a toast is shown here; the spinner is still wired up, so a later choice
        // can try again.
        if (isOnline()) {
            if (ReportType == "Select") {
                new LoadPendingFeeWholeYearJS().execute("");
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        SpinnerDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                ReportType = categories.get(position).toString();

                if (isOnline()) {
                    if (ReportType == "Select") {
                        Toast.makeText(getActivity().getApplicationContext(), "Select Fee Installment", Toast.LENGTH_LONG).show();
                    } else {
                        // A new task is made for each choice, since an AsyncTask instance can be
                        // executed only once.
                        new LoadPendingFeeWholeYearJS().execute("");
                    }
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Opens the detail screen for branch 1 with a display title and the current ReportType;
        // the two listeners below differ only in the title they pass.
        btnFinanceDetails41.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {

                                                       if (isOnline()) {
                                                           Intent pendingFeeDetails = new Intent(getActivity().getApplicationContext(), ManagementPendingFee.class);
                                                           pendingFeeDetails.putExtra("Branch", "Maplewood Academy (East Campus) Pending Fee Details(YTD)");
                                                           pendingFeeDetails.putExtra("ReportType", ReportType);
                                                           startActivity(pendingFeeDetails);
                                                       } else {
                                                           Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                                       }
                                                   }
                                               }
        );
        btnPendingFinanceDetailsBranch2.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {

                                                       if (isOnline()) {
                                                           Intent pendingFeeDetailsBranch2 = new Intent(getActivity().getApplicationContext(), ManagementPendingFee.class);
                                                           pendingFeeDetailsBranch2.putExtra("Branch", "Maplewood Academy (West Campus) Pending Fee Details(YTD)");
                                                           pendingFeeDetailsBranch2.putExtra("ReportType", ReportType);
                                                           startActivity(pendingFeeDetailsBranch2);
                                                       } else {
                                                           Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                                       }
                                                   }
                                               }
        );
        btnPendingFinanceDetailsBranch3.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {

                                                           if (isOnline()) {
                                                               Intent pendingFeeDetailsBranch3 = new Intent(getActivity().getApplicationContext(), ManagementPendingFee.class);
                                                               pendingFeeDetailsBranch3.putExtra("Branch", "Maplewood Academy,Block 9,Riverton Pending Fee Details(YTD)");
                                                               pendingFeeDetailsBranch3.putExtra("ReportType", ReportType);
                                                               startActivity(pendingFeeDetailsBranch3);
                                                           } else {
                                                               Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                                                           }
                                                       }
                                                   }
        );

        //Pie Chart Branch 1
        pieChart = (PieChart)rootView.findViewById(R.id.chart1);
        // animateY takes milliseconds, so each chart animates over three seconds.
        pieChart.animateY(3000);

        pieChartBranch2 = (PieChart)rootView.findViewById(R.id.chart2);
        pieChartBranch2.animateY(3000);
        pieChartBranch3 = (PieChart)rootView.findViewById(R.id.chart3);
        pieChartBranch3.animateY(3000);

        return rootView;

    }

    /**
     * Looks only at the active network: a null result, as when there is no network, gives false,
     * while a link that is still connecting already counts as online.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the period's figures on a worker thread and renders them on the UI thread. It reads
     * ReportType, Session and Weburl from the fragment at the moment doInBackground runs.
     */
    private class LoadPendingFeeWholeYearJS extends AsyncTask<String, String, String> {
        /**
         * Holds the raw response or the error text; onPostExecute reads this field rather than its
         * result argument, which carries the same value.
         */
        String resultedData=null;
        @Override
        protected String doInBackground(String... args) {
        try {

            // For example, with ReportType AUG-SEP the query becomes
            // InstallmentMonth=AUG-SEP&Session= followed by the key. The period labels hold only
            // letters and a hyphen, so they go in unencoded.
            String url = Weburl+"Classes.asmx/GetPendingFeesWholeYear?InstallmentMonth=" + ReportType+"&Session="+Session;
            resultedData = jsonparser.getJSON(url);

        } catch (Exception e) {
            // This text is not JSON, so parsing in onPostExecute throws and the catch there shows
            // that exception's message.
            resultedData = "There's an error, that's all I know right now.. :(";
        }
            return resultedData;
    }
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the progress views are visible while the
        // request is in flight.
        progressBarLayout.setVisibility(View.VISIBLE);
        progressBarshow1.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onPostExecute(String result) {
        try {
            progressBarshow1.setVisibility(View.INVISIBLE);
            progressBarLayout.setVisibility(View.GONE);
            // The service returns its JSON inside an XML declaration and a string element. Each
            // piece is replaced by a space, which the JSON parser skips as whitespace.
            String formattedString = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
            formattedString = formattedString.replace("<string xmlns=\"http://tempuri.org/\">", " ");
            formattedString = formattedString.replace("</string>", " ");
            // Getting JSON Array
            JSONArray intcollectdetails = new JSONArray(formattedString);
            //Branch 1
            Double amount = Double.valueOf(intcollectdetails.getJSONObject(0).getString("PendingBranch1"));
            // Groups thousands and drops the fraction with half-even rounding: 1234567.89 becomes
            // 1,234,568 where the default locale groups with commas.
            DecimalFormat df = new DecimalFormat("#,###");
            String formattedAmount = df.format(amount);

            // Each view is written as soon as its value is parsed. If a later key is missing or
            // not numeric, the views set so far keep their new values and the rest keep their old
            // ones.
            txtPendingAmountBranch1.setText(formattedAmount);

            amount = Double.valueOf(intcollectdetails.getJSONObject(0).getString("CollectedBranch1Amount"));
            formattedAmount = df.format(amount);
            txtCollectedBranch1.setText(formattedAmount);
            amount = Double.valueOf(intcollectdetails.getJSONObject(0).getString("TargetBranch1"));
            formattedAmount = df.format(amount);
            txtTargetBranch1.setText(formattedAmount);
            //Branch 2
            amount = Double.valueOf(intcollectdetails.getJSONObject(0).getString("TargetBranch2"));
            formattedAmount = df.format(amount);
            txtTargetBranch2.setText(formattedAmount);
            amount = Double.valueOf(intcollectdetails.getJSONObject(0).getString("CollectedBranch2Amount"));
            formattedAmount = df.format(amount);
            txtCollectedBranch2.setText(formattedAmount);
            amount = Double.valueOf(intcollectdetails.getJSONObject(0).getString("PendingBranch2"));
            formattedAmount = df.format(amount);
            txtPendingAmountBranch2.setText(formattedAmount);
            //Branch 3
            amount = Double.valueOf(intcollectdetails.getJSONObject(0).getString("TargetBranch3"));
            formattedAmount = df.format(amount);
            txtTargetBranch3.setText(formattedAmount);
            amount = Double.valueOf(intcollectdetails.getJSONObject(0).getString("CollectedBranch3Amount"));
            formattedAmount = df.format(amount);
            txtCollectedBranch3.setText(formattedAmount);
            amount = Double.valueOf(intcollectdetails.getJSONObject(0).getString("PendingBranch3"));
            formattedAmount = df.format(amount);
            txtPendingAmountBranch3.setText(formattedAmount);

            // The chart slices come from separate cycle keys, not from the amounts shown above,
            // and go in unformatted as floats.
            float amountpending = Float.parseFloat(intcollectdetails.getJSONObject(0).getString("PendingcycleBranch1"));
            float amountpaid = Float.parseFloat(intcollectdetails.getJSONObject(0).getString("CollectedBranch1"));

            pieChart.notifyDataSetChanged();
            pieChart.invalidate();
            ArrayList<Entry> entries = new ArrayList<>();
            // The x indexes 0 and 1 line up with the labels list built below, so slice 0 is
            // Pending and slice 1 is Collected.
            entries.add(new Entry(amountpending, 0));
            entries.add(new Entry(amountpaid, 1));

            PieDataSet dataset = new PieDataSet(entries, "");


            ArrayList<String> labels = new ArrayList<String>();
            labels.add("Pending");
            labels.add("Collected");

            // PieData here takes the labels list together with the data set.
            PieData data = new PieData(labels, dataset);

            dataset.setColors(ColorTemplate.COLORFUL_COLORS);
            dataset.setColors(ColorTemplate.VORDIPLOM_COLORS);
            dataset.setColors(ColorTemplate.JOYFUL_COLORS);
            data.setValueTextSize(8f);
            data.setValueTextColor(Color.DKGRAY);

            data.setValueFormatter(new PercentFormatter());

            pieChart.setDescription("");
            // setData replaces the chart's earlier data, so a result for a new period swaps the
            // slices entirely.
            pieChart.setData(data);

            //Pie Chart Branch 2;

            amountpending = Float.parseFloat(intcollectdetails.getJSONObject(0).getString("PendingcycleBranch2"));
            // Branches 2 and 3 read a CollectedcycleBranchN key for the collected slice, while
            // branch 1 reads CollectedBranch1.
            amountpaid = Float.parseFloat(intcollectdetails.getJSONObject(0).getString("CollectedcycleBranch2"));

            pieChartBranch2.notifyDataSetChanged();
            pieChartBranch2.invalidate();
            ArrayList<Entry> entriesBranch2 = new ArrayList<>();
            entriesBranch2.add(new Entry(amountpending, 0));
            entriesBranch2.add(new Entry(amountpaid, 1));

            PieDataSet datasetBranch2 = new PieDataSet(entriesBranch2, "");
            ArrayList<String> labelsBranch2 = new ArrayList<String>();
            labelsBranch2.add("Pending");
            labelsBranch2.add("Collected");

            PieData dataBranch2 = new PieData(labelsBranch2, datasetBranch2);

            datasetBranch2.setColors(ColorTemplate.COLORFUL_COLORS);
            datasetBranch2.setColors(ColorTemplate.VORDIPLOM_COLORS);
            datasetBranch2.setColors(ColorTemplate.JOYFUL_COLORS);
            dataBranch2.setValueTextSize(8f);
            dataBranch2.setValueTextColor(Color.DKGRAY);
            dataBranch2.setValueFormatter(new PercentFormatter());

            pieChartBranch2.setDescription("");
            pieChartBranch2.setData(dataBranch2);

            //Pie Chart Branch 3

            amountpending = Float.parseFloat(intcollectdetails.getJSONObject(0).getString("PendingcycleBranch3"));
            amountpaid = Float.parseFloat(intcollectdetails.getJSONObject(0).getString("CollectedcycleBranch3"));

            pieChartBranch3.notifyDataSetChanged();
            pieChartBranch3.invalidate();
            ArrayList<Entry> entriesBranch3 = new ArrayList<>();
            entriesBranch3.add(new Entry(amountpending, 0));
            entriesBranch3.add(new Entry(amountpaid, 1));

            PieDataSet datasetBranch3 = new PieDataSet(entriesBranch3, "");

            ArrayList<String> labelsBranch3 = new ArrayList<String>();
            labelsBranch3.add("Pending");
            labelsBranch3.add("Collected");

            PieData dataBranch3 = new PieData(labelsBranch3, datasetBranch3);

            datasetBranch3.setColors(ColorTemplate.COLORFUL_COLORS);
            datasetBranch3.setColors(ColorTemplate.VORDIPLOM_COLORS);
            datasetBranch3.setColors(ColorTemplate.JOYFUL_COLORS);
            dataBranch3.setValueTextSize(8f);
            dataBranch3.setValueTextColor(Color.DKGRAY);
            dataBranch3.setValueFormatter(new PercentFormatter());

            pieChartBranch3.setDescription("");
            pieChartBranch3.setData(dataBranch3);

        } catch (Exception e) {
            // Shown through the application object with the exception's own text. That might be
            // the JSON parse error after a failed request, or a NumberFormatException message for
            // a non-numeric amount.
            Toast.makeText(global, e.getMessage(), Toast.LENGTH_LONG).show();
         }
      }
    }

}
