// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging from firebase-messaging),
// which is not served here. Only what the app calls: getInstance() and getToken(), which gives this
// installation's device token (made once per process) as a completed Task, like the real API.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instancia;
    private final String Token = "fcm-" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instancia == null)
            instancia = new FirebaseMessaging();
        return instancia;
    }

    public Task<String> getToken() {
        return Tasks.forResult(Token);
    }
}
