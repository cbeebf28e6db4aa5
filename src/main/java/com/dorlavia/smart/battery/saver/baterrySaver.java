/*
 * Main screen with an on/off image button and a radio group choosing normal or super saver mode.
 * On/off and mode are kept in static booleans, so they outlive a single activity instance and can
 * be read elsewhere through prendido() and ahorrador(). onCreate starts ScreenService and rebuilds
 * the views from those statics; each real state change updates the button image, labels, a toast
 * and a status notification. Back press closes at once on first launch, otherwise shows the rating
 * dialog until the user has rated, and the dialog's onDismiss callback then finishes the activity.
 */
package com.dorlavia.smart.battery.saver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavia.smart.battery.saver.AppRate.RateMyAppDialog;
import com.dorlavia.smart.battery.saver.ad.AdWordUtils;
import com.dorlavia.smart.battery.saver.ad.adInitID;
import com.dorlavia.smart.battery.saver.services.ScreenService;
import com.dorlavia.smart.battery.saver.util.InstallationUtils;

public class baterrySaver extends ActionBarActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener ,RateMyAppDialog.OnDismissRateDialogListener{
    // ======= WIDGETS =======
    private TextView estadoAplicacion, texto_encedido;
    private RadioButton radio1, radio2;
    ActionBar actionBar;
    RadioGroup radioGroup;
    private ImageButton boton;
    /**
     * Static so a recreated activity shows the same on/off state; true means on.
     */
    private static boolean prendido_apagado = false;
    /**
     * True means super saver mode; static for the same reason as the on/off flag.
     */
    private static boolean ahorrador_super = false;
    public int res_imagen;

    //NOTIFICATION
    private static final int NOTIFICATION_ID = 1;
    Context contexto;
    Intent notificationIntent;
    NotificationManager mNotificationManager;
    PendingIntent contentIntent;
    Notification notification;
    int icon;


    CharSequence contentTitle;  // message title
    CharSequence contentText;      // message text

    long when;
    String ns;

