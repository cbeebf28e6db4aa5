/*
 * Runs on an AsyncTask thread to switch Wi-Fi and/or mobile data using the managers and reflected
 * data method handed in by inicializar_servicios, which must be called before execute. While
 * KeyService.primeravez is true, a run switches both off once and clears that flag; any later run
 * switches them on, waits 30 seconds and switches them off again unless the task was cancelled
 * meanwhile. The wifi and tresg flags select which radios are touched, and both are false until
 * inicializar_servicios sets them.
 */
package com.dorlavia.smart.battery.saver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.dorlavia.smart.battery.saver.services.KeyService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HiloSecundario extends AsyncTask<Void, Integer, Boolean> {
    public boolean  wifi, tresg;
    private WifiManager wifiManager;
    private ConnectivityManager dataManager;
    private String TAG = "HiloSecundario";
    /**
     * Static, so every instance shares the Method set by the most recent inicializar_servicios
     * call.
     */
    static Method dataMtd = null;
    private Context contexto;


    public HiloSecundario() {
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (KeyService.primeravez) {
            encender_exepcion(false);
            KeyService.primeravez = false;
        } else {
            encender_exepcion(true);
            // Keeps the radios on for 30000 ms (30 s) before the off step.
            SystemClock.sleep(30000);
            if (!isCancelled()) {
                encender_exepcion(false);
            } else cancel(true);
        }
        return true;

    }

    /**
     * Reflection failures are only printed, so the task still returns true; Wi-Fi is switched
     * before data, so a failing invoke leaves the Wi-Fi change in place.
     */
    public void encender_exepcion(boolean estado) {

        try {
            Encender_apargar(estado);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void inicializar_servicios(WifiManager wmngr, boolean wfi, ConnectivityManager dmngr, Method dmtd, boolean datos, Context contexto) {
        wifiManager = wmngr;
        wifi = wfi;
        dataManager = dmngr;
        dataMtd = dmtd;
        tresg = datos;
        this.contexto = contexto;
    }

    public void Encender_apargar(boolean estado) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if (wifi) {
            wifiManager.setWifiEnabled(estado);
        }
        if (tresg) {

            // dataManager is the receiver and estado, boxed to Boolean, is the only argument.
            dataMtd.invoke(dataManager, estado);
        }

    }
    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
    }

    @Override
    protected void onCancelled()
    {
    }
}
