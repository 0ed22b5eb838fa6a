package com.jalrovex.sandeep.Mindtreeambalacity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URI;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import schoolservice.SchoolService;

/**
 * The app under Robolectric against the stand-in school service, which starts once, at the port
 * that AppController's setting names. The screens' AsyncTasks run on real background threads
 * that settle() waits for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithSchoolService {
    private static final AtomicInteger running = new AtomicInteger();
    private static final Executor background = command -> {
        running.incrementAndGet();
        new Thread(() -> {
            try {
                command.run();
            } finally {
                running.decrementAndGet();
            }
        }).start();
    };

    @Before
    public void startService() throws Exception {
        SchoolService.start(URI.create(app().get_WebserviceUrl()).getPort());
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until every request has come back and been shown. */
    static void settle() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (running.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (running.get() == 0) {
                    return;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("requests still running");
            }
            Thread.sleep(5);
        }
    }

    static MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Has a tab's view made anew, as the pager does when the tab comes back into range. */
    static View recreateView(Fragment tab) throws InterruptedException {
        tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
        settle();
        return tab.getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses a tab's button and returns the intent it started. */
    static Intent press(Fragment tab, int button) {
        tab.getView().findViewById(button).performClick();
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    /** Starts the screen an intent names, as the system would, and lets its request finish. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The texts of the views with these ids in row i of a list. */
    static String row(ListView list, int i, int... ids) {
        View row = list.getAdapter().getView(i, null, list);
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() == 0 ? "" : " | ").append(text(row, id));
        }
        return out.toString();
    }

    /** The service's own answer to a request, as the screens read it. */
    static JSONArray answer(String request) throws Exception {
        String body = new JsonParser().getJSON(app().get_WebserviceUrl() + "Classes.asmx/" + request);
        return new JSONArray(body.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ")
                .replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " "));
    }
}
