/*
 * Drives ScreenService with screen_state extras and watches which services the application starts
 * or stops. It reads KeyService's private static UPDATE_INTERVAL by reflection to check the period
 * chosen for each mode. One test runs KeyService for real with a short period to watch Wi-Fi being
 * switched off, on and off again, and then restored at screen-on. Before each test the saver is
 * set on in normal mode and a created ScreenService is built, so its broadcast receiver is
 * registered.
 */
package com.dorlavia.smart.battery.saver.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import com.dorlavia.smart.battery.saver.HiloSecundario;
import com.dorlavia.smart.battery.saver.R;
import com.dorlavia.smart.battery.saver.baterrySaver;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreenServiceTest {
    private Application app;
    private ScreenService screen;

    @Before
    public void saverOnInSaverMode() {
        ReflectionHelpers.setStaticField(baterrySaver.class, "prendido_apagado", true);
        ReflectionHelpers.setStaticField(baterrySaver.class, "ahorrador_super", false);
        app = RuntimeEnvironment.getApplication();
        // create runs onCreate, which registers the receiver that
        // screenBroadcastsReachScreenService depends on.
        screen = Robolectric.buildService(ScreenService.class).create().get();
    }

    private Intent pantalla(boolean encendida) {
        // Calls onStartCommand the way the receiver's start would. onStartCommand does not read
        // flags or startId, and the return value is the next service started, or null if none was
        // started.
        screen.onStartCommand(new Intent(app, ScreenService.class).putExtra("screen_state", encendida), 0, 1);
        return shadowOf(app).getNextStartedService();
    }

    private static int periodo() {
        // set_tiempo must write this field, since the tests compare it with the milliseconds they
        // expect.
        return ReflectionHelpers.getStaticField(KeyService.class, "UPDATE_INTERVAL");
    }

    private static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart, for about 5 s. It runs the main looper each round so
        // that results posted there are handled, and the final assert fails if the condition never
        // became true.
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condicion.getAsBoolean());
    }

    @Test
    public void screenOffTogglesWifiUntilScreenOn() throws InterruptedException {
        Intent started = pantalla(false);
        assertEquals(KeyService.class.getName(), started.getComponent().getClassName());
        // In normal mode the period is 5 × 60 × 1000 = 300000 ms.
        assertEquals(5 * 60 * 1000, periodo());

        WifiManager wifi = app.getSystemService(WifiManager.class);
        assertTrue(wifi.isWifiEnabled());
        // A 50 ms period makes KeyService's ticks fall inside the polling window.
        KeyService.set_tiempo(50);
        ServiceController<KeyService> key = Robolectric.buildService(KeyService.class).create();
        esperar(() -> !wifi.isWifiEnabled());

        // A later tick switches Wi-Fi on, waits 30 s and switches it off again.
        HiloSecundario primera = key.get().tarea;
        long antes = SystemClock.uptimeMillis();
        // Waits until a new task has replaced the first one and has finished.
        esperar(() -> key.get().tarea != primera && key.get().tarea.getStatus() == AsyncTask.Status.FINISHED);
        // On SystemClock.uptimeMillis, that task's run must take at least 30000 ms.
        assertTrue(SystemClock.uptimeMillis() - antes >= 30000);
        assertFalse(wifi.isWifiEnabled());

        // Screen-on starts nothing; it stops KeyService, and destroying KeyService then turns
        // Wi-Fi back on and shows the toast.
        assertNull(pantalla(true));
        assertEquals(KeyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        key.destroy();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(app.getString(R.string.activandoServicios), ShadowToast.getTextOfLatestToast());
    }

    // A sandbox of its own stands for a new process, as after a sticky restart: set_tiempo never ran.
    @Test
    @Config(instrumentedPackages = "com.dorlavia.smart.battery.saver.services")
    public void keyServiceInANewProcessStillTicks() throws InterruptedException {
        ServiceController<KeyService> key = Robolectric.buildService(KeyService.class).create();
        // tarea becoming non-null shows that a tick still ran.
        esperar(() -> key.get().tarea != null);
        key.destroy();
    }

    @Test
    public void screenOffFollowsTheSaversStateAndMode() {
        ReflectionHelpers.setStaticField(baterrySaver.class, "prendido_apagado", false);
        // With the saver off, screen-off starts no service.
        assertNull(pantalla(false));

        ReflectionHelpers.setStaticField(baterrySaver.class, "prendido_apagado", true);
        ReflectionHelpers.setStaticField(baterrySaver.class, "ahorrador_super", true);
        assertEquals(KeyService.class.getName(), pantalla(false).getComponent().getClassName());
        // In super-saver mode the period is 15 × 60 × 1000 = 900000 ms.
        assertEquals(15 * 60 * 1000, periodo());
    }

    @Test
    public void screenBroadcastsReachScreenService() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Running the looper delivers the broadcast to the receiver registered in setUp.
        // Screen-off must reach ScreenService with screen_state false.
        shadowOf(Looper.getMainLooper()).idle();
        Intent off = shadowOf(app).getNextStartedService();
        assertEquals(ScreenService.class.getName(), off.getComponent().getClassName());
        assertFalse(off.getBooleanExtra("screen_state", true));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("screen_state", false));
    }
}
