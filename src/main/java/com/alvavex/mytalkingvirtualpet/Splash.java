/*
 * Gates entry to UnityPlayerActivity behind runtime permissions. onCreate opens Unity and closes
 * itself at once when camera, storage-write and microphone are all granted; otherwise the layout
 * stays visible. btnKlik, also run on every resume after the first, opens Unity when storage-write
 * and microphone are granted, or else requests those two through RxPermissions, whose callback
 * opens Unity and finishes. The first flag is the shared state that keeps onResume from acting on
 * the resume right after onCreate.
 */
package com.alvavex.mytalkingvirtualpet;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class Splash extends AppCompatActivity {

    /**
     * True until the first onResume has run and set back to true on back press, so onResume skips
     * the resume that directly follows onCreate.
     */
    boolean first = true;

    RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        rxPermissions = new RxPermissions(this);

        // All three permissions must already be granted to skip the splash; otherwise the layout
        // stays up and waits for btnKlik.
        if (HasCameraPremission() && HasReadWritePremission() && HasMicPremission()) {
            findViewById(R.id.linM).setVisibility(View.GONE);
            Intent intent = new Intent(Splash.this, UnityPlayerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * RxPermissions emits one boolean that is true only when every listed permission is granted,
     * so Unity opens only after both are allowed; a denial leaves the splash showing.
     */
    void RequestPremissionsOnCreate() {

        rxPermissions

                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe(granted -> {
                    if (granted) {
                        findViewById(R.id.linM).setVisibility(View.GONE);
                        Intent intent = new Intent(Splash.this, UnityPlayerActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * On API level 23 and below this returns true without asking the system; above that it asks
     * ContextCompat about CAMERA. The microphone and storage checks below follow the same pattern.
     */
    public boolean HasCameraPremission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
        {
            Log.e("!!!LOW SDK", "hasPremission");
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("!!!PREMISSIoN", "hasPremission TRUE");
                return true;
            } else {
                Log.e("!!!PREMISSIoN", "hasPremission FALSE");
                return false;
            }
        }
    }

    public boolean HasMicPremission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
        {
            Log.e("!!!LOW SDK", "hasPremission");
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("!!!PREMISSIoN", "hasPremission TRUE");
                return true;
            } else {
                Log.e("!!!PREMISSIoN", "hasPremission FALSE");
                return false;
            }
        }
    }

    public boolean HasReadWritePremission() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
        {
            Log.e("!!!LOW SDK", "hasPremission");
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("!!!PREMISSIoN", "hasPremission TRUE");
                return true;
            } else {
                Log.e("!!!PREMISSIoN", "hasPremission FALSE");
                return false;
            }
        }
    }

    /**
     * Only request code 3 acts, opening Unity when the first result is granted; an empty array
     * counts as not granted, and codes 1, 2 and any others return without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent mainIntent = new Intent(Splash.this, UnityPlayerActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes re-run btnKlik with a null view, which it never reads.
        if (!first)
            btnKlik(null);
        first = false;
    }


    public void btnKlik(final View view) {
        // Only storage-write and microphone are checked here, and Unity starts without this
        // activity finishing, so it stays beneath Unity in the back stack.
        if (HasReadWritePremission() && HasMicPremission()) {
            Intent mainIntent = new Intent(Splash.this, UnityPlayerActivity.class);
            startActivity(mainIntent);
        } else {
            RequestPremissionsOnCreate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reset so a later resume of this instance is again treated as the initial one.
        first = true;
        finish();
    }
}
