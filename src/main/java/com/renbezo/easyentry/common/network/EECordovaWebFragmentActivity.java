/*
 * AppCompat activity whose lifecycle overrides only call the base class; it listens for view
 * clicks and treats each one as a back press.
 */
package com.renbezo.easyentry.common.network;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class EECordovaWebFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
