package com.jaldafen.patrick.mscompanion.utils;

import android.app.Activity;
import android.content.Context;

import com.b.a.aa;
import com.b.a.n;
import com.b.a.x;
import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;

public final class UpdateNotifier {
    public static void showUpdateSnackbar(Context context){
        // MainActivity.context must be an Activity when this runs; it supplies the colors and the
        // activity, while the passed context goes only to n.a.
        Activity activity = (Activity) MainActivity.context;
        aa.a(n.a(context).a("MS Companion update available!").a(x.LENGTH_INDEFINITE)
                .a(MainActivity.context.getResources().getColor(R.color.dark_gray))
                .b(MainActivity.context.getResources().getColor(R.color.app_blue_very_light))
                .b("Update")
                .a(new ContextActionListener())
                .a(new SnackbarMarginCallback()), activity);
    }
}
