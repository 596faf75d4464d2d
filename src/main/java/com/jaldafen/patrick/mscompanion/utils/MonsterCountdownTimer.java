/*
 * CountDownTimer that redraws an item's event times into its owner's text view on every tick,
 * through RecycleAdapter.bindEventTimes.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.os.CountDownTimer;

import com.jaldafen.patrick.mscompanion.card.RecycleAdapter;
import com.jaldafen.patrick.mscompanion.storage.ItemData;

class MonsterCountdownTimer extends CountDownTimer{
    final EndTimeCountdown owner;
    final ItemData monster;

    MonsterCountdownTimer(EndTimeCountdown owner, long millisInFuture,
                          long countDownInterval, ItemData monster){
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.monster = monster;
    }

    /**
     * Nothing runs at the end, so the text keeps whatever the last tick drew.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long l) {
        // owner.textView is read on every tick rather than stored here.
        RecycleAdapter.bindEventTimes(monster, owner.textView);
    }
}
