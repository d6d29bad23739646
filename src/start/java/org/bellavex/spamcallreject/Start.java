/*
 * Runs the app under Robolectric from the package's launcher intent and prints the text of the
 * first view in the launcher activity's content. It then advances the main looper by one second,
 * takes the intent of the next activity that activity started, builds that activity and prints
 * each row of its block list and call log. It assumes the first content child is a TextView and
 * that some activity is started within that second; otherwise a cast or a null intent ends the run
 * with an exception.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, from its launcher intent and prints what the
 * main screen shows. Not one of the tests: run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws if the launcher class is not an Activity.
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        TextView splashText = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println(launcherClass.getSimpleName() + " shows: " + splashText.getText());

        // Runs the main-thread tasks posted with a delay of up to one second, so that anything the
        // first screen schedules within that time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("after 1 s: " + next.getComponent().getShortClassName() + " opens, splash finished: " + splash.isFinishing());
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the tasks still pending on the main thread before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();
        print("block list", (ListView) main.findViewById(R.id.listblock));
        print("call log", (ListView) main.findViewById(R.id.listhistory));
    }

    private static void print(String title, ListView list) {
        System.out.println(title + ": " + list.getCount() + " rows");
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build a new row each time; each row must hold
            // text1 and text2.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.text1)).getText()
                    + " / " + ((TextView) row.findViewById(R.id.text2)).getText());
        }
    }
}
