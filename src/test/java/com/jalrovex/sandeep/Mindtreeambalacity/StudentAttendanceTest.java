/*
 * Checks the student attendance tab: each branch's student, present, absent and unmarked-class
 * figures. It also checks that each branch button opens the class list screen with its own method
 * and the branch as heading. Branch 2's list is checked row by row, and every opened screen must
 * finish when its home item is pressed.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;

public class StudentAttendanceTest extends WithSchoolService {

    @Test
    public void summaryShowsEachBranchsActivePresentAbsentAndUnmarkedClasses() throws Exception {
        View tab = tab(launch(), Tab_1_Activity.class).getView();

        assertEquals("7 4 2 0 Classes", String.join(" ", text(tab, R.id.txtStudents), text(tab, R.id.txtTotalPresent),
                text(tab, R.id.txtTotalAbsent), text(tab, R.id.txtAttendancePending)));
        // Branch 2's 1 Classes is the one unmarked class: the Class 2 row that shows 0 present, 0
        // absent and 0 leave in its list.
        assertEquals("6 2 1 1 Classes", String.join(" ", text(tab, R.id.txtStudentsBranch2), text(tab, R.id.txtTotalPresentBranch2),
                text(tab, R.id.txtTotalAbsentBranch2), text(tab, R.id.txtAttendancePendingBranch2)));
        assertEquals("6 4 1 0 Classes", String.join(" ", text(tab, R.id.txtStudentsBranch3), text(tab, R.id.txtTotalPresentBranch3),
                text(tab, R.id.txtTotalAbsentBranch3), text(tab, R.id.txtAttendancePendingBranch3)));
    }

    @Test
    public void eachBranchButtonOpensThatBranchsClassList() throws Exception {
        Tab_1_Activity tab = tab(launch(), Tab_1_Activity.class);
        int[] buttons = {R.id.btnAttendanceDetails, R.id.btnAttendanceDetailsBranch2, R.id.btnAttendanceDetailsBranch3};
        String[] methods = {"GetAttendanceForManagementAPPDetails?", "GetAttendanceForManagementAPPDetailsBranch2?",
                "GetAttendanceForManagementAPPDetailsBranch3?"};
        for (int i = 0; i < 3; i++) {
            Intent intent = press(tab, buttons[i]);
            ManagementAttendanceDetails details = open(ManagementAttendanceDetails.class, intent);
            assertEquals(intent.getStringExtra("Branch"), details.txtHeading.getText().toString());
            // The trailing ? stops branch 1's method name from matching inside a Branch2 or
            // Branch3 URL.
            assertTrue(details.WebserviceUrl, details.WebserviceUrl.contains("/" + methods[i]));
            if (i == 1) {
                // Branch 2's Class 2 is not marked yet today.
                assertEquals(2, details.list.getAdapter().getCount());
                assertEquals("Class 1 | 3 | 2 | 1 | 0", row(details.list, 0, R.id.txtClass, R.id.txtTotal, R.id.txtPresent, R.id.txtAbsent, R.id.txtLeave));
                assertEquals("Class 2 | 3 | 0 | 0 | 0", row(details.list, 1, R.id.txtClass, R.id.txtTotal, R.id.txtPresent, R.id.txtAbsent, R.id.txtLeave));
                // A row whose counts come empty is shown as sent.
                ((ArrayAdapter<Attendancedetails>) details.list.getAdapter()).add(new Attendancedetails("Class 3", "", "", "", ""));
                // Each empty count gives an empty text, so nothing stands between the separators.
                assertEquals("Class 3 |  |  |  | ", row(details.list, 2, R.id.txtClass, R.id.txtTotal, R.id.txtPresent, R.id.txtAbsent, R.id.txtLeave));
            }
            // The action bar's home item must finish the screen.
            shadowOf(details).clickMenuItem(android.R.id.home);
            assertTrue(details.isFinishing());
        }
    }
}
