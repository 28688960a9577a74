package android.utils;

import android.text.format.Time;

public final class NTPTimeUtils {
	/**
	 * Checks whether the device clock has been set, by comparing the
	 * current time with 2014/11/05.
	 * if time >=2014/11/06 return true
	 * @return true if the current date is after 2014/11/05
	 */
    public static boolean NTPTimeIsSet()
    {
    	Time t=new Time(); 
    	t.setToNow();
    	int year=t.year;
    	int month=t.month+1;
    	int day=t.monthDay;
    	// Treats any date before 6 November 2014 as an unset clock. Every year after 2014 counts
    	// as set.
    	if(year<=2014)
    	{
    		if(month>11)
    		{
    			
    		}else if (month == 11) {
    			if(day<6)
    				return false;
    		}else{
    			return false;
    		}
    	}else {
    			
    	}
    	return true;
    }
}
