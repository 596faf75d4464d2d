package com.jaldafen.patrick.mscompanion.utils;

import android.app.Activity;
import android.content.Context;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.Snackbar.SnackbarDuration;
import com.nispok.snackbar.SnackbarManager;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

public final class UpdateNotifier {
    public static void showUpdateSnackbar(Context context){
        // MainActivity.context must be an Activity when this runs; it supplies the colors and the
        // activity, while the passed context goes only to Snackbar.with.
        Activity activity = (Activity) MainActivity.context;
        SnackbarManager.show(Snackbar.with(context).text("MS Companion update available!").duration(SnackbarDuration.LENGTH_INDEFINITE)
                .color(MainActivity.context.getResources().getColor(R.color.dark_gray))
                .actionColor(MainActivity.context.getResources().getColor(R.color.app_blue_very_light))
                .actionLabel("Update")
                .actionListener(new ContextActionListener())
                .eventListener(new SnackbarMarginCallback()), activity);
    }
}
