package com.jaldafen.patrick.mscompanion.utils;

import android.util.Log;
import android.widget.RelativeLayout;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.storage.DataManager;

/**
 * Only onShown and onDismissed change anything: onShown sets the ad view's bottom margin and onDismissed clears it. The other
 * callbacks are empty.
 */
final class SnackbarMarginCallback implements com.nispok.snackbar.listeners.EventListener {
    @Override
    public void onShow(com.nispok.snackbar.Snackbar snackbar) {
    }

    @Override
    public void onShowByReplace(com.nispok.snackbar.Snackbar snackbar) {
    }

    @Override
    public void onShown(com.nispok.snackbar.Snackbar snackbar) {
        float imageSize = MainActivity.context.getResources().getDimension(R.dimen.refresh_bottom_offset_paid);
        String src = "SnackBar.OnShow";
        // With a beta or paid package, neither onShown nor onDismissed touches the ad view, so nothing needs
        // undoing for those users.
        if (!DataManager.hasBetaOrPaidPackage(MainActivity.context)) {
            // lift the ad view above the snackbar while it is shown
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) MainActivity.adView.getLayoutParams();
            // The margin is the snackbar's height in pixels at this moment, so the ad view sits
            // directly above it.
            adParams.bottomMargin = snackbar.getHeight();
            MainActivity.adView.setLayoutParams(adParams);
            float currOffset = MainActivity.context.getResources().getDimension(R.dimen.refresh_bottom_offset_unpaid);
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, src, "paid package, not setting margin");
        } else {
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, src, "paid package, not setting margin");
        }
    }

    @Override
    public void onDismiss(com.nispok.snackbar.Snackbar snackbar) {
    }

    @Override
    public void onDismissByReplace(com.nispok.snackbar.Snackbar snackbar) {
    }

    @Override
    public void onDismissed(com.nispok.snackbar.Snackbar snackbar) {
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
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, src, "paid package, not setting margin");
        } else {
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO, src, "paid package, not setting margin");
        }
    }
}
