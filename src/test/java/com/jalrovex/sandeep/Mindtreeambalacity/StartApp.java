package com.jalrovex.sandeep.Mindtreeambalacity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command (not part of the test run): starts the manifest's MAIN/LAUNCHER
 * activity as the device would, lets its first loads finish, and prints what the first tab shows.
 */
public class StartApp extends WithSchoolService {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo found = app().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app(), found.activityInfo.name);
        Activity main = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        settle();
        System.out.println("\n" + main.getTitle() + " - " + found.activityInfo.name + ", first tab:");
        print(tab((MainActivity) main, Tab_1_Activity.class).getView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
