/*
 * Checks the installment tab and the year-to-date tab against the school service.
 * currentInstallment names the installment the tabs preselect, and figures reads one branch's
 * target, collected and pending texts. openEachBranch presses all three branch buttons and checks
 * each opened list's heading and URL. Installment figures are fixed strings, while the
 * year-to-date checks fetch the service's own answer through answer and compare the screens with
 * it.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PendingFeeTest extends WithSchoolService {
    private static final int[] BUTTONS = {R.id.btnFinanceDetails41, R.id.btnFinanceDetails41Branch2, R.id.btnFinanceDetails41Branch3};

    /** The installment that holds this month, as the session pairs the months from April. */
    private static String currentInstallment() {
        // Indexed by Calendar.MONTH, 0 for January: January maps to DEC-JAN, the pairs follow on
        // from February, and December at index 11 joins DEC-JAN again; a run in May, index 4,
        // gives APR-MAY.
        String[] byMonth = {"DEC-JAN", "FEB-MAR", "FEB-MAR", "APR-MAY", "APR-MAY", "JUN-JUL", "JUN-JUL",
                "AUG-SEP", "AUG-SEP", "OCT-NOV", "OCT-NOV", "DEC-JAN"};
        return byMonth[Calendar.getInstance().get(Calendar.MONTH)];
    }

    /** Target, collected and pending of one branch, as the tab shows them. */
    private static String figures(View tab, int branch) {
        int[][] ids = {{R.id.txtTargetBranch1, R.id.txtCollectedBranch1, R.id.txtPendingAmountBranch1},
                {R.id.txtTargetBranch2, R.id.txtCollectedBranch2, R.id.txtPendingAmountBranch2},
                {R.id.txtTargetBranch3, R.id.txtCollectedBranch3, R.id.txtPendingAmountBranch3}};
        // branch counts from 1, so branch 2 reads row 1 of ids; 0 or a value above 3 throws an
        // array index exception.
        int[] of = ids[branch - 1];
        return String.join(" ", text(tab, of[0]), text(tab, of[1]), text(tab, of[2]));
    }

    /** Presses the three branch buttons; each opens the pending list with its own method; returns branch 1's screen. */
    private static ManagementPendingFee openEachBranch(Fragment tab, String suffix) throws Exception {
        String[] methods = {"GetPendingFeesDetails", "GetPendingFeesDetailsBranch2", "GetPendingFeesDetailsBranch3"};
        ManagementPendingFee first = null;
        for (int i = 0; i < 3; i++) {
            Intent intent = press(tab, BUTTONS[i]);
            ManagementPendingFee details = open(ManagementPendingFee.class, intent);
            assertEquals(intent.getStringExtra("Branch"), details.txtHeading.getText().toString());
            // The method plus its suffix, for example GetPendingFeesDetailsBranch2WholeYear, must
            // be followed by the installment and then &, so the installment value has to end
            // exactly there.
            assertTrue(details.WebserviceUrl, details.WebserviceUrl.contains(
                    "/" + methods[i] + suffix + "?InstallmentMonth=" + currentInstallment() + "&"));
            // Only branch 1's screen is returned for the row checks; branches 2 and 3 are checked
            // for heading and URL alone.
            first = first == null ? details : first;
        }
        return first;
    }

    @Test
    public void installmentTabShowsEachBranchsTargetCollectedAndPending() throws Exception {
        View tab = tab(launch(), Tab_4_Activity.class).getView();

        // Each student's fee for one installment, less the receipts for the current one.
        assertEquals("22,500 11,500 11,000", figures(tab, 1));
        // Pending is target less collected in each branch: 19,800 - 9,800 = 10,000 and 24,600 -
        // 12,200 = 12,400.
        assertEquals("19,800 9,800 10,000", figures(tab, 2));
        assertEquals("24,600 12,200 12,400", figures(tab, 3));
    }

    @Test
    public void installmentButtonsListTheStudentsWithFeePending() throws Exception {
        ManagementPendingFee details = openEachBranch(tab(launch(), Tab_4_Activity.class), "");

        int[] columns = {R.id.txtStudentName, R.id.txtAdmissionNo, R.id.txtClass, R.id.txtTotal};
        assertEquals(4, details.list.getAdapter().getCount());
        assertEquals("Kabir Singh | A103 | Nursery | 3000", row(details.list, 0, columns));
        assertEquals("Meera Joshi | A104 | Nursery | 3000", row(details.list, 1, columns));
        assertEquals("Sara Malik | A112 | Class 1 | 1500", row(details.list, 2, columns));
        assertEquals("Vivaan Rao | A113 | Class 1 | 3500", row(details.list, 3, columns));
    }

    @Test
    public void yearToDateTabShowsEachBranchsFiguresFromApril() throws Exception {
        View tab = tab(launch(), Tab_5_Activity.class).getView();

        // The summary is requested directly with the session as the text null, and DecimalFormat
        // #,### turns a value such as 22500.0 into 22,500 to match the tab's texts.
        JSONObject year = answer("GetPendingFeesWholeYear?InstallmentMonth=" + currentInstallment() + "&Session=null").getJSONObject(0);
        DecimalFormat amount = new DecimalFormat("#,###");
        for (int b = 1; b <= 3; b++) {
            assertEquals(String.join(" ", amount.format(year.getDouble("TargetBranch" + b)),
                    amount.format(year.getDouble("CollectedBranch" + b + "Amount")), amount.format(year.getDouble("PendingBranch" + b))),
                    figures(tab, b));
        }
    }

    @Test
    public void yearToDateButtonsListTheStudentsWithFeePending() throws Exception {
        ManagementPendingFee details = openEachBranch(tab(launch(), Tab_5_Activity.class), "WholeYear");

        // This request spells the parameter session in lower case, where the summary request uses
        // Session.
        JSONArray students = answer("GetPendingFeesDetailsWholeYear?InstallmentMonth=" + currentInstallment() + "&session=null");
        // Every student in the answer must appear as one row, in the answer's order, with name,
        // admission number, class and pending amount.
        assertEquals(students.length(), details.list.getAdapter().getCount());
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            assertEquals(String.join(" | ", s.getString("StudentName"), s.getString("AdmissionNo"), s.getString("Class"), s.getString("PendingAmount")),
                    row(details.list, i, R.id.txtStudentName, R.id.txtAdmissionNo, R.id.txtClass, R.id.txtTotal));
        }
    }

    @Test
    public void bothTabsPreselectTheCurrentInstallmentAndAskForOneOnSelect() throws Exception {
        MainActivity main = launch();
        // Both tabs use the spinner id SpinerDuration, so one loop checks them both.
        for (Fragment tab : new Fragment[] {tab(main, Tab_4_Activity.class), tab(main, Tab_5_Activity.class)}) {
            Spinner installments = (Spinner) tab.getView().findViewById(R.id.SpinerDuration);
            assertEquals(currentInstallment(), installments.getSelectedItem());

            // Index 0 is the Select prompt, and choosing it must produce a toast.
            installments.setSelection(0);
            settle();
            assertEquals("Select Fee Installment", ShadowToast.getTextOfLatestToast());

            // A view made anew lists each installment once and keeps the choice.
            installments = (Spinner) recreateView(tab).findViewById(R.id.SpinerDuration);
            // The seven entries are the Select prompt and the six installments of
            // currentInstallment, and Select, picked above, stays chosen.
            assertEquals(7, installments.getCount());
            assertEquals("Select", installments.getSelectedItem());
        }
    }
}
