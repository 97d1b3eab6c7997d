package compat;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Builds the notification channel that MyAlarmReceiver registers before posting its notifications
 * (Android 8 and later).
 */
public class NotificationChannelHelper {

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
