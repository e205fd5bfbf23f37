/*
 * Simulates a cold launch under Robolectric and prints the visible view tree of each screen
 * reached. It resolves the package's launcher activity and starts it. It then keeps starting
 * whatever activity the current screen started, until a screen starts none.
 */
package com.alvavex.mytalkingvirtualpet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, not a test: launches what the phone's launcher would, with camera, storage and
 * microphone granted when -Dgranted=true, and prints what each screen shows and where it went.
 * Run: mvn test -Dtest=LaunchRun [-Dgranted=true]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRun {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads the JVM system property "granted", so only -Dgranted=true
        // grants the three permissions.
        if (Boolean.getBoolean("granted")) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Returns null when the package declares no launcher activity, and the next line then
        // throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        Activity screen = start(intent);
        // getNextStartedActivity removes each intent it returns, and only the newest screen is
        // checked; an activity started later by an earlier screen is not followed.
        while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
            System.out.println("-> went to " + intent.getComponent().getClassName());
            screen = start(intent);
        }
        System.out.println("== on " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // printed views are those after resume.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finishing)" : "") + " shows:");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        return activity;
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextView and its subclasses, such as Button, get their text printed.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
