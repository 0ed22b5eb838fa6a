package com.jalrovex.sandeep.Mindtreeambalacity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ErrorPathsTest extends WithSchoolService {

    private static Intent attendanceDetails(String branch) {
        return new Intent(app(), ManagementAttendanceDetails.class).putExtra("Branch", branch);
    }

    @Test
    public void offlineTheScreensMakeNoRequestAndSaySo() throws Exception {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Tab_1_Activity tab = tab(launch(), Tab_1_Activity.class);
        assertEquals("", text(tab.getView(), R.id.txtStudents));
        tab.getView().findViewById(R.id.btnAttendanceDetails).performClick();
        assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

        ManagementAttendanceDetails details = open(ManagementAttendanceDetails.class, attendanceDetails("Maplewood Academy (East Campus)"));
        assertNull(details.AttendanceData);
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAnswerThatIsNotTheExpectedJsonEndsInAToast() throws Exception {
        // A session the service doesn't hold gets an empty array, which has no figures to show:
        // one toast from each of the four tabs that send the session.
        app().getSharedPreferences("MyPrefs", 0).edit().putString("SessionKey", "2001-2002").commit();
        View tab = tab(launch(), Tab_1_Activity.class).getView();
        assertEquals("", text(tab, R.id.txtStudents));
        assertEquals(4, ShadowToast.shownToastCount());

        // A branch the screen doesn't know leaves it no URL: the failed request's text is no JSON.
        ManagementAttendanceDetails details = open(ManagementAttendanceDetails.class, attendanceDetails("Another branch"));
        assertNull(details.WebserviceUrl);
        assertEquals(0, details.list.getCount());
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorThatComesBackAfterTheTabsAreGoneIsStillAToast() throws Exception {
        // The tabs' requests wait until the screen is destroyed, then each gets an empty array.
        app().getSharedPreferences("MyPrefs", 0).edit().putString("SessionKey", "2001-2002").commit();
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tab(main.get(), Tab_3_Activity.class).ReportDuration = "2Day";
        main.pause().stop().destroy();

        // One a tab, and the fee collection tab's first load and its period's.
        assertEquals(6, requests.size());
        requests.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ShadowToast.shownToastCount());
    }
}
