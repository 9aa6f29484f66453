package com.ixletro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.asiankoelbirdsong.asiankoelbirdsound.R;

/**
 * Shows the splash layout for two seconds, then replaces itself with MainActivity.
 */
public class SplashWelcomeScreen extends Activity {
    private Thread timerThread;

    private void startSplashTimer() {

        // The wait runs on a background thread so the splash can render; the activity is started
        // from that thread. Leaving the splash interrupts the wait, so nothing is opened.
        timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    int splashTimeInMilli = 2000;
                    sleep(splashTimeInMilli);
                    openMainActivity();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
    }

    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            setContentView(R.layout.splash_welcome);
            startSplashTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (timerThread != null)
            timerThread.interrupt();
        super.onDestroy();
    }
}
