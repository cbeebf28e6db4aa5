/*
 * A sticky started service that records at creation whether wifi is on and whether mobile data can
 * be switched through a reflected ConnectivityManager method. A Timer fires every UPDATE_INTERVAL
 * ms and posts reviewAppStart to the main thread. While baterrySaver.prendido() is true,
 * reviewAppStart starts a HiloSecundario task with those managers and flags. On destroy the timer
 * stops and, unless swift is set, the last task is cancelled and the flagged services are switched
 * back on.
 */
package com.dorlavia.smart.battery.saver.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.dorlavia.smart.battery.saver.HiloSecundario;
import com.dorlavia.smart.battery.saver.R;
import com.dorlavia.smart.battery.saver.baterrySaver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This service periodically toggles wifi and
 * mobile data while the saver is on.
 *
 */
public class KeyService extends Service{

    private String TAG = "KeyService";

    // Period between checks, in milliseconds; the saver mode's until set_tiempo is called
    private static int UPDATE_INTERVAL = ScreenService.MINUTOS_SAVER * 60 * 1000;
    /**
     * The timer thread only triggers ticks; the work runs on the main thread through handler.
     */
    private Timer timer;
    private Handler handler;

    /**
     * wifi is the wifi state read at creation, and tresg is whether the data setter was made
     * accessible. When swift is true, finalizarServicio skips the restore; the shown code only
     * sets it false.
     */
    public boolean wifi,tresg,swift;
    public static boolean primeravez = false;
    private Context mContext;

    private WifiManager wifiManager;
    /**
     * Static reflection handle for the mobile data setter; it stays null if the lookup fails on
     * first use.
     */
    static Method dataMtd = null;
    private ConnectivityManager dataManager;

    /**
     * Holds only the most recent task, so finalizarServicio can cancel only that one.
     */
    HiloSecundario tarea;

    /**
     * Takes milliseconds, for example 120000 for two minutes, and affects only timers scheduled
     * afterwards, because initTracing reads the value when it schedules.
     */
    public static void set_tiempo(int tie){
        UPDATE_INTERVAL = tie;
    }
    /**
     * Service cycle
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        handler = new Handler();
        timer = new Timer();
        // Scheduling before inicializar_servicios still works: even the zero-delay first tick is
        // posted to the main looper, so it runs after onCreate returns and the managers are set.
        iniciarServicio();
        inicializar_servicios();
        swift = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed, and onCreate then
        // schedules the timer again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finalizarServicio();
    }

    /**
     * Schedules the periodic check on the main thread
     */
    private void initTracing() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reviewAppStart();
                    }
                });
            }
        };


        // Fixed-delay schedule: the first tick is immediate, and each later one comes
        // UPDATE_INTERVAL ms after the previous one actually ran. A period of zero or less throws,
        // which iniciarServicio catches, leaving primeravez false.
        timer.schedule(timerTask, 0, UPDATE_INTERVAL);
    }


    private void iniciarServicio() {
        try {
            initTracing();

            Log.i(TAG, "I   N   I   C   I   A   D   O");
            primeravez = true;
        }catch (Exception e){
            Log.i(TAG, ""+e.getMessage());
        }
    }


    public void finalizarServicio () {
        try{
            // The timer stops first so that no new task starts while services are being restored.
            timer.cancel();

            try {
                if(!swift){
                    tarea.cancel(true);
                    Encender_apargar(true);
                    Log.i(TAG, "F   I   N   A   L   I   Z   A   D   O");
                }
            }catch (Exception e){
                Log.i(TAG, e.getMessage());
            }
        }catch (Exception e){
            Log.i(TAG, e.getMessage());
        }

    }


    /**
     * Starts a background task that toggles the
     * services while the saver is on.
     */
    public void reviewAppStart () {
        // Every tick while the saver is on starts a new task; ticks while it is off do nothing.
        if(baterrySaver.prendido())
        {
            tarea = new HiloSecundario();
            // Passes the flags captured at creation, so wifi state changes after that are not
            // seen.
            tarea.inicializar_servicios(wifiManager, wifi, dataManager, dataMtd, tresg,mContext);
            tarea.execute();
        }
    }


    /* (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Passing true enables and false disables, touching only the services whose flags are set,
     * with a toast either way. The reflective invoke can throw, so callers must handle its
     * exceptions.
     */
    public void Encender_apargar (boolean estado) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {


        if(wifi){
            wifiManager.setWifiEnabled(estado);
        }

        if(tresg){
            dataMtd.invoke(dataManager, estado);
        }

        if (estado){
            Toast.makeText(this, getResources().getString(R.string.activandoServicios),
                    Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, getResources().getString(R.string.desactivandoServicios),
                    Toast.LENGTH_SHORT).show();
        }
    }



    public void inicializar_servicios (){
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifi = wifiManager.isWifiEnabled();
        dataManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // setMobileDataEnabled is looked up by reflection; if it is absent, dataMtd keeps its
            // earlier value and tresg stays false.
            dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (dataMtd != null) {
            dataMtd.setAccessible(true);
            tresg = dataMtd.isAccessible();
        }

    }
}
