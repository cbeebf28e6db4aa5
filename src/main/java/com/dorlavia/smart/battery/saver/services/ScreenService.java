package com.dorlavia.smart.battery.saver.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dorlavia.smart.battery.saver.baterrySaver;

/**
 * Listens for the screen going off and on. While the saver is on, screen off starts KeyService
 * with the period of the chosen mode; screen on stops it, which switches the services back on.
 */
public class ScreenService extends Service {

    // Minutes between two wake-ups of the services, for each mode
    static final int MINUTOS_SAVER = 5;
    private static final int MINUTOS_SUPER_SAVER = 15;

    BroadcastReceiver receiverPantalla;

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen on and off are only delivered to a receiver registered in code.
        receiverPantalla = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent screen = new Intent(context, ScreenService.class);
                screen.putExtra("screen_state", Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
                context.startService(screen);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(receiverPantalla, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("screen_state")) {
            Intent servicio = new Intent(this, KeyService.class);
            if (intent.getBooleanExtra("screen_state", true)) {
                stopService(servicio);
            } else if (baterrySaver.prendido()) {
                int minutos = baterrySaver.ahorrador() ? MINUTOS_SUPER_SAVER : MINUTOS_SAVER;
                KeyService.set_tiempo(minutos * 60 * 1000);
                startService(servicio);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiverPantalla);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
}
