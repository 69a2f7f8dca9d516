/*
 * Service that, on every start, opens a database connection, calls getAllCoordinates and closes
 * the connection. onCreate schedules an AlarmManager alarm that starts this service again every
 * minute, and onDestroy cancels that alarm. START_NOT_STICKY keeps the system from recreating the
 * service on its own; the alarm is what starts it again.
 */
package com.velratra.travelbuddy.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.velratra.travelbuddy.repository.SQLHelper;

public class FetchDataService extends Service {

    private final Context mContext;
    public static String LOG = "Log";

    public FetchDataService(Context context){
        mContext=context;
    }
    public FetchDataService(){
        // With no context given, the service itself serves as the context.
        mContext=this;
    }

    @Override

    public IBinder onBind(Intent intent){
        return null;
    }
    @Override

    public int onStartCommand(Intent intent, int flags, int startId){
        Toast.makeText(this, "service starting", Toast.LENGTH_SHORT).show();
        Log.i(LOG, "Service started");

        //Create SQLHelper object
        SQLHelper sqlHelper =new SQLHelper();
        //make connection
        sqlHelper.makeConnection();
        sqlHelper.getAllCoordinates();
        sqlHelper.closeConnection();

        return START_NOT_STICKY;
    }

    @Override
    public void onCreate(){
        super.onCreate();

        Intent serviceIntent =new Intent(this, FetchDataService.class);
        // Request code 0 and the same intent are used in onCreate and onDestroy, so both refer to
        // one PendingIntent and the cancel calls match this alarm.
        PendingIntent pintent= PendingIntent.getService(this,0,serviceIntent,0);

        AlarmManager alarm =(AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelling first means a repeated onCreate replaces the earlier alarm instead of adding
        // a second one.
        alarm.cancel(pintent);
        // RTC_WAKEUP fires even while the device sleeps; the first alarm is due now and then every
        // TIMEREQ, which is 1000 × 60 = 60,000 ms.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),TIMEREQ,pintent);
    }

    private static final long TIMEREQ= 1000 * 60 ; // 1 minute

    @Override
    public void onDestroy(){
        super.onDestroy();

        Intent serviceIntent= new Intent(this,FetchDataService.class);
        PendingIntent pintent= PendingIntent.getService(this,0,serviceIntent,0);

        AlarmManager manager =(AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(pintent);

        Toast.makeText(this, "service stopped", Toast.LENGTH_SHORT).show();
    }

}
