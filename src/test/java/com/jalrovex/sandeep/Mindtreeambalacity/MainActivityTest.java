/*
 * Launches the main screen against the school service and checks the pager's five pages and its
 * first and last titles. It also checks that every tab fragment has a view at once, and that the
 * menu's only item is titled School Calender and starts TeacherCalender.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class MainActivityTest extends WithSchoolService {

    @Test
    public void startShowsTheFiveTabsAndOpensTheCalenderFromItsMenu() throws Exception {
        MainActivity main = launch();

        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        assertEquals(5, tabs.getCount());
        assertEquals("Student Attendance", tabs.getPageTitle(0));
        assertEquals("Pending Fee (YTD)", tabs.getPageTitle(4));
        // All five views are alive at once.
        assertNotNull(tab(main, Tab_1_Activity.class).getView());
        assertNotNull(tab(main, Tab_2_Activity.class).getView());
        assertNotNull(tab(main, Tab_3_Activity.class).getView());
        assertNotNull(tab(main, Tab_4_Activity.class).getView());
        assertNotNull(tab(main, Tab_5_Activity.class).getView());

        // A RoboMenu lets the test call onCreateOptionsMenu directly, read back the item it added
        // and hand that item to onOptionsItemSelected.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem calender = menu.getItem(0);
        assertEquals("School Calender", calender.getTitle());
        main.onOptionsItemSelected(calender);
        assertEquals(TeacherCalender.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
