package com.jaldafen.patrick.mscompanion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Opened by the reminder and persistent notifications, and through the FastLinkAlias by the game's
 * share links. A link is handed on to the apps that can open it, never back to this app; without a
 * link the main screen opens. Either way this activity closes at once.
 */
public class FastLink extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri link = getIntent().getData();
        if (link != null) {
            openLink(link);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Offers the link to every other app that views it: one app opens it directly, several are
     * offered in a chooser. This app is left out, or the alias would catch the link again.
     */
    void openLink(Uri link) {
        ArrayList<Intent> targets = new ArrayList<Intent>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, link), PackageManager.MATCH_DEFAULT_ONLY)) {
            if (!info.activityInfo.packageName.equals(getPackageName())) {
                Intent target = new Intent(Intent.ACTION_VIEW, link);
                target.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                targets.add(target);
            }
        }

        if (targets.isEmpty()) {
            Toast.makeText(this, "No app found to open this link", Toast.LENGTH_SHORT).show();
        } else if (targets.size() == 1) {
            startActivity(targets.get(0));
        } else {
            Intent chooser = Intent.createChooser(targets.remove(0), "Open link with");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
            startActivity(chooser);
        }
    }
}
