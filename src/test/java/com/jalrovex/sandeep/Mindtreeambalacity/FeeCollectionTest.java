/*
 * Checks the fee collection tab against the school service. It checks each branch's total, online
 * and offline figures for today, and the report type each period label sends, with last week's
 * figures for branch 1. It also checks that each branch button opens the class list screen with
 * its own method and the chosen period.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

public class FeeCollectionTest extends WithSchoolService {

    /**
     * Joins a branch's total, online and offline texts with spaces; in each expected line the
     * total is online plus offline, for example 3200 = 0 + 3200.
     */
    private static String figures(View tab, int total, int online, int offline) {
        return String.join(" ", text(tab, total), text(tab, online), text(tab, offline));
    }

    @Test
    public void summaryShowsTodaysTotalOnlineAndOfflineCollectionPerBranch() throws Exception {
        View tab = tab(launch(), Tab_3_Activity.class).getView();

        assertEquals("3000 3000 0", figures(tab, R.id.txtTotalCollectedAmount41, R.id.txtOnlineCollected41, R.id.txtofflineCollected41));
        assertEquals("3200 0 3200", figures(tab, R.id.txtTotalCollectedAmount41Branch2, R.id.txtOnlineCollected41Branch2, R.id.txtofflineCollected41Branch2));
        assertEquals("0 0 0", figures(tab, R.id.txtTotalCollectedAmount41Branch3, R.id.txtOnlineCollected41Branch3, R.id.txtofflineCollected41Branch3));
    }

    @Test
    public void eachPeriodLabelSendsItsReportType() throws Exception {
        Tab_3_Activity tab = tab(launch(), Tab_3_Activity.class);
        Spinner periods = (Spinner) tab.getView().findViewById(R.id.SpinerDuration);
        String[] sent = {"1day", "1week", "15Days", "1Month", "3Month", "6Month", "9Month", "Overall"};
        // Walking from the last label back to the first reaches index 0 last, after other choices,
        // instead of first while it is already the selection.
        for (int i = sent.length - 1; i >= 0; i--) {
            periods.setSelection(i);
            settle();
            assertEquals(periods.getItemAtPosition(i).toString(), sent[i], tab.ReportDuration);
            if (i == 1) {
                // The last 7 days hold one online and one offline receipt of branch 1.
                assertEquals("6000 3000 3000", figures(tab.getView(), R.id.txtTotalCollectedAmount41, R.id.txtOnlineCollected41, R.id.txtofflineCollected41));
            }
        }
        // A view made anew lists each period once.
        assertEquals(sent.length, ((Spinner) recreateView(tab).findViewById(R.id.SpinerDuration)).getCount());
    }

    @Test
    public void eachBranchButtonListsItsClassesCollectionForThePeriod() throws Exception {
        Tab_3_Activity tab = tab(launch(), Tab_3_Activity.class);
        int[] buttons = {R.id.btnFinanceDetails41, R.id.btnFinanceDetails41Branch2, R.id.btnFinanceDetails41Branch3};
        String[] methods = {"GetFinanceDetailsForApp?", "GetFinanceDetailsForAppBranch2?", "GetFinanceDetailsForAppBranch3?"};
        for (int i = 0; i < 3; i++) {
            // The expected heading is built from the started intent's Branch extra plus the
            // period, so branch names are not written into the test.
            Intent intent = press(tab, buttons[i]);
            ManagementFeeDetails details = open(ManagementFeeDetails.class, intent);
            assertEquals(intent.getStringExtra("Branch") + "-1day", details.txtHeading.getText().toString());
            // No period was chosen in this test, so each URL must carry the default report type
            // 1day.
            assertTrue(details.WebserviceUrl, details.WebserviceUrl.contains("/" + methods[i] + "ReportType=1day"));
            if (i == 0) {
                assertEquals(2, details.list.getAdapter().getCount());
                assertEquals("Nursery | 3000", row(details.list, 0, R.id.txtClass, R.id.txtTotal));
                assertEquals("Class 1 | 0", row(details.list, 1, R.id.txtClass, R.id.txtTotal));
            }
        }
    }
}
