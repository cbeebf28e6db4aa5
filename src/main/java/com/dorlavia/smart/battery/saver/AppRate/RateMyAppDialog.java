/*
 * Shows a three-button "rate this app" prompt and keeps two boolean flags in a private preferences
 * file named by PREFERENCES_RATE. "Rate now" and "never" both store the rated flag as true, so
 * isRateReady returns true from then on; "later" stores nothing, so the prompt can be offered
 * again. Each button reports to the listener, and closing the dialog for any reason then calls the
 * listener's onDismiss. The listener comes from setRateMyAppDialog or, failing that, from casting
 * the host activity, which must then implement the interface.
 */
package com.dorlavia.smart.battery.saver.AppRate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dorlavia.smart.battery.saver.R;

@SuppressLint("ValidFragment")
public  class RateMyAppDialog extends DialogFragment    {
    /**
     * One preferences file holds both flags; the two key constants below name the entries that the
     * static helpers read and write.
     */
    private static final String PREFERENCES_RATE="preferences_rate";
    private static final String KEY_IS_RATE="is_rate";
    private static final String KEY_LAUNCH="launch_rate_dialog";

    /**
     * Set by setRateMyAppDialog before show(); a dialog recreated after a rotation takes its
     * activity instead. Every button and onDismiss use it.
     */
    private OnDismissRateDialogListener mListener;

    public void setRateMyAppDialog(OnDismissRateDialogListener listener){
        mListener=listener;
    }


    public RateMyAppDialog() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog rebuilt by the fragment manager has no listener set, so the host activity is
        // used; the cast throws ClassCastException if the activity does not implement the
        // interface.
        if (mListener == null) {
            mListener = (OnDismissRateDialogListener) getActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.write_your_review);
        builder.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The rated flag is stored before the store is opened, so isRateReady returns true
                // on later checks even if opening the store fails.
                setRateStatus(getActivity(), true);
                Social.openPlayStoreAtApp(getActivity(), getActivity().getPackageName());
                mListener.onClickNow();
            }
        });
        builder.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              // "Later" writes no flag, so isRateReady stays false and the caller may show the
              // prompt again.
              mListener.onClickLater();
            }
        });

        builder.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // "Never" stores the same flag as "rate now", so both stop the prompt in the same
                // way.
                setRateStatus(getActivity(), true);
                mListener.onClickNever();
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // AlertDialog buttons dismiss the dialog after their click handler, so this runs after
        // onClickNow, onClickLater or onClickNever as well as on back or outside touch.
        mListener.onDismiss();
        super.onDismiss(dialog);
    }

    public static boolean isRateReady(Context context){
        SharedPreferences sp=context.getSharedPreferences(PREFERENCES_RATE, Context.MODE_PRIVATE);
        // Returns false until a button has written true, including on a fresh install.
        return sp.getBoolean(KEY_IS_RATE, false);
    }

    public static boolean isLaunchDialog(Context context){
        SharedPreferences sp=context.getSharedPreferences(PREFERENCES_RATE, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_LAUNCH, false);
    }

    public static void setStatusLaunch(Context context, boolean value){
        SharedPreferences.Editor editor=context.getSharedPreferences(PREFERENCES_RATE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_LAUNCH, value);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }
    public static void setRateStatus(Context context, boolean status){
        SharedPreferences.Editor editor=context.getSharedPreferences(PREFERENCES_RATE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_IS_RATE, status);
        editor.commit();
    }
    /**
     * For a button press, the matching onClick callback arrives first, followed by onDismiss.
     */
    public interface OnDismissRateDialogListener {
        void onDismiss();
        void onClickNow();
        void onClickLater();
        void onClickNever();
    }
}
