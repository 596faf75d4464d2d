package com.jaldafen.patrick.mscompanion.ChatHeadService;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jaldafen.patrick.mscompanion.MainActivity;

/**
 * Drags the chat head, opens the main activity on a short tap, and shuts the overlay down after a
 * still hold of over 2 seconds.
 */
class OverlayTouchListener implements View.OnTouchListener {

    private long holdStartTime;
    private float  touchStartRawX;
    private float  touchStartRawY;
    private int    startX;
    private int    startY;
    private long   pressTime;
    private long   releaseTime;
    private boolean touching;
    private boolean moving;

    final OverlayService service;
    final SharedPreferences preferences;
    final WindowManager.LayoutParams params;

    OverlayTouchListener(OverlayService service, SharedPreferences preferences, WindowManager.LayoutParams params) {

        this.service = service;
        this.preferences = preferences;
        this.params = params;
        holdStartTime = 0;
        touching = false;
        this.moving = false;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Holding the chathead still for more than 2 seconds shuts the overlay down
            if (!moving) {

                // 0 means no hold is being timed. The first non-moving event starts the clock, and
                // the 2 second check only runs when a later touch event arrives.
                if (holdStartTime == 0) {
                    holdStartTime = System.currentTimeMillis();
                }

                else {

                        long newTime = System.currentTimeMillis();
                        long difference = newTime - holdStartTime;

                        // The hold only counts while a press is active; touching is set on
                        // ACTION_DOWN.
                        if ((touching) && (difference != 0) && (difference != newTime)) {
                            if ((difference > 2000)) {

                                // Setting moving stops the hold check from firing again before the
                                // service stops.
                                moving = true;

                                // We haptically feedback when the service is shutting down
                                Vibrator vibratorService
                                        = (Vibrator)service.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

                                vibratorService.vibrate(50);

                                // Get SharedPreference which contain the "showOverlay" boolean
                                // We are now putting false into it so the overlay stays off
                                preferences.edit().putBoolean("showOverlay", false).apply();

                                // The user has turned the overlay off with the long hold,
                                // so the switch is unchecked if it is not null
                                if (MainActivity.overlaySwitch != null) {

                                    // Posted to the main looper so the switch is changed on the UI
                                    // thread.
                                    new Handler(Looper.getMainLooper()).post(new SwitchUncheckRunnable(this));
                                }

                                service.stopSelf();
                                // Consuming the event here skips the switch below for it.
                                return true;

                            }
                        }
                }
            }

            else holdStartTime = 0;


        switch (event.getAction()) {

            // Touching screen.
            case MotionEvent.ACTION_DOWN: {

                // We store the actual position of the chathead
                startX = params.x;
                startY = params.y;

                // Retrieve the raw coordinates of the pointer position
                touchStartRawX = event.getRawX();
                touchStartRawY = event.getRawY();


                // Touching...
                if (!touching) {

                    touching = true;
                    pressTime = System.currentTimeMillis();
                }

                break;
            }

            // No longer on the screen
            case MotionEvent.ACTION_UP: {

                // Launch Main activity if OnClick is triggered (see below).
                    releaseTime = System.currentTimeMillis();
                    long clickyTime = releaseTime - pressTime;

                    // Opens the activity only for presses under 100 ms that began with an
                    // ACTION_DOWN. Otherwise pressTime is 0, which the last test excludes.
                    if (releaseTime - pressTime < 100 &&
                            clickyTime < 1000 && (releaseTime - pressTime != releaseTime)) {
                        service.launchMainActivity();
                    }

                    // We set back our time values
                    touching = false;
                    releaseTime = 0;
                    pressTime = 0;
                    holdStartTime = 0;

                // We store the actual position into memory.
                preferences.edit().putInt("x", params.x).putInt("y", params.y).apply();
                break;
            }

            // Movement of hovering finger
            case MotionEvent.ACTION_MOVE: {

                // We store the old position values
                int oldX = params.x;
                int oldY = params.y;

                // Raw screen coordinates are used because the view itself moves under the finger.
                // For example, start x 100 with the pointer moving from 400 to 460 gives x 160.
                params.x = startX + (int)(event.getRawX() - touchStartRawX);
                params.y = startY + (int)(event.getRawY() - touchStartRawY);

                service.clampToScreen(params);


                // Measured after clamping, so pushing against an edge counts as no movement.
                int diffX = Math.abs(params.x - oldX);
                int diffY = Math.abs(params.y - oldY);

                // We update the position
                if (diffX >= 5 || diffY >= 5) {

                    // Only steps of 5 px or more are applied to the window.
                    service.windowManager.updateViewLayout(service.chatHead, params);
                }

                // moving stays true only while steps exceed 1 px. Once the finger rests, the next
                // event restarts the hold timer.
                if (diffX > 1 || diffY > 1) this.moving = true;
                else this.moving = false;

                break;
            }
        }



        // Left unconsumed so other handlers on the view still receive the event.
        return false;
    }

}
