/*
 * Shows the splash layout for about one second, then opens MainActivity and finishes itself, so
 * pressing back from the main screen does not return here.
 */
package org.bellavex.spamcallreject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class SplashActivity extends Activity {

    private String TAG = "SplashActivity";
    private static final int DIALOG_TERMS = 1;
    Context mContext = this;
    DataAdapter mDbHelper = null;
    /**
     * Created while the activity is constructed on the main thread, so the delayed task runs on
     * that thread too.
     */
    Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Globalvar.DEBUG) Log.d(TAG, "Splash onCreate");

        this.setContentView(R.layout.splash);

        // 1000 ms after onCreate the task starts MainActivity; finishing afterwards drops the
        // splash from the back stack.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                /* Start the main activity and close the splash screen. */
                Intent intent1 = new Intent();
                intent1.setClass(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent1);
                SplashActivity.this.finish();
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending start, so a splash closed before the delay ends does not still
        // launch MainActivity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(Globalvar.DEBUG) Log.d(TAG, "Splash onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        if(Globalvar.DEBUG) Log.d(TAG, "Splash onStop");
    }

}
