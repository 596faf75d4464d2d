package com.jaldafen.patrick.mscompanion.utils;

import android.widget.RelativeLayout;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.DataManager;

/**
 * Only c and f change anything: c sets the ad view's bottom margin and f clears it. The other
 * callbacks are empty.
 */
final class SnackbarMarginCallback implements com.b.a.c.c_2 {
    @Override
    public void a(com.b.a.n snackbar) {
    }

    @Override
    public void b(com.b.a.n snackbar) {
    }

    @Override
    public void c(com.b.a.n snackbar) {
        float imageSize = MainActivity.context.getResources().getDimension(R.dimen.refresh_bottom_offset_paid);
        String src = "SnackBar.OnShow";
        // With a beta or paid package, neither c nor f touches the ad view, so nothing needs
        // undoing for those users.
        if (!DataManager.hasBetaOrPaidPackage(MainActivity.context)) {
            // lift the ad view above the snackbar while it is shown
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) MainActivity.adView.getLayoutParams();
            // The margin is the snackbar's height in pixels at this moment, so the ad view sits
            // directly above it.
            adParams.bottomMargin = snackbar.getHeight();
            MainActivity.adView.setLayoutParams(adParams);
            float currOffset = MainActivity.context.getResources().getDimension(R.dimen.refresh_bottom_offset_unpaid);
            com.a.a.a_2.e().c.a(4, src, "paid package, not setting margin");
        } else {
            com.a.a.a_2.e().c.a(4, src, "paid package, not setting margin");
        }
    }

    @Override
    public void d(com.b.a.n snackbar) {
    }

    @Override
    public void e(com.b.a.n snackbar) {
    }

    @Override
    public void f(com.b.a.n snackbar) {
        float imageSize = MainActivity.context.getResources().getDimension(R.dimen.refresh_bottom_offset_paid);
        String src = "SnackBar.OnShow";
        if (!DataManager.hasBetaOrPaidPackage(MainActivity.context)) {
            float bottomMargin = MainActivity.context.getResources().getDimension(R.dimen.refresh_bottom_offset_unpaid);
            // put the ad view back once the snackbar is gone
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) MainActivity.adView.getLayoutParams();
            // Resets to 0 rather than to a saved value, so the ad view's resting bottom margin is
            // taken to be 0.
            adParams.bottomMargin = 0;
            MainActivity.adView.setLayoutParams(adParams);
            com.a.a.a_2.e().c.a(4, src, "paid package, not setting margin");
        } else {
            com.a.a.a_2.e().c.a(4, src, "paid package, not setting margin");
        }
    }
}
