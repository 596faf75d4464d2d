/*
 * Runs one countdown per bound item that refreshes a text view from the item's EndTime each
 * second; rebinding cancels the previous timer first.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.storage.ItemData;

public class EndTimeCountdown {
    private CountDownTimer timer;
    TextView textView;

    public EndTimeCountdown(TextView textView) {
        this.textView = textView;
    }

    private void displayTimer(ItemData monster, TextView timerview) {
        startTimer(monster, timerview);
    }

    private void startTimer(ItemData monster, TextView timerview) {
        // Adds 5 s past EndTime: an item ending 60 s from now gives a 65000 ms timer.
        int remainingTime = (int) (monster.getLong("EndTime") -
                System.currentTimeMillis() + 5000);
        timer = new MonsterCountdownTimer(this, remainingTime, 1000, monster).start();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void bindMonster(ItemData monster) {
        // Cancelling first keeps a reused view from running two timers against the same text.
        cancelTimer();
        displayTimer(monster, textView);
    }
}
