/*
 * Collects name, mobile and password and stops at the first blank field, putting an error on it.
 * Otherwise it disables the button and sends the trimmed values to ApiService.register, with a
 * SignupResponseHandlerA that re-enables the button when the answer arrives.
 */
package com.obranix.matkaking;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

/**
 * Sign-up screen: name, mobile and password. SignupResponseHandlerA saves the new session and
 * opens VerificationActivity.
 */
public class SignupActivity extends BaseActivity {

    EditText nameEditText, mobileEditText, passwordEditText;
    Button signupButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        nameEditText = findViewById(R.id.name_edit_text);
        mobileEditText = findViewById(R.id.mobile_edit_text);
        passwordEditText = findViewById(R.id.password_edit_text);
        signupButton = findViewById(R.id.signup_button);

        signupButton.setOnClickListener(v -> handleSignup());
    }

    private void handleSignup() {
        // Fields are checked in this order, so when name and password are both blank only name
        // gets the error and focus.
        for (EditText field : new EditText[]{nameEditText, mobileEditText, passwordEditText}) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError(getString(R.string.gate_field_required));
                field.requestFocus();
                return;
            }
        }
        String mobile = mobileEditText.getText().toString().trim();
        // Disabled so that repeated taps cannot send a second registration while one is pending.
        signupButton.setEnabled(false);
        ApiService.getInstance(this).register(nameEditText.getText().toString().trim(), mobile,
                passwordEditText.getText().toString().trim(), new SignupResponseHandlerA(this, mobile));
    }
}
