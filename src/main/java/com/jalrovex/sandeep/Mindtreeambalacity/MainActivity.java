/*
 * Sets up the launcher screen as a ViewPager and an options menu. The pager's adapter builds a new
 * tab fragment for each position and labels it from a fixed title array. The menu's one item
 * starts the calender screen. getCount takes the title array's length, so a new tab needs a title,
 * a case in getItem and a higher off-screen limit together.
 */
package com.jalrovex.sandeep.Mindtreeambalacity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher screen: the five dashboard tabs, and a menu item that opens the school calender.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // All five views are kept alive, so paging between tabs keeps their figures and chosen
        // period or installment instead of loading them again.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            final String[] titles = {"Student Attendance", "Staff Attendance", "Fee Collection",
                    "Pending Fee", "Pending Fee (YTD)"};

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new Tab_1_Activity();
                    case 1: return new Tab_2_Activity();
                    case 2: return new Tab_3_Activity();
                    case 3: return new Tab_4_Activity();
                    // Position 4, and any higher one, falls to this default, so a sixth title
                    // without its own case would show a second Tab_5_Activity.
                    default: return new Tab_5_Activity();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("School Calender").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked: any item that reaches here, including the one added above, opens
        // TeacherCalender and reports the selection as handled.
        startActivity(new Intent(this, TeacherCalender.class));
        return true;
    }
}
