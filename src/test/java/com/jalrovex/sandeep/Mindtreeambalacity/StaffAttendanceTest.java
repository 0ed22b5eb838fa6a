/*
 * Checks the staff attendance tab: each branch's total, present and absent staff, and that each
 * branch button opens the staff list screen with its own method and the branch as heading. Branch
 * 1's expected rows come from the service's own answer, and the name and full day leave texts must
 * be coloured by status.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StaffAttendanceTest extends WithSchoolService {

    @Test
    public void summaryShowsEachBranchsTotalPresentAndAbsentStaff() throws Exception {
        View tab = tab(launch(), Tab_2_Activity.class).getView();

        // Today: one present, one on half day leave (present) and one on full day leave per branch.
        assertEquals("3 2 1", String.join(" ", text(tab, R.id.txtTotalstaff), text(tab, R.id.txtTotalPresentStaff), text(tab, R.id.txtAbsentStaff)));
        // In every branch the total is present plus absent: 3 = 2 + 1.
        assertEquals("3 2 1", String.join(" ", text(tab, R.id.txtTotalstaffBranch2), text(tab, R.id.txtTotalPresentStaffBranch2), text(tab, R.id.txtAbsentStaffBranch2)));
        assertEquals("3 2 1", String.join(" ", text(tab, R.id.txtTotalstaffBranch3), text(tab, R.id.txtTotalPresentStaffBranch3), text(tab, R.id.txtAbsentStaffBranch3)));
    }

    @Test
    public void eachBranchButtonListsItsStaffColouredByTodaysStatus() throws Exception {
        Tab_2_Activity tab = tab(launch(), Tab_2_Activity.class);
        int[] buttons = {R.id.btnAttendanceDetailsStaff, R.id.btnAttendanceDetailsStaffBranch2, R.id.btnAttendanceDetailsStaffBranch3};
        String[] methods = {"GetStaffAttendanceDetails?", "GetStaffAttendanceDetailsBranch2?", "GetStaffAttendanceDetailsBranch3?"};
        // Fetched once with the session as the text null, this answer supplies branch 1's expected
        // rows; branches 2 and 3 are checked only for heading and URL.
        JSONArray staff = answer("GetStaffAttendanceDetails?session=null");
        // Today's status: present (black), half day leave (purple), full day leave (red).
        int[] colours = {Color.BLACK, Color.parseColor("#8D29e1"), Color.RED};
        for (int i = 0; i < 3; i++) {
            Intent intent = press(tab, buttons[i]);
            StaffAttendanceDetails details = open(StaffAttendanceDetails.class, intent);
            assertEquals(intent.getStringExtra("Branch"), details.txtHeading.getText().toString());
            // The ? after each method name keeps branch 1's pattern from matching a Branch2 or
            // Branch3 URL.
            assertTrue(details.WebserviceUrl, details.WebserviceUrl.contains("/" + methods[i]));
            if (i == 0) {
                assertEquals(3, details.list.getAdapter().getCount());
                for (int r = 0; r < 3; r++) {
                    JSONObject member = staff.getJSONObject(r);
                    // The list reuses the class list's view ids: txtClass holds the name,
                    // txtAbsent the half day count and txtLeave the full day leave count.
                    assertEquals(String.join(" | ", member.getString("name"), member.getString("Total"), member.getString("Present"),
                                    member.getString("HalfDay"), member.getString("FulldayLeave")),
                            row(details.list, r, R.id.txtClass, R.id.txtTotal, R.id.txtPresent, R.id.txtAbsent, R.id.txtLeave));
                    // A null convertView makes getView build a fresh row, so its colours come from
                    // this member alone and not from a recycled row.
                    View row = details.list.getAdapter().getView(r, null, details.list);
                    // Row r is expected in colours[r], so the answer must list the present, half
                    // day and full day members in that order.
                    assertEquals(colours[r], ((TextView) row.findViewById(R.id.txtClass)).getCurrentTextColor());
                    assertEquals(colours[r], ((TextView) row.findViewById(R.id.txtLeave)).getCurrentTextColor());
                }
            }
        }
    }
}
