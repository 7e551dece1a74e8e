/*
 * Checks the push paths. A delivered message must become a notification, and the registration
 * service must send the device token to a local server. The SharedPreferences file skylight holds
 * the isToken flag. A successful send sets it, and a token refresh clears it and starts
 * registration again. The tests poll with waitFor or sleep before reading results.
 */
package com.raltania.photolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.raltania.photolab.gcm.MyGcmListenerService;
import com.raltania.photolab.gcm.MyInstanceIDListenerService;
import com.raltania.photolab.gcm.RegistrationIntentService;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

    private static final String LINK = "https://play.google.com/store/apps/details?id=com.raltania.sketchpad";

    @Test
    public void deliveredMessageBecomesANotificationThatOpensItsLink() throws Exception {
        // app_name and message are expected as the title and text, and play_link as the VIEW
        // target.
        Intent message = new Intent(app, MyGcmListenerService.class)
                .putExtra("from", "/topics/global").putExtra("play_link", LINK)
                .putExtra("app_name", "Sketch Pad").putExtra("message", "Draw anything");
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until exactly one notification is posted.
        waitFor(() -> shadowOf(manager).size() == 1);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The RemoteViews are inflated into a throwaway parent so that the custom title and text
        // can be read.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Sketch Pad", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals("Draw anything", ((TextView) content.findViewById(R.id.text)).getText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(LINK, open.getDataString());
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("skylight", Context.MODE_PRIVATE);
    }

    private void refreshToken() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
    }

    @Test
    public void registrationSendsTheTokenAndARefreshedTokenAgain() throws Exception {
        startServer();
        refreshToken();
        // A token refresh starts the registration intent, which is then run by hand.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());

        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // isToken turning true marks the send. The server's first record must carry this package
        // as app_id and the token InstanceID returns for the default sender.
        waitFor(() -> prefs().getBoolean("isToken", false));
        Map<String, String> sent = server.registrations.get(0);
        assertEquals("com.raltania.photolab", sent.get("app_id"));
        assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId),
                InstanceID.INSTANCE_ID_SCOPE, null), sent.get("device_token"));

        refreshToken();
        // A second refresh must clear the flag at once and queue registration again.
        assertFalse(prefs().getBoolean("isToken", false));
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void refusedRegistrationLeavesTheFlagForTheNextTry() throws Exception {
        startServer();
        // The endpoint is pointed at a path on the local server that the test expects to refuse.
        System.setProperty("securekeys.api", "http://localhost:" + server.port() + "/nothing-here");
        Robolectric.buildService(RegistrationIntentService.class,
                new Intent(app, RegistrationIntentService.class)).create().startCommand(0, 1);
        // A real sleep for the service's work, then idle time for any follow-up.
        Thread.sleep(300);
        idle(500);
        assertTrue(server.registrations.isEmpty());
        assertFalse(prefs().getBoolean("isToken", false));
        // A refresh must still schedule another try.
        refreshToken();
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
