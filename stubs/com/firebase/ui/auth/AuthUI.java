// Stand-in for FirebaseUI Auth's AuthUI (com.firebaseui:firebase-ui-auth): not available here; starts the local stand-in SignInActivity.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Forgets the locally signed-in user (the "standin_auth" prefs read by FirebaseAuth) and completes successfully. */
    @NonNull
    public Task<Void> signOut(@NonNull Context context) {
        context.getApplicationContext()
                .getSharedPreferences(SignInActivity.PREFS, Context.MODE_PRIVATE)
                .edit().clear().apply();
        return Tasks.forResult(null);
    }

    /** A sign-in provider. The stand-in screen offers e-mail only, whatever is listed. */
    public static final class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static final class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig("phone");
            }
        }
    }

    public static final class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();
        private int logo;
        private String tosUrl;
        private String privacyPolicyUrl;

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(@NonNull List<IdpConfig> idpConfigs) {
            providers.clear();
            // Kept, but build() never puts these providers into the Intent; FirebaseUI hands the
            // chosen providers to its sign-in screen.
            providers.addAll(idpConfigs);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(@NonNull String tosUrl, @NonNull String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        /** An explicit Intent for the stand-in SignInActivity in the running app. */
        @NonNull
        public Intent build() {
            Intent intent = new Intent();
            intent.setClassName(packageName(), SignInActivity.class.getName());
            intent.putExtra(SignInActivity.EXTRA_LOGO, logo);
            intent.putExtra(SignInActivity.EXTRA_TOS_URL, tosUrl);
            intent.putExtra(SignInActivity.EXTRA_PRIVACY_URL, privacyPolicyUrl);
            return intent;
        }

        private static String packageName() {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication")
                        .invoke(null);
                if (app != null) {
                    return ((Context) app).getPackageName();
                }
            } catch (Exception ignored) {
                // fall through to the app's package
            }
            return "com.talvofen.toolsrent";
        }
    }
}
