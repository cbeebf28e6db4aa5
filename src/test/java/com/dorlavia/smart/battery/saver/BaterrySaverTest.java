/*
 * Runs the main activity under Robolectric and checks its screen, toasts, ongoing notification,
 * the ScreenService starts it sends, the about screen, and the back-button flow that finishes the
 * activity or first asks for a rating. Each test sets the saver's static on/off and mode fields
 * before it starts, so it does not depend on what an earlier test left there. Small helpers read
 * view text, the power button's drawable and notification 1. The back-press helpers run the main
 * looper so that posted dialog work happens before the test looks at it. The rating test depends
 * on preferences it changes itself, so its steps must run in the order written.
 */
package com.dorlavia.smart.battery.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlavia.smart.battery.saver.AppRate.RateMyAppDialog;
import com.dorlavia.smart.battery.saver.services.ScreenService;
import com.dorlavia.smart.battery.saver.util.InstallationUtils;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaterrySaverTest {

    @Before
    public void estadoInicial() {
        // Writing the private static fields directly sets the state without going through the UI.
        // false and false give a saver that is off and in normal mode, which is the state the
        // launcher test expects.
        ReflectionHelpers.setStaticField(baterrySaver.class, "prendido_apagado", false);
        ReflectionHelpers.setStaticField(baterrySaver.class, "ahorrador_super", false);
    }

    private static String texto(baterrySaver activity, int id) {
        // Converts the text to a String so it can be compared with getString of a resource.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imagen(baterrySaver activity) {
        // The shadow reports which resource the ImageButton's drawable was created from, so tests
        // compare it with R.drawable.turnon or turnoff instead of comparing drawables.
        return shadowOf(((ImageButton) activity.findViewById(R.id.offandon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherOpensTheSaverOff() {
        // Builds the intent the home screen uses, so the activity is started as if from the
        // launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.dorlavia.smart.battery.saver");
        // setup drives the activity through create, start and resume before the checks run.
        ActivityController<baterrySaver> controller = Robolectric.buildActivity(baterrySaver.class, launcher).setup();
        baterrySaver activity = controller.get();

        assertEquals(R.drawable.turnoff, imagen(activity));
        assertEquals(activity.getString(R.string.encender), texto(activity, R.id.encender));
        assertEquals(activity.getString(R.string.desactivado), texto(activity, R.id.estadoAplicacion));
        assertTrue(((RadioButton) activity.findViewById(R.id.saver)).isChecked());
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adsView);
        // The ad banner must be the first child added to adsView.
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // ScreenService is started when the activity is created, so the screen broadcasts are
        // already being watched while the saver is off.
        Intent screen = shadowOf(activity).getNextStartedService();
        assertEquals(ScreenService.class.getName(), screen.getComponent().getClassName());

        // Driving the activity through pause, stop and destroy makes any exception in those
        // callbacks fail this test.
        controller.pause().stop().destroy();
    }

    private static Notification notificacion(baterrySaver activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads notification id 1. It is null when nothing has been posted, and the mode test
        // relies on that.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void powerButtonTurnsTheSaverOnAndOff() {
        baterrySaver activity = Robolectric.buildActivity(baterrySaver.class).setup().get();
        // Drops the ScreenService start sent at creation, so the check after the second click sees
        // only the start that turning the saver off sends.
        shadowOf(activity).getNextStartedService();

        activity.findViewById(R.id.offandon).performClick();
        assertTrue(baterrySaver.prendido());
        assertEquals(R.drawable.turnon, imagen(activity));
        assertEquals(activity.getString(R.string.apagar), texto(activity, R.id.encender));
        assertEquals(activity.getString(R.string.activadoSaver), texto(activity, R.id.estadoAplicacion));
        assertEquals(activity.getString(R.string.encnormal), ShadowToast.getTextOfLatestToast());
        Notification on = notificacion(activity);
        assertEquals(activity.getString(R.string.activadoSaver), on.tickerText.toString());
        // While the saver is on, the notification carries FLAG_NO_CLEAR and not FLAG_AUTO_CANCEL,
        // so the user cannot swipe it away. Once the saver is off, the notification can be
        // auto-cancelled.
        assertTrue((on.flags & Notification.FLAG_NO_CLEAR) != 0);
        assertEquals(0, on.flags & Notification.FLAG_AUTO_CANCEL);

        activity.findViewById(R.id.offandon).performClick();
        assertFalse(baterrySaver.prendido());
        assertEquals(R.drawable.turnoff, imagen(activity));
        assertEquals(activity.getString(R.string.desactivado), texto(activity, R.id.estadoAplicacion));
        assertEquals(activity.getString(R.string.apanormal), ShadowToast.getTextOfLatestToast());
        Notification off = notificacion(activity);
        assertEquals(activity.getString(R.string.desactivado), off.tickerText.toString());
        assertTrue((off.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent screen = shadowOf(activity).getNextStartedService();
        assertEquals(ScreenService.class.getName(), screen.getComponent().getClassName());
        // Turning the saver off sends screen_state true, the same extra as screen-on, so
        // ScreenService stops KeyService.
        assertTrue(screen.getBooleanExtra("screen_state", false));
    }

    @Test
    public void modeShowsOnlyWhileOnAndSurvivesRecreation() {
        ActivityController<baterrySaver> controller = Robolectric.buildActivity(baterrySaver.class).setup();
        baterrySaver activity = controller.get();

        ((RadioButton) activity.findViewById(R.id.supersaver)).setChecked(true);
        // Choosing a mode while the saver is off changes the static mode only. No toast is shown,
        // no notification is posted and the status stays desactivado.
        assertTrue(baterrySaver.ahorrador());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(notificacion(activity));
        assertEquals(activity.getString(R.string.desactivado), texto(activity, R.id.estadoAplicacion));

        activity.findViewById(R.id.offandon).performClick();
        // Turning the saver on in super mode shows the matching toast and posts the matching
        // notification text.
        assertEquals(activity.getString(R.string.encahorrador), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.activadoSSaver), notificacion(activity).tickerText.toString());

        ((RadioButton) activity.findViewById(R.id.saver)).setChecked(true);
        assertFalse(baterrySaver.ahorrador());
        // Switching the mode while the saver is on shows a toast and updates both the status text
        // and the notification.
        assertEquals(activity.getString(R.string.encnormal), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.activadoSaver), texto(activity, R.id.estadoAplicacion));
        assertEquals(activity.getString(R.string.activadoSaver), notificacion(activity).tickerText.toString());

        ((RadioButton) activity.findViewById(R.id.supersaver)).setChecked(true);
        // Recreating the activity, as happens on rotation, must bring back the checked super-saver
        // radio, the on image and the super-saver status text.
        activity = controller.recreate().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.supersaver)).isChecked());
        assertEquals(R.drawable.turnon, imagen(activity));
        assertEquals(activity.getString(R.string.activadoSSaver), texto(activity, R.id.estadoAplicacion));
    }

    @Test
    public void aboutOpensAcercadeAndUpFinishesIt() {
        baterrySaver activity = Robolectric.buildActivity(baterrySaver.class).setup().get();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(acercade.class.getName(), about.getComponent().getClassName());

        acercade screen = Robolectric.buildActivity(acercade.class, about).setup().get();
        assertTrue(((LinearLayout) screen.findViewById(R.id.adsView)).getChildAt(0) instanceof AdView);
        // android.R.id.home is the action bar's up button, and handling it finishes acercade.
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    private static AlertDialog atras(baterrySaver activity) {
        // Runs the main looper after pressing back so that dialog work posted by the press happens
        // before the latest dialog is read.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no dialog has been shown in this test.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static baterrySaver pulsar(int boton) {
        // Each call builds a fresh activity. It checks that back shows the prompt and that the
        // given button finishes the activity whatever the choice.
        baterrySaver activity = Robolectric.buildActivity(baterrySaver.class).setup().get();
        AlertDialog dialog = atras(activity);
        assertTrue(dialog.isShowing());
        dialog.getButton(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void backFinishesOnFirstLaunchThenAsksForARating() {
        baterrySaver first = Robolectric.buildActivity(baterrySaver.class).setup().get();
        // On the first launch back closes the activity with no prompt and stores that the first
        // launch is over. That stored value is what makes every later activity in this test show
        // the prompt.
        assertNull(atras(first));
        assertTrue(first.isFinishing());
        assertFalse(InstallationUtils.isFirstLaunch(first));

        baterrySaver later = pulsar(AlertDialog.BUTTON_NEUTRAL);
        // The neutral button leaves isRateReady false, so the prompt comes back on a later back
        // press.
        assertFalse(RateMyAppDialog.isRateReady(later));

        // Turned while the prompt shows, the recreated prompt still finishes the new screen.
        ActivityController<baterrySaver> girada = Robolectric.buildActivity(baterrySaver.class).setup();
        atras(girada.get());
        // The activity is recreated while the prompt is showing. The looper is run so the prompt
        // rebuilt for the new activity appears, and its neutral button must finish the new
        // activity rather than the old one.
        baterrySaver nueva = girada.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nueva.isFinishing());

        baterrySaver never = pulsar(AlertDialog.BUTTON_NEGATIVE);
        // The negative button sets isRateReady to true and opens nothing.
        assertTrue(RateMyAppDialog.isRateReady(never));
        assertNull(shadowOf(never).getNextStartedActivity());

        // Clearing the status makes the next back press show the prompt again.
        RateMyAppDialog.setRateStatus(never, false);
        baterrySaver now = pulsar(AlertDialog.BUTTON_POSITIVE);
        assertTrue(RateMyAppDialog.isRateReady(now));
        Intent store = shadowOf(now).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens the store page for the app's own package, using the market URI
        // format.
        assertEquals("market://details?id=com.dorlavia.smart.battery.saver", store.getDataString());

        baterrySaver rated = Robolectric.buildActivity(baterrySaver.class).setup().get();
        // Clears the dialogs recorded earlier, so a null result shows that this back press made no
        // dialog at all.
        ShadowDialog.reset();
        assertNull(atras(rated));
        assertTrue(rated.isFinishing());
    }
}
