/*
 * Converts between Date, Calendar, strings and Unix seconds, and renders time gaps as short text.
 * Fixed patterns live in static SimpleDateFormat fields reused across calls, while other methods
 * build a formatter per call from a pattern the caller passes. Several methods call
 * Locale.setDefault(Locale.ENGLISH), which changes the default locale for the whole process, not
 * just the current call. getRemianingTimeStr handles future targets itself and hands past ones to
 * getCompletedTimeStr, which splits the gap the same way.
 */
package in.quavario.quizathon.india.uttils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtility {

	public static final String DATE_FORMAT_STORY ="dd MMM";

	/**
	 * Created once at class load with the default locale of that moment; later Locale.setDefault
	 * calls do not change these instances.
	 */
	static SimpleDateFormat sdfDate = new SimpleDateFormat("EEE MMM dd");
	static SimpleDateFormat sdfStory = new SimpleDateFormat("dd MMM yyyy");
	static SimpleDateFormat sdfDateMonth = new SimpleDateFormat("dd/MM");
	static SimpleDateFormat sdfDay = new SimpleDateFormat("EEE");
	static SimpleDateFormat sdfTime = new SimpleDateFormat("h:mm a");



	/**
	 * Retrieves the calendar corresponding to the given date string.
	 *
	 * @param dateStr
	 *            date string to be converted to a calendar
	 * @param formatStr
	 *            date format
	 *
	 * @return the calendar corresponding to the given date string
	 * @throws ParseException
	 */
	public static Calendar getCalendar(String dateStr, String formatStr) throws ParseException {
		// Validate inputs
		if (dateStr == null) {
			throw new IllegalArgumentException("The string argument is null");
		}
		if (formatStr == null) {
			throw new IllegalArgumentException("The Date formatter is null");
		}

		// Locale.ENGLISH lets English month and day names such as Jan or Mon parse whatever the
		// device language.
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.ENGLISH);
		try {
            Calendar myCalendar = new GregorianCalendar();
			myCalendar.setTime(sdf.parse(dateStr));
			return myCalendar;
		} catch (ParseException e) {
			throw new ParseException("The Date formatter is null", 0);
		}
	}

	/**
	 * Converts the date to string format
	 * @param date:
	 *            date to be formatted to string
	 *
	 * @return the formatted date in string format
	 */
	public static String convertDateToUTCFormat(Date date) {
		// Validate inputs
		if (date == null) {
			return null;
		}
		Locale.setDefault(Locale.ENGLISH);
		// The time is a quoted literal, so a Date at 15:42 still formats with T00:00:00; the date
		// part uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T00:00:00'");
		return sdf.format(date);
	}

	public static int timeOfDay(Date date) {
		Locale.setDefault(Locale.ENGLISH);
		// Encodes the time as an hhmm integer in the default time zone, so 14:05 gives 1405 and
		// values run from 0 to 2359.
		return date.getHours()*100+date.getMinutes();
	}


	public static boolean isSameDay(Date date1, Date date2) {
		boolean status = false;
		if (date1 != null && date2 != null) {
			// set standard language
			Locale.setDefault(Locale.ENGLISH);
			// Compares day of month, month and year in the default time zone; getYear's offset
			// from 1900 cancels out on both sides.
			if ((date1.getDate() == date2.getDate())
					&& date1.getMonth() == date2.getMonth()
					&& date1.getYear() == date2.getYear()) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * @param dateStr
	 * @param strFmt
	 * @return Date
	 */
	public static Date convertStringToDate(String dateStr, String strFmt) {
		 // Locale.setDefault runs after this formatter is built, so it does not affect it; a parse
		 // failure is logged and null is returned.
		 SimpleDateFormat sdf = new SimpleDateFormat(strFmt);
        Date dt = null;
       Locale.setDefault(Locale.ENGLISH);
       try {
            dt = sdf.parse(dateStr);
        } catch (ParseException e) {
        	Utility.printStackTrace(e);
        }
        return dt;
	}

	/**
	 * @param date
	 * @param fmt
	 * @return Date in string format
	 */
	public static String convertDateToString(Date date, String fmt) {
		 // Validate inputs
        if (date == null) {
            return null;
        }
        Locale.setDefault(Locale.ENGLISH);
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);

        String strDate = sdf.format(date);
		return strDate;
	}

	/**
	 * @param fDate
	 * @param lDate
	 * @return date difference
	 */
	public static String formatDateDifference(Date fDate, Date lDate) {
        // Hours are not wrapped at 24: 93,900,000 ms gives 26 hours and 1565 minutes, of which
        // 1565 % 60 = 5, so the result is 26h 05m. A negative difference yields negative numbers.
        long diff = fDate.getTime() - lDate.getTime();
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        int minutes = (int) (diffMinutes % 60);
        int hours = (int) (diffHours);
        return String.format("%02dh", hours) + " " +  String.format("%02dm", minutes);
    }

	/**
	 * @param date
	 * @param format
	 * @return date format
	 */
	public static String formatDate(Date date, String format) {
		return convertDateToString(date, format);
	}

	/**
	 * @param date
	 * @return date string in MM-dd-yyyy format
	 */
	public static String convertDateIntoMMDDYYYYArray(Date date) {
		Locale.setDefault(Locale.ENGLISH);
		DateFormat outputFormat=new SimpleDateFormat("MM-dd-yyyy");
		String outputDateStr=outputFormat.format(date);
		return outputDateStr;
	}

	/**
	 * @param date
	 * @return Date with 24 hr
	 */
	public static String convertDateToUTCFormatWithTime24Hr(Date date) {
        if (date == null) {
            return null;
        }
        Locale.setDefault(Locale.ENGLISH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(date);
    }

	 /**
	  * @param cal1
	  * @param cal2
	  * @return Difference in days
	  */
 	public static long getTimeDifference(Calendar cal1, Calendar cal2) {
        long milliseconds1 = cal1.getTimeInMillis();
        long milliseconds2 = cal2.getTimeInMillis();
        // Integer division truncates toward zero, so 36 hours gives 1 day and minus 36 hours gives
        // -1.
        return (milliseconds1 - milliseconds2)/86400000L;
    }



 	public static long getUnixTimeStamp(long timeinMiliSec)
	{
		long timeInSecs = timeinMiliSec;
		try {
			 timeInSecs = timeinMiliSec / 1000;
		}
		catch (Exception e){
			Utility.printStackTrace(e);
		}
		return timeInSecs;
	}


	public static Date getDateObjFromUnixTime(long timeStamp)
	{
		Date date=null;
		long milisecs = timeStamp * 1000;
		date = new Date(milisecs);
		return date;
	}


	public static String getRemianingTimeStr(Date now, Date reminderDate, int completeMode) {

        String remainingTimeStr = "";
		String prefixstr_remaining = "remaining time ";
		if(completeMode == -1)
			prefixstr_remaining  =	"Started since ";
		// Positive seconds mean the target is still ahead; fractions of a second are dropped by
		// the division.
		long seconds = (reminderDate.getTime()-now.getTime())/1000;

        // Worked case: 90061 seconds gives 25 hours and 1 minute; 25 exceeds 24, so it becomes 1
        // day 1 hr 1 mins. Exactly 24 hours stays in the hour form.
        if (seconds > 60) {
            int hours = (int) seconds / (60 * 60);
            seconds = seconds % (60 * 60);
            int minutes = (int) seconds / 60;
            seconds = seconds % 60;
			if(hours > 24) {
				int days =  hours / 24;
				hours = hours % 24;
				// Gaps of 3650 days or more leave the string empty.
				if(days < (10 * 365))  //more than ten year not considred..
					remainingTimeStr = String.format(prefixstr_remaining + "%d day %d hr %d mins", days, hours, minutes);
			}
			else {
				remainingTimeStr = String.format(prefixstr_remaining + "%d hr %d mins", hours, minutes);
			}
        }
        else if (seconds > 0 && seconds < 60) {
            // A gap of exactly 60 seconds or exactly 0 matches no branch and returns an empty
            // string.
            remainingTimeStr = String.format(prefixstr_remaining+"%d secs", seconds);
        }
		else if (seconds < 0 ){
			// Past targets are described by elapsed time instead, so completeMode has no effect
			// here.
			remainingTimeStr = getCompletedTimeStr(now, reminderDate);
		}
        return remainingTimeStr;
    }

	/**
	 * Labels a past date by elapsed seconds, not calendar day: up to 24 hours 59 minutes is Today,
	 * 30 hours gives 1 day and Yesterday, 50 hours gives a dd MMM yyyy date. Zero, exactly 60
	 * seconds, future dates and 3650 days or more return an empty string.
	 */
	public static String getCompletedTimeStr(Date now, Date reminderDate) {
		long seconds = (now.getTime() - reminderDate.getTime()) / 1000;
		String str = "";
		if (seconds > 60) {
			int hours = (int) seconds / (60 * 60);
			seconds = seconds % (60 * 60);
			int minutes = (int) seconds / 60;
			seconds = seconds % 60;
			if (hours > 24) {
				int days = hours / 24;
				hours = hours % 24;
				if (days < (10 * 365))
					if(days <= 1)
						str = "Yesterday";
					else
						str = sdfStory.format(reminderDate);
			} else
				str = "Today";
		} else if (seconds < 60 && seconds > 0) {
			str = "Today";
		}
		return str;
	}

	public static String getDateStr(Date dateObj) {

		String dateStr = sdfDate.format(dateObj);
		 Log.d("date",dateStr );
		return dateStr;
	}

	public static String getDayStr(Date dateObj) {

		String dayStr = sdfDay.format(dateObj);
		Log.d("date",dayStr );
		return dayStr;
	}

	public static String getTimeStr(Date dateObj) {
        String timeStr = sdfTime.format(dateObj);
		Log.d("time",timeStr );
		return timeStr;
	}

	/**
	 * Returns the current moment moved 100 calendar years ahead.
	 */
	public static Date getNeverEndDate()
	{
		Calendar todayDate = Calendar.getInstance();
		todayDate.setTime(new Date());
		todayDate.add(Calendar.YEAR,100);
		return  todayDate.getTime();
	}

	public static String getDateMonthStr(Date dateObj) {

		String dateMonthStr = sdfDateMonth.format(dateObj);
		Log.d("date",dateMonthStr );
		return dateMonthStr;
	}
}
