/*
 * Acts as the receiver of a repeating alarm. setAlarm schedules broadcasts to this class. On each
 * broadcast, onReceive checks that a token is stored and fine location is granted, reads the GPS
 * provider's last known fix, and posts its latitude and longitude through ApiClient, ignoring the
 * reply. Nothing is kept between broadcasts: a tick with no token, no permission or no fix sends
 * nothing.
 */
package cz.dalnodex.nailtime.receivers;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cz.dalnodex.nailtime.api.ApiClient;
import cz.dalnodex.nailtime.classes.StandardResponse;
import cz.dalnodex.nailtime.helpers.PreferencesManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends her last known position every minute, so it reaches the server while the map is in the
 * background too.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    /**
     * In milliseconds, 60 * 1000 = 60000. It is used both as the delay before the first alarm and
     * as the repeat period.
     */
    private final static int LOCATION_INTERVAL = 60 * 1000;

    /**
     * The same intent every time, so a later call replaces the alarm instead of adding one.
     */
    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmManagerBroadcastReceiver.class), 0);
        // RTC_WAKEUP wakes the device. The first broadcast comes one interval from now, not at
        // once, and the platform may batch repeating alarms, so ticks can come later than the
        // interval.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LOCATION_INTERVAL,
                LOCATION_INTERVAL, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the tick when no token is stored or when the fine location permission, which
        // getLastKnownLocation requires, is not granted.
        if (TextUtils.isEmpty(PreferencesManager.getInstance(context).getString(PreferencesManager.JWT_TOKEN))
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's cached fix is read and no update is requested, so the position
        // may be old. It is null when GPS has no fix yet.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            // The reply is ignored, so a failed send is neither retried nor reported; the next
            // tick sends a fresh position.
            ApiClient.getClient().location(location.getLatitude(), location.getLongitude()).enqueue(new Callback<StandardResponse>() {
                @Override
                public void onResponse(Call<StandardResponse> call, Response<StandardResponse> response) {
                }

                @Override
                public void onFailure(Call<StandardResponse> call, Throwable t) {
                }
            });
        }
    }
}
