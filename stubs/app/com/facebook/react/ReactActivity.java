// Stand-in for React Native (the host program), written for this project: only what the app calls.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/** The activity that hosts the JS app: it brings up the React instance and tells it of its life and results. */
public abstract class ReactActivity extends AppCompatActivity {
    protected abstract String getMainComponentName();

    private ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactInstanceManager().getReactContext();
        Log.i("ReactActivity", "running " + getMainComponentName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().getReactContext().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getReactInstanceManager().getReactContext().getCurrentActivity() == this) {
            getReactInstanceManager().getReactContext().setCurrentActivity(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getReactInstanceManager().getReactContext().onActivityResult(this, requestCode, resultCode, data);
    }
}
