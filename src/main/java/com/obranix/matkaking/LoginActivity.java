/*
 * Sign-in form. handleLogin trims both fields and stops at the first empty one with an inline
 * error. Only then does it disable the button and send the login call. LoginResponseHandlerA
 * re-enables the button on every outcome, so the button stays off only while a request is pending.
 */
package com.obranix.matkaking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

/**
 * Sign-in screen: mobile and password, with links to ForgotPasswordActivity and SignupActivity.
 * LoginResponseHandlerA saves the session and opens HomeActivity.
 */
public class LoginActivity extends BaseActivity {

    /**
     * These fields are package-visible because LoginResponseHandlerA reaches loginButton directly.
     */
    EditText mobileEditText, passwordEditText;
    Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mobileEditText = findViewById(R.id.mobile_edit_text);
        passwordEditText = findViewById(R.id.password_edit_text);
        loginButton = findViewById(R.id.login_button);

        loginButton.setOnClickListener(v -> handleLogin());
        findViewById(R.id.forgot_password_link).setOnClickListener(
                v -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
        findViewById(R.id.signup_link).setOnClickListener(
                v -> startActivity(new Intent(this, SignupActivity.class)));
    }

    private void handleLogin() {
        String mobile = mobileEditText.getText().toString().trim();
        // The password is trimmed as well, so surrounding spaces are never sent and a password of
        // only spaces counts as empty.
        String password = passwordEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            mobileEditText.setError(getString(R.string.gate_field_required));
            mobileEditText.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.gate_field_required));
            passwordEditText.requestFocus();
            return;
        }
        // Disabled before the call so a second tap cannot send a duplicate login while the first
        // one is still pending.
        loginButton.setEnabled(false);
        ApiService.getInstance(this).login(mobile, password, new LoginResponseHandlerA(this));
    }
}
