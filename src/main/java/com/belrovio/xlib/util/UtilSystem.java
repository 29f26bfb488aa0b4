package com.belrovio.xlib.util;

import android.os.Build;
import android.text.format.Time;

public class UtilSystem {
    /**
     * Compares day-of-year in the default time zone, so two times minutes apart across midnight
     * give 1.
     */
    public static int daysBetweenTwoTimePoint(final long beginTime, final long endTime) {     
        Time end = new Time();
        end.set(endTime);
        int endday = end.yearDay;

        Time begin = new Time();
        begin.set(beginTime);
        int beginday = begin.yearDay;
        
        // the end point lies in the following year; yearDay counts from 0, so the year has its
        // largest yearDay + 1 days
        if (beginday > endday) {
			endday += begin.getActualMaximum(Time.YEAR_DAY) + 1;
		}
        
        return endday - beginday;     
    }
	
    /**
     * Counts by the same calendar-day rule, up to the current time.
     */
    public static int daysSinceTimePoint(final long startTime) {
        return daysBetweenTwoTimePoint(startTime, System.currentTimeMillis());
    }
    
    public static int getAndroidVersion() {
    	return Build.VERSION.SDK_INT; 
    }
}
