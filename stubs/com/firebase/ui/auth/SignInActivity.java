// Stand-in for FirebaseUI Auth's sign-in screens (com.firebaseui:firebase-ui-auth): not available here; a local e-mail sign-in.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

/**
 * Signs a local user in from an e-mail: uid = name-based UUID of the lower-cased e-mail,
 * displayName = the part before '@', no phone number. The user is stored in the prefs file that
 * com.google.firebase.auth.FirebaseAuth reads. Back gives RESULT_CANCELED.
 */
public class SignInActivity extends Activity {
    // Shared with FirebaseAuth (same names there), AuthUI and IdpResponse.
    static final String PREFS = "standin_auth";
    static final String EXTRA_LOGO = "com.firebase.ui.auth.standin.LOGO";
    static final String EXTRA_TOS_URL = "com.firebase.ui.auth.standin.TOS_URL";
    static final String EXTRA_PRIVACY_URL = "com.firebase.ui.auth.standin.PRIVACY_URL";
    static final String EXTRA_RESPONSE_EMAIL = "com.firebase.ui.auth.standin.RESPONSE_EMAIL";

    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            root.addView(logoView);
        }

        TextView title = new TextView(this);
        title.setText("Sign in (stand-in)");
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setSingleLine(true);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(emailField, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        root.addView(signIn);

        String tos = getIntent().getStringExtra(EXTRA_TOS_URL);
        if (tos != null) {
            TextView tosView = new TextView(this);
            tosView.setText("Terms of service: " + tos);
            root.addView(tosView);
        }

        setContentView(root);
    }

    private void signIn() {
        String email = emailField.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailField.setError("Enter an e-mail");
            return;
        }
        String uid = UUID.nameUUIDFromBytes(
                email.toLowerCase(Locale.ROOT).getBytes(Charset.forName("UTF-8"))).toString();
        int at = email.indexOf('@');
        String displayName = at > 0 ? email.substring(0, at) : email;

        getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .clear()
                .putString("uid", uid)
                .putString("email", email)
                .putString("displayName", displayName)
                .commit();

        Intent data = new Intent();
        data.putExtra(EXTRA_RESPONSE_EMAIL, email);
        setResult(RESULT_OK, data);
        finish();
    }
}
