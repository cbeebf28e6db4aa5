/*
 * About screen that shows its layout under the app's action bar background with a banner ad; the
 * Up arrow finishes it, returning to the screen that started it, and other menu items go to the
 * superclass.
 */
package com.dorlavia.smart.battery.saver;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.dorlavia.smart.battery.saver.ad.AdWordUtils;
import com.dorlavia.smart.battery.saver.ad.adInitID;

public class acercade extends ActionBarActivity {
    ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acercade);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bottom_solid_smartebattery));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The banner targets the adsView view, so the layout must contain that id.
        AdWordUtils.initBarnner(this, adInitID.BANNER_AD_UNIT_ID, R.id.adsView);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean salida = false;
        switch (item.getItemId()) {
            // This id comes from the Up arrow that setDisplayHomeAsUpEnabled(true) turns on.
            case android.R.id.home:
                finish();
                salida = true;
                break;

            default:
                salida = super.onOptionsItemSelected(item);
                break;
        }

        return salida;
    }
}
