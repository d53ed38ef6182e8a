// Stand-in for FirebaseUI Auth's IdpResponse (com.firebaseui:firebase-ui-auth): not available here; read from the stand-in SignInActivity's result.
package com.firebase.ui.auth;

import android.content.Intent;

import androidx.annotation.Nullable;

public final class IdpResponse {
    private final String email;

    IdpResponse(String email) {
        this.email = email;
    }

    /** Null when there is no intent or it carries no sign-in response (e.g. the sign-in was cancelled). */
    @Nullable
    public static IdpResponse fromResultIntent(@Nullable Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(SignInActivity.EXTRA_RESPONSE_EMAIL)) {
            return null;
        }
        return new IdpResponse(resultIntent.getStringExtra(SignInActivity.EXTRA_RESPONSE_EMAIL));
    }

    @Nullable
    public String getEmail() {
        return email;
    }
}
