/*
 * Shows a welcome screen whose only way forward is a button that opens HomeActivity and closes
 * this screen. The back press is overridden with an empty body, so it does nothing here.
 */
package com.obranix.matkaking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {

    private Button getStartedButton;

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context comes from LocaleHelper.setLocale, so this screen's resources resolve
        // through it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        
        initializeViews();
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        // Prevent back navigation from welcome page
        // Do nothing - user must click "Get Started" to continue
    }

    private void initializeViews() {
        getStartedButton = findViewById(R.id.get_started_button);
    }

    private void setClickListeners() {
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMain();
            }
        });
    }

    private void navigateToMain() {
        Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from HomeActivity does
        // not return here.
        finish();
    }
}
