// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase:firebase-auth): not available here; a locally signed-in user.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String phoneNumber;

    FirebaseUser(String uid, String email, String displayName, String phoneNumber) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * A completed play-services Task holding a token made from the uid and the issue time. It is
     * not a JWT; listeners run on the main thread, as with the real Task.
     */
    @NonNull
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("standin-" + uid + "-" + System.currentTimeMillis()));
    }
}
