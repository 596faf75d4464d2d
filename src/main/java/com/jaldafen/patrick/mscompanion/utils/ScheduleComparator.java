/*
 * Orders scheduled items by how many days remain until their weekday, counted from the current day
 * in New York time, with ties broken by name.
 */
package com.jaldafen.patrick.mscompanion.utils;

import com.jaldafen.patrick.mscompanion.storage.ItemData;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleComparator implements Comparator{
    String sortMethod;

    public ScheduleComparator(String sortMethod){
        this.sortMethod = sortMethod;
    }

    /**
     * Day of week (Sunday is 1, Saturday 7) in New York time, shifted back one hour: at 00:30 HOUR
     * becomes -1 and the lenient calendar rolls to 23:30 the day before, so Monday 00:30 counts as
     * Sunday.
     */
    public static int getCurrentDayOfWeek(){
        TimeZone estTZ = TimeZone.getTimeZone("America/New_York");
        Calendar calendar = Calendar.getInstance(estTZ, Locale.US);
        calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR) - 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int compareBySchedule(ItemData a, ItemData b) {
        int monsterOneScheduleTime = 0;
        int monsterTwoScheduleTime = 0;
        if(sortMethod.equals("Chronological")){
            int currentDayOfWeek = ScheduleComparator.getCurrentDayOfWeek();
            // Schedule plus one is compared with DAY_OF_WEEK, and days already past wrap to next
            // week. On Wednesday (4), Schedule "1" gives 2, wraps to 9, then is 5 days away;
            // Schedule "3" gives 4, then 0 days, so it sorts first. A non-numeric Schedule throws
            // NumberFormatException.
            monsterOneScheduleTime = Integer.parseInt(a.getString("Schedule")) + 1;
            if (monsterOneScheduleTime < currentDayOfWeek) {
                monsterOneScheduleTime += 7;
            }
            monsterTwoScheduleTime = Integer.parseInt(b.getString("Schedule")) + 1;
            if (monsterTwoScheduleTime < currentDayOfWeek) {
                monsterTwoScheduleTime += 7;
            }
            monsterOneScheduleTime -= currentDayOfWeek;
            monsterTwoScheduleTime -= currentDayOfWeek;
            if (monsterOneScheduleTime < monsterTwoScheduleTime) {
                return -1;
            } else if (monsterTwoScheduleTime < monsterOneScheduleTime) {
                return 1;
            } else {
                // Same day: names compare in String order, which is case-sensitive.
                return (a.getString("Name").compareTo(
                        b.getString("Name")));
            }
        }
        return -1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBySchedule((ItemData)lhs, (ItemData)rhs);
    }
}
