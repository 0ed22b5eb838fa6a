/*
 * Opens the calender screen and checks that it lists every holiday the service returns, one row
 * each in the answer's order, with month, date, weekday and description. It also checks that only
 * each month's first holiday shows the month header.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TeacherCalenderTest extends WithSchoolService {

    @Test
    public void listsTheSessionsHolidaysWithAMonthHeaderAboveEachMonthsFirst() throws Exception {
        TeacherCalender calender = open(TeacherCalender.class, new Intent(app(), TeacherCalender.class));

        JSONArray holidays = answer("GetAllHolidays?Session=null");
        assertEquals(holidays.length(), calender.list.getAdapter().getCount());
        int headers = 0;
        for (int i = 0; i < holidays.length(); i++) {
            JSONObject holiday = holidays.getJSONObject(i);
            assertEquals(String.join(" | ", holiday.getString("month_name"), holiday.getString("holiday_date"),
                            holiday.getString("DayName"), holiday.getString("description")),
                    row(calender.list, i, R.id.txtHolidayMonth, R.id.txtHolidayDate, R.id.txtHolidayDay, R.id.txtHolidayDescription));
            // Row 0 always opens a month, and a later row does when its month_name differs from
            // the row before: months A, A, B give headers on rows 0 and 2.
            boolean firstOfMonth = i == 0 || !holiday.getString("month_name").equals(holidays.getJSONObject(i - 1).getString("month_name"));
            // A null convertView gives a fresh row, so the header's visibility is set for this
            // position alone.
            View row = calender.list.getAdapter().getView(i, null, calender.list);
            assertEquals(firstOfMonth ? View.VISIBLE : View.GONE, row.findViewById(R.id.layoutmonth).getVisibility());
            headers += firstOfMonth ? 1 : 0;
        }
        // The data set holds two holidays in one month and holidays in more than one month.
        assertTrue(headers > 1 && headers < holidays.length());
    }
}
