/*
 * Turns each incoming GCM message into a notification built from a custom layout. Tapping the
 * notification opens the message's link. onMessageReceived copies the bundle's strings into
 * instance fields and, when an icon URL is present, downloads that image into iconBitmap;
 * showNotification then reads those same fields, so the two must run in that order. A static
 * counter gives each notification an id from 1 to 20 in rotation, so the 21st notification
 * replaces the first.
 */
package com.raltania.photolab.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.raltania.photolab.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Shared by all instances of the service. It is only changed after a successful notify, and it
     * wraps from 20 back to 1.
     */
    public static int notificationId = 1;
    String playLink;
    String appName;
    String iconTitle;
    String iconUrl;
    String message;
    /**
     * Reset for each message, so a message without an icon shows the launcher icon.
     */
    Bitmap iconBitmap = null;


    /**
     * Blocks the calling thread while the download runs. It returns null on any exception (bad
     * URL, connection or read failure) and also when BitmapFactory cannot decode the bytes, so
     * callers must treat null as "no image".
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                // The try-with-resources closes the stream first; this finally block then releases
                // the connection even if decoding threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        super.onMessageReceived(from, bundle);
        try {
            playLink = bundle.getString("play_link");
            appName = bundle.getString("app_name");
            iconTitle = bundle.getString("icon_title");
            iconUrl = bundle.getString("icon");
            message = bundle.getString("message");
            iconBitmap = null;
            // A missing or empty "icon" key skips the download, so iconBitmap stays null and the
            // launcher icon is shown.
            if (iconUrl != null && !iconUrl.equals("")) {
                iconBitmap = downloadBitmap(iconUrl);
            }
            // Any exception thrown while reading the bundle or downloading is only logged, and the
            // message is dropped without a notification.
            showNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showNotification() {
        try {
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
            if (iconBitmap != null) {
                contentView.setImageViewBitmap(R.id.imagenotileft, iconBitmap);
            } else {
                contentView.setImageViewResource(R.id.imagenotileft, R.mipmap.ic_launcher);
            }

            contentView.setImageViewResource(R.id.imagenotiright, R.mipmap.download);

            contentView.setTextViewText(R.id.title, appName);
            contentView.setTextViewText(R.id.text, message);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A message without "play_link" makes Uri.parse receive null, which throws. The catch
            // below then swallows it, and no notification is posted.
            intent.setData(Uri.parse(playLink));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT means that two notifications with the same
            // link share one PendingIntent. Different links produce different data URIs, so each
            // gets its own PendingIntent.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.notification_icon)
                            .setTicker(iconTitle)
                            .setAutoCancel(true)
                            .setSound(sound)
                            .setVibrate(new long[]{100, 250, 100, 250})
                            .setContentIntent(pIntent)
                            .setContent(contentView);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Log.e("random", " " + notificationId);
            mNotificationManager.notify(notificationId, mBuilder.build());
            // notification ids cycle from 1 to 20
            if (notificationId == 20) {
                notificationId = 1;
            } else {
                notificationId += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
