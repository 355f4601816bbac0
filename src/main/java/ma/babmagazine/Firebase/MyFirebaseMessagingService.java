/*
 * Turns each incoming Firebase message into a system notification that opens an activity chosen by
 * the message's click action. The data payload supplies an article id and a category, which become
 * extras on the launch intent. The presence of that payload also sets the shared
 * Constant.IsFromNotif flag.
 */
package ma.babmagazine.Firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ma.babmagazine.Globale.Constant;
import ma.babmagazine.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        Log.d("FIRBASE", "Refreshed token: " + s);

    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Stays "0" only when the data payload is empty; when the payload is present but lacks an
        // "id" key, the map lookup yields null.
        String id ="0" ;
        String cat="";
        if (remoteMessage.getData().size() > 0) {
            Log.d("TAG", "Message data payload: " + remoteMessage.getData());
            id = remoteMessage.getData().get("id");
            cat = remoteMessage.getData().get("categorie");
            Constant.IsFromNotif = true ;

        }
        // Messages without a notification payload stop here, after the flag has already been set,
        // so they show nothing.
        if (remoteMessage.getNotification() == null) return;
        String title = remoteMessage.getNotification().getClickAction() ;
        String body = remoteMessage.getNotification().getBody() ;
        String ShowTitle =   remoteMessage.getNotification().getTitle() ;
        sendNotification(body ,ShowTitle, id ,title,cat);

    }

    private void sendNotification(String messageBody , String Showtitle ,String id,String title , String cat) {
        // The click action string is used as the intent action, so it has to match an activity's
        // intent filter for anything to open.
        Intent intent = new Intent(title);
        intent.putExtra("id", id);
        intent.putExtra("notif","notification");
        intent.putExtra("cat",cat);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one pending
        // intent whose extras are overwritten by the latest message; FLAG_ONE_SHOT lets it fire
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0 /*Request code*/, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(Showtitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                ;

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the one already shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
