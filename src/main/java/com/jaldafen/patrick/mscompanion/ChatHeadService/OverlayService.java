package com.jaldafen.patrick.mscompanion.ChatHeadService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaldafen.patrick.mscompanion.MainActivity;
import com.jaldafen.patrick.mscompanion.R;
import com.jaldafen.patrick.mscompanion.utils.ChatHeadView;

/**
 * Draws a draggable chat head over other apps and keeps it inside the bounds held in maxX and
 * maxY, which the orientation listener recomputes.
 */
public class OverlayService extends Service {

    ImageView chatHead;
    WindowManager windowManager;
    OrientationEventListener orientationListener;

    int navigationBarHeight;
    int maxX;
    int maxY;
    int overlap;

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onCreate() {
        super.onCreate();

        // How far, in pixels, the head may be pushed past the left, right and bottom edges.
        // getDimension returns pixels, truncated to int here.
        this.overlap = (int)(getResources().getDimension(R.dimen.chathead_max_overlap));


        // We need to retrieve some information about the size of the screen in order to fit the Chathead perfectly
        this.windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display = windowManager.getDefaultDisplay();
        android.graphics.Point size = new Point();
        display.getSize(size);

        // Computing the bounds the chathead may be moved within
        navigationBarHeight = this.getNavigationBarHeight(this);
        // maxX and maxY are the largest top-left coordinates that keep the whole head on screen.
        // For example, a 1080 px wide screen and a 150 px head give maxX 930.
        this.maxX = size.x - (int)(getResources().getDimension(R.dimen.chathead_size_dp));
        // The navigation bar height is subtracted so the head cannot rest underneath it.
        this.maxY = size.y - navigationBarHeight - (int)(getResources().getDimension(R.dimen.chathead_size_dp));

        // Using the ChatHead imageview as chathead on top of every apps.
        chatHead = new ChatHeadView(this);
        chatHead.setPadding(5, 5, 5, 5);

        // Using default image.
        chatHead.setImageResource(R.drawable.ic_orb);
        chatHead.setBackgroundResource(R.drawable.selector_chathead_bg);

        // - SharedPreference is used to store position of the chathead.
        // So that when it's reopen, it is at the last place it was before closing.
        // - MODE_MULTI_PROCESS is used
        SharedPreferences preferences = getSharedPreferences("Overlay", Context.MODE_MULTI_PROCESS);

        // Creating a window to hold the chathead. setting its layout to match chathead.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int)(getResources().getDimension(R.dimen.chathead_size_dp)),
                (int)(getResources().getDimension(R.dimen.chathead_size_dp)),
                preferences.getInt("x", 0),
                preferences.getInt("y", 100),
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        // TOP | LEFT makes x and y offsets from the top-left corner, which clampToScreen and the
        // saved "x" and "y" values assume.
        params.gravity = Gravity.TOP | Gravity.LEFT;


        // A position saved under another orientation or screen size can be out of range, so it is
        // clamped before the window is added.
        clampToScreen(params);

        // Adding the chathead to the window manager with the layout parameters set up above.
        windowManager.addView(chatHead, params);

        // Built from the same saved position and size. This is the object the orientation and
        // touch listeners move and clamp.
        final WindowManager.LayoutParams newParams = new WindowManager.LayoutParams(
                (int)(getResources().getDimension(R.dimen.chathead_size_dp) * 1.0f),
                (int)(getResources().getDimension(R.dimen.chathead_size_dp) * 1.0f),
                preferences.getInt("x", 0),
                preferences.getInt("y", 100),
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );


        newParams.gravity = Gravity.TOP | Gravity.LEFT;


        clampToScreen(newParams);

        // Recomputes the bounds on rotation and re-clamps newParams against them.
        this.orientationListener = new OverlayOrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL, newParams);

        // Without an orientation sensor, the bounds stay as computed in onCreate.
        if(this.orientationListener.canDetectOrientation())
            this.orientationListener.enable();

        else
            this.orientationListener.disable();

        chatHead.setOnTouchListener(new OverlayTouchListener(this, preferences, newParams));
    }

@Override
    public void onDestroy() {
        super.onDestroy();

        if (chatHead != null)
            windowManager.removeView(chatHead);

        // Stops sensor callbacks, which would otherwise keep calling updateViewLayout on the
        // removed view.
        this.orientationListener.disable();
    }

    void launchMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        getApplicationContext().startActivity(intent);
    }

    /**
     * Keeps x within [-overlap, maxX + overlap] and y within [0, maxY + overlap]; the top edge
     * allows no overlap. With maxX 930 and overlap 50, x ranges from -50 to 980.
     */
    void clampToScreen(WindowManager.LayoutParams params) {
        if (params.x < -overlap) params.x = -overlap;
        else if (params.x > this.maxX + overlap) params.x = this.maxX + overlap;

        if (params.y < 0) params.y = 0;
        else if (params.y > this.maxY + overlap) params.y = this.maxY + overlap;
    }

    /**
     * Reads the platform's navigation bar dimen for the current orientation, or 0 if none is
     * defined. The value is returned whether or not a bar is actually shown.
     */
    int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();

        int orientation = context.getResources().getConfiguration().orientation;

        int resourceId = resources.getIdentifier(
                orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape",
                "dimen", "android");

        if (resourceId > 0) return resources.getDimensionPixelSize(resourceId);
        return 0;
    }
}
