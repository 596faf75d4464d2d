/*
 * Turns an event's start and end times, in epoch milliseconds, into readable text: clock times,
 * dates, and countdowns such as "over 3 hours" or "under 2 days". The static formatters stand
 * alone. getStatus measures the time left against the current clock on each call and combines
 * formatDuration with tier-based colours into an EventStatus. getStatus and EventStatus need the
 * Context from the three-argument constructor, because the two-argument one leaves it null.
 */
package com.jaldafen.patrick.mscompanion.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import com.jaldafen.patrick.mscompanion.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class EventTimer {
    long startTime;
    long endTime;
    long now;
    Context context;
    TextView textView;
    boolean upcoming;
    boolean ended;

    public EventTimer(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        now = System.currentTimeMillis();

        this.context = null;
        this.textView = null;

        // Upcoming is set only when both times lie ahead; anything else, including an event that
        // has started but not finished, sets ended. getStatus does not read these flags.
        if (this.startTime > now && this.endTime > now) upcoming = true;
        else ended = true;
    }

    public EventTimer(long startTime, long endTime, Context context) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.now = System.currentTimeMillis();
        this.context = context;
        if (this.startTime > now && this.endTime > now) this.upcoming = true;
        else ended = true;
    }

    /**
     * Pads single digits, as minutes need: 5 gives "05", while 12 stays "12".
     */
    public static String twoDigits(int n) {
        return (n <= 9) ? ("0" + n) : n + "";
    }

    public static String formatTime(long timeMillis) {
        Calendar dt = Calendar.getInstance();
        dt.setTimeInMillis(timeMillis);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        int year = c.get(Calendar.YEAR);
        // HOUR runs 0 to 11, so 0 is shown as 12. For example, 00:05 gives "12:05 AM".
        int hour = c.get(Calendar.HOUR);
        if (hour == 0) hour = 12;
        int minute = c.get(Calendar.MINUTE);
        String amPm = "AM";
        if (c.get(Calendar.AM_PM) == Calendar.PM) {
            amPm = "PM";
        }

        // As in formatDate: 14:05 gives "2:05 PM".
        return hour + ":" + twoDigits(minute) + " " + amPm;
    }

    /**
     * Picks the largest unit that fits and drops the rest, except under two hours, where minutes
     * are shown, plus seconds under ten minutes. The flags work as follows: isUpcoming adds
     * "over"; forThemeOnly, when not upcoming, rounds up with "under" and always uses the plural;
     * forAds rounds a half minute up. Zero or negative durations give "ACTIVE NOW!!".
     */
    public static String formatDuration(long duration, boolean isUpcoming, boolean forThemeOnly, boolean forAds) {
        String result;
        if (duration <= 0) {
            com.crashlytics.android.Crashlytics.getInstance().core.log(Log.INFO,
                    "TIME CONVERSIONS", "DURATION is 0");
            result = "ACTIVE NOW!!";
        } else {
            long days = TimeUnit.MILLISECONDS.toDays(duration);

            // Hours, minutes and seconds are remainders within the next larger unit: 29h 5m gives
            // days 1, hours 5.
            long hours = TimeUnit.MILLISECONDS.toHours(duration) -
                    TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(duration));

            long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration));

            long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));

            if (TimeUnit.MILLISECONDS.toDays(duration) >= 1) {
                if (isUpcoming) result = "over " + days + " day";
                else {
                    if (forThemeOnly) result = "under " + (days + 1) + " day";
                    else result = days + " day";
                }
                // For 29 hours, upcoming gives "over 1 day", running with forThemeOnly gives
                // "under 2 days", and otherwise the result is "1 day".
                if (days > 1 || forThemeOnly == true) result += "s";
            } else {
                // Below two hours this falls through to minutes, so 90 minutes shows as "90
                // minutes", not "over 1 hour".
                if (TimeUnit.MILLISECONDS.toHours(duration) >= 2) {
                    if (isUpcoming) result = "over " + hours + " hour";
                    else {
                        if (forThemeOnly) result = "under " + (hours + 1) + " hour";
                        else result = hours + " hour";
                    }
                    if (hours > 1 || forThemeOnly == true) result += "s";
                } else if (TimeUnit.MILLISECONDS.toMinutes(duration) >= 10) {
                    if (forAds && seconds >= 30) minutes++;
                    // Under two hours, hours is 0 or 1 and is folded back into minutes: 1h 15m 40s
                    // with forAds gives 15+1+60 = "76 minutes".
                    minutes += hours * 60;

                    result = minutes + " minute";
                    result += (minutes > 1) ? "s" : "";
                } else if (TimeUnit.MILLISECONDS.toMinutes(duration) >= 1) {
                    // Hours is 0 here; 3m 1s gives "3 minutes 1 second".
                    minutes += (hours * 60);

                    result = minutes + " minute";
                    result += (minutes > 1) ? "s" : "";
                    result += " " + seconds + " second";
                    result += (seconds == 1) ? "" : "s";
                } else {
                    result = seconds + " second";
                    result += (seconds == 1) ? "" : "s";
                }
            }
        }
        return result;
    }

    public static String formatDate(Long timeMillis) {
        Calendar dt = Calendar.getInstance();
        dt.setTimeInMillis(timeMillis);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        // Calendar.MONTH counts from 0, hence the +1: 7 March at 14:05 gives "3/7 2:05 PM".
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR);
        if (hour == 0) hour = 12;
        int minute = c.get(Calendar.MINUTE);
        String amPm = "AM";
        if (c.get(Calendar.AM_PM) == Calendar.PM) {
            amPm = "PM";
        }
        return month + "/" + day + " " + hour + ":" + twoDigits(minute) + " " + amPm;
    }

    /**
     * Measures both gaps against the current clock rather than the stored now, so repeated calls
     * on one timer move forward. tier is read only while the event is running.
     */
    public EventStatus getStatus(String tier) {
        long untilStart = startTime - System.currentTimeMillis();
        long untilEnd = endTime - System.currentTimeMillis();
        EventStatus eventStatus = new EventStatus(this);
        eventStatus.color = context.getResources().getColor(R.color.dark_gray_text);

        // Checked first, so an end in the past wins; an end before a future start still falls
        // through to "Starts in".
        if (untilStart <= 0 && untilEnd <= 0) {
            eventStatus.text = "Event ended";
            eventStatus.color = context.getResources().getColor(R.color.Fire);
            eventStatus.typeface = Typeface.DEFAULT_BOLD;
        } else {
            if (untilStart <= 0) {
                // Passing forThemeOnly as true makes a running event read like "Ends in under 3
                // hours".
                eventStatus.text = "Ends in " + formatDuration(untilEnd, false, true, false);
                eventStatus.typeface = Typeface.DEFAULT_BOLD;

                // Extreme and Impossible switch to the Fire colour in the last 30 minutes, and
                // Savage in the last 120; other tiers keep the dark_gray_text colour set above.
                if (tier.equals("Extreme") || tier.equals("Impossible")) {
                    //if almost over
                    if (untilEnd > (30 * 60 * 1000)) {
                        eventStatus.color = context.getResources().getColor(R.color.app_blue_dark);
                    } else {
                        eventStatus.color = context.getResources().getColor(R.color.Fire);
                    }
                } else if (tier.equals("Savage")) {
                    //if almost over
                    if (untilEnd > (120 * 60 * 1000)) {
                        eventStatus.color = context.getResources().getColor(R.color.app_blue_dark);
                    } else {
                        eventStatus.color = context.getResources().getColor(R.color.Fire);
                    }
                }
            } else {
                // Upcoming events keep the default colour and non-bold text, e.g. "Starts in over
                // 5 days".
                eventStatus.text = "Starts in " + formatDuration(untilStart, true, false, false);
            }
        }

        return eventStatus;
    }
}
