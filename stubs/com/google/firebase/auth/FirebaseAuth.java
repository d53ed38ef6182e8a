// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth): not available here; a local sign-in kept in SharedPreferences.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

/**
 * The signed-in user lives in the app's SharedPreferences file "standin_auth" (keys uid, email,
 * displayName, phoneNumber), written by the stand-in com.firebase.ui.auth.SignInActivity and
 * cleared by AuthUI.signOut. So the user survives app restarts, and nothing is cached here.
 */
public final class FirebaseAuth {
    // The same names are written by com.firebase.ui.auth.SignInActivity and cleared by AuthUI.
    private static final String PREFS = "standin_auth";
    private static final String KEY_UID = "uid";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_PHONE = "phoneNumber";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        Context context = applicationContext();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            return null;
        }
        return new FirebaseUser(uid,
                prefs.getString(KEY_EMAIL, null),
                prefs.getString(KEY_DISPLAY_NAME, null),
                prefs.getString(KEY_PHONE, null));
    }

    /** The running Application, found through android.app.ActivityThread (works on Android and Robolectric). */
    private static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