    BroadcastReceiver receiverPantalla;
    Intent intentScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // notification() later passes contexto to setLatestEventInfo.
        contexto = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baterry_saver);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bottom_solid_smartebattery));
        // ScreenService is started on every onCreate, whether or not saving is switched on.
        crear_intents();
        inicializar_vista();

        AdWordUtils.initBarnner(this, adInitID.BANNER_AD_UNIT_ID, R.id.adsView);


    }

    /**
     * tipo 0 means off, 1 normal saver and 2 super saver; any other value keeps the previous
     * contentText, which is null before the first call.
     */
    public void notification(int tipo) {
        icon = R.drawable.battery;
        contentTitle = getResources().getString(R.string.app_name);  // message title
        when = System.currentTimeMillis();
        switch (tipo) {
            case 0:
                contentText = getResources().getString(R.string.desactivado);
                break;
            case 1:
                contentText = getResources().getString(R.string.activadoSaver);
                break;
            case 2:
                contentText = getResources().getString(R.string.activadoSSaver);
                break;
        }
        notificationIntent = new Intent(this, baterrySaver.class);
        // Request code 0 and flags 0; tapping the notification opens this activity.
        contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        notification = new Notification(icon, contentText, when);
        notification.setLatestEventInfo(contexto, contentTitle,
                contentText, contentIntent);

        // NO_CLEAR is set for every tipo, so type 0 ends up with both NO_CLEAR and AUTO_CANCEL.
        notification.flags |= Notification.FLAG_NO_CLEAR; // Do not clear  the notification
        if (tipo > 0) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        } else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) getSystemService(ns);
        // Reusing NOTIFICATION_ID replaces the previous status notification instead of adding
        // another.
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.baterry_saver, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean salida = false;
        if (item.getItemId() == R.id.about) {
            Intent act = new Intent(this, acercade.class);
            startActivity(act);
            salida = true;
        } else {
            salida = super.onOptionsItemSelected(item);
        }
        return salida;
    }

    private void crear_intents() {
        intentScreen = new Intent(this, ScreenService.class);
        intentScreen.setAction(".ScreenService");
        startService(intentScreen);
    }

    public void inicializar_vista() {


        boton = (ImageButton) findViewById(R.id.offandon);
        boton.setOnClickListener(this);
        radio1 = (RadioButton) findViewById(R.id.saver);
        radio2 = (RadioButton) findViewById(R.id.supersaver);
        texto_encedido = (TextView) findViewById(R.id.encender);
        estadoAplicacion = (TextView) findViewById(R.id.estadoAplicacion);
        radioGroup = (RadioGroup) findViewById(R.id.radios);
        radioGroup.setOnCheckedChangeListener(this);

        //radio 1 por default
        if (ahorrador_super) {
            radio1.setChecked(false);
            radio2.setChecked(true);
        } else {
            radio1.setChecked(true);
            radio2.setChecked(false);
        }
        //imagen del boton de encender y apagador
        if (prendido_apagado) {
            // getIdentifier looks the drawable up by name in this package and returns 0 if no such
            // resource exists.
            res_imagen = getResources().getIdentifier("drawable/turnon", null, getPackageName());
            boton.setImageResource(res_imagen);
            texto_encedido.setText(getResources().getString(R.string.apagar));
            if (ahorrador_super) {
                estadoAplicacion.setText(getResources().getString(R.string.activadoSSaver));
            } else estadoAplicacion.setText(getResources().getString(R.string.activadoSaver));
        } else {
            res_imagen = getResources().getIdentifier("drawable/turnoff", null, getPackageName());
            boton.setImageResource(res_imagen);
            texto_encedido.setText(getResources().getString(R.string.encender));
            estadoAplicacion.setText(getResources().getString(R.string.desactivado));
        }
    }

    /**
     * Static accessors let other code read the state without an instance of this activity.
     */
    public static boolean prendido() {
        return prendido_apagado;
    }

    public static boolean ahorrador() {
        return ahorrador_super;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.offandon) {
            // Switching off sends ScreenService an intent with screen_state true; switching on
            // below sends no intent.
            if (prendido_apagado) {

                Intent intent = new Intent(this, ScreenService.class);
                intent.putExtra("screen_state", true);
                startService(intent);

                res_imagen = getResources().getIdentifier("drawable/turnoff", null, getPackageName());
                boton.setImageResource(res_imagen);
                texto_encedido.setText(getResources().getString(R.string.encender));
                estadoAplicacion.setText(getResources().getString(R.string.desactivado));
                prendido_apagado = false;
                // The toast is picked from which radio is checked, which onCheckedChanged keeps in
                // step with ahorrador_super.
                if (radio1.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.apanormal), Toast.LENGTH_SHORT).show();
                } else if (radio2.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.apaahorrador), Toast.LENGTH_SHORT).show();
                }

                notification(0);
            } else {
                res_imagen = getResources().getIdentifier("drawable/turnon", null, getPackageName());
                boton.setImageResource(res_imagen);
                texto_encedido.setText(R.string.apagar);
                // The status text and notification are set only inside a checked radio's branch,
                // so with neither checked only the image and label change.
                prendido_apagado = true;
                if (radio1.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.encnormal), Toast.LENGTH_SHORT).show();
                    estadoAplicacion.setText(getResources().getString(R.string.activadoSaver));
                    notification(1);
                } else if (radio2.isChecked()) {
                    Toast.makeText(this, getResources().getString(R.string.encahorrador), Toast.LENGTH_SHORT).show();
                    estadoAplicacion.setText(getResources().getString(R.string.activadoSSaver));
                    notification(2);
                }
            }


        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the newly checked radio id; the guards react only to a real mode change, and while
        // off the mode is only recorded, with no toast or notification.
        switch (i) {
            case R.id.saver:
                if (ahorrador_super) {
                    ahorrador_super = false;
                    if (prendido_apagado) {
                        Toast.makeText(this, getResources().getString(R.string.encnormal), Toast.LENGTH_SHORT).show();
                        estadoAplicacion.setText(getResources().getString(R.string.activadoSaver));
                        notification(1);
                    }
                }
                break;
            case R.id.supersaver:
                if (!ahorrador_super) {
                    ahorrador_super = true;
                    if (prendido_apagado) {
                        Toast.makeText(this, getResources().getString(R.string.encahorrador), Toast.LENGTH_SHORT).show();
                        estadoAplicacion.setText(getResources().getString(R.string.activadoSSaver));
                        notification(2);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Requests an interstitial each time this activity is destroyed, before the superclass
        // teardown.
        AdWordUtils.loadAndDisplayInterstitial(this, adInitID.INTERSTITIAL_AD_UNIT_ID);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //comprobamos si es la primera vez que se enciende
        if (InstallationUtils.isFirstLaunch(this)) {
            InstallationUtils.setFirstLaunch(this, false);
            finish();
        } else {
            if (!RateMyAppDialog.isRateReady(this)) {
                RateMyAppDialog rate = new RateMyAppDialog();
                rate.setRateMyAppDialog(this);
                // The activity is not finished here; it closes when the dialog calls onDismiss.
                rate.show(getSupportFragmentManager(), "");
            } else {
                finish();
            }
        }

    }

    /**
     * Called after any dialog button and on cancel, so back with the dialog showing always ends in
     * finish.
     */
    @Override
    public void onDismiss() {
        finish();

    }
    /**
     * The three button callbacks add nothing; closing is left to onDismiss, which follows each of
     * them.
     */
    @Override
    public void onClickNever() {

    }
    @Override
    public void onClickLater() {

    }
    @Override
    public void onClickNow() {

    }
}
