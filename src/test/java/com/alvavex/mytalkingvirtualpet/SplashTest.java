/*
 * Drives the Splash activity through its permission flow with Robolectric. If the permissions are
 * already granted, setup alone opens UnityPlayerActivity and finishes. Otherwise linM stays
 * visible, and a tap on its first child sends a permission request. The answer helper plays the
 * system's part: it reads that request and feeds a result back, which decides whether the game
 * opens. Other tests call onRequestPermissionsResult directly to show that only request code 3
 * with a grant counts, and use pause and resume to show that coming back asks again.
 */
package com.alvavex.mytalkingvirtualpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * These are the names the answer helper reports back, with one result per name, so its results
     * array always has two entries.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * JUnit makes a new instance for each test method, so each test gets its own controller and
     * activity.
     */
    private final ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Answers the permission dialog that the tap opened, as the system would. */
    private static void answer(Splash splash, int result) {
        // The tap's request shows up as a started-for-result intent carrying the system's
        // request-permissions action.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        // The same request also sits in the plain started-activity queue. Popping it here means a
        // later getNextStartedActivity sees only what the answer itself caused, which the denied
        // test's null check relies on.
        shadowOf(splash).getNextStartedActivity();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application first makes later permission checks agree with
            // the granted result delivered below.
            grant(ASKED);
        }
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, ASKED)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        // Delivers the answer as the result of the request intent, with RESULT_OK, the asked names
        // and the same result code for each name.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    private static View button(Splash splash) {
        // The button is reached as the first child of linM rather than by an id of its own.
        return ((ViewGroup) splash.findViewById(R.id.linM)).getChildAt(0);
    }

    @Test
    public void grantedStartOpensTheGameAndFinishes() {
        // CAMERA is granted along with the two asked permissions, so setup alone must take the
        // straight path to the game.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Splash splash = controller.setup().get();
        assertOpened(splash, UnityPlayerActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapAsksAndGrantedOpensTheGame() {
        Splash splash = controller.setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linM).getVisibility());
        // Nothing may be started before the tap.
        assertNull(shadowOf(splash).getNextStartedActivity());

        button(splash).performClick();
        answer(splash, PackageManager.PERMISSION_GRANTED);
        assertOpened(splash, UnityPlayerActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapDeniedKeepsTheSplash() {
        Splash splash = controller.setup().get();
        button(splash).performClick();
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linM).getVisibility());
    }

    @Test
    public void onlyAGrantedCode3ResultOpensTheGame() {
        Splash splash = controller.setup().get();
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // Codes 1 and 2 with a grant, and code 3 with an empty results array, must all leave the
        // splash as it is; only the later code-3 grant opens the game.
        splash.onRequestPermissionsResult(1, ASKED, granted);
        splash.onRequestPermissionsResult(2, ASKED, granted);
        splash.onRequestPermissionsResult(3, ASKED, new int[0]);
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.onRequestPermissionsResult(3, ASKED, granted);
        assertOpened(splash, UnityPlayerActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comingBackRetriesAndBackFinishes() {
        Splash splash = controller.setup().get();
        // A pause and resume without permissions fires a new request, seen as a started activity
        // with the request action.
        controller.pause().resume();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());

        grant(ASKED);
        controller.pause().resume();
        assertOpened(splash, UnityPlayerActivity.class);
        // When the game is opened from resume, the splash does not finish, unlike on the tap path;
        // only back finishes it afterwards.
        assertFalse(splash.isFinishing());

        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }
}
