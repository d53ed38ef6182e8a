// Stand-in for Firebase Auth's GetTokenResult (com.google.firebase:firebase-auth): not available here.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public final class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    @Nullable
    public String getToken() {
        return token;
    }
}
