/*
 * Static helpers for the app's dates and times, text and small chores. Dates are packed into int
 * YYYYMMDD (15 March 2014 is 20140315) and times into int HHMM (21:30 is 2130), and the helpers
 * convert between those, day-of-year numbers and Calendar objects. Display methods build a
 * deprecated Date and format it, picking a pattern from Global.language. Each method reads the
 * clock through its own Calendar.getInstance(), so results follow the device's default time zone
 * and locale. The class keeps no state besides its log tag.
 */
package com.velmerix.goodnight2014;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {
	
	public static final String TAG = "Util"; 
	/**
	 * Goes through convDate, so today's text follows the same language choice as any other
	 * displayed date.
	 */
	public static String getToday() {
		final Calendar calendar = Calendar.getInstance();
		final int year =  calendar.get(Calendar.YEAR);
		final int doy =  calendar.get(Calendar.DAY_OF_YEAR);
		return convDate(year, doy);
	}

	public static int getTodayYYYYMMDD() {
		final Calendar calendar = Calendar.getInstance();
		final int year =  calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH) + 1;
		final int day =   calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, hence the +1 above; 2014, 3 and 15 give 2014*10000 +
		// 3*100 + 15 = 20140315.
		int YYYYMMDD = year * 10000 + month * 100 + day;
		return YYYYMMDD;
	}

	public static int getCurTimeHHMM() {
		final Calendar calendar = Calendar.getInstance();
		final int  hour = calendar.get(Calendar.HOUR_OF_DAY);
		final int  minute = calendar.get(Calendar.MINUTE);
		// 24-hour clock with leading zeros lost: 21:05 gives 2105 and 00:07 gives 7.
		int HHMM = hour*100 + minute;
		return HHMM;
	}
	
	public static String getCurTime() {
		// 24-hour pattern, so 9:05:02 in the evening prints as 21:05:02.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String currentDateTimeString = sdf.format(new Date());
		return currentDateTimeString;
	}

	public static int getMonth() {
		Calendar calendar = Calendar.getInstance();
		final int month = calendar.get(Calendar.MONTH) + 1;
		return month;
	}

	public static int getYear() {
		Calendar calendar = Calendar.getInstance();
		final int year =  calendar.get(Calendar.YEAR);
		return year;
	}

	public static int getHour() {
		Calendar calendar = Calendar.getInstance();
		final int  hour = calendar.get(Calendar.HOUR_OF_DAY);
		return hour;
	}

	public static int getDayOfYear() {
		Calendar calendar = Calendar.getInstance();
		final int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		return dayOfYear;
	}
	
	public static int getDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); 
		return dayOfMonth;
	}
	
	/**
	 * Setting DAY_OF_YEAR last makes it decide the date; 2014 with day 74 gives 20140315, and the
	 * lenient Calendar rolls day 366 of 2014 into 20150101.
	 */
	public static int convDayOfYearToYYYYMMDD(int inYear, int inDOY){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, inYear); 
		calendar.set(Calendar.DAY_OF_YEAR, inDOY);
		final int year =  calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH) + 1;
		final int day =   calendar.get(Calendar.DAY_OF_MONTH);
		int YYYYMMDD = year * 10000 + month * 100 + day;
		return YYYYMMDD;
	}
	public static int convCalendarToYYYYMMDD(Calendar calendar){
		final int year =  calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH) + 1;
		final int day =   calendar.get(Calendar.DAY_OF_MONTH);
		int YYYYMMDD = year * 10000 + month * 100 + day;
		return YYYYMMDD;
	}
	
	/**
	 * Splits 20140315 into day 15, zero-based month 2 and year 2014, which resolves to day of year
	 * 74.
	 */
	public static int convYYYYMMDDToDayOfYear(int YYYYMMDD){
		int day = YYYYMMDD % 100;
		int month = (YYYYMMDD / 100) % 100 - 1;
		int year = YYYYMMDD / 10000;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		final int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		return dayOfYear;
	}

	public static Calendar convYYYYMMDDToCalendar(int YYYYMMDD){
		int day = YYYYMMDD % 100;
		int month = (YYYYMMDD / 100) % 100 - 1;
		int year = YYYYMMDD / 10000;
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the time fields, so unlike the day-of-year helpers the result is midnight
		// of that date.
		calendar.clear();
		calendar.set(year, month, day);
		return calendar;
	}

	public static Calendar convYYYYMMDDHHMMToCalendar(int YYYYMMDD, int HHMM){
		int day = YYYYMMDD % 100;
		int month = (YYYYMMDD / 100) % 100 - 1;
		int year = YYYYMMDD / 10000;
		// HHMM 2130 splits into hh 21 and mm 30; seconds and milliseconds stay zero after clear().
		int hh = HHMM / 100;
		int mm = HHMM % 100;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, hh, mm);
		return calendar;
	}

	public static long convCalendarToYYYYMMDDHHMM(Calendar calendar){
		final int year =  calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH) + 1;
		final int day =   calendar.get(Calendar.DAY_OF_MONTH);
		final int hh =  calendar.get(Calendar.HOUR_OF_DAY);
		final int mm =  calendar.get(Calendar.MINUTE);
		// The long literals keep the sum out of int range, since 2014*100000000 exceeds
		// Integer.MAX_VALUE; 15 March 2014 21:30 gives 201403152130.
		long YYYYMMDDHHMM = year * 100000000L + month * 1000000L + day * 10000  + hh * 100 + mm;
		return YYYYMMDDHHMM;
	}

	
	// return day of year: 1 ~ 366
	public static int convDayOfYear(int year,int day, int month) {
		// Arguments come as year, day, month, not in YYYYMMDD order, and month here is one-based.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);			//////month index begin from 0
		final int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		return dayOfYear;
	}
	
	// return date for display with calendar encoding
	public static String convDate(int inYear, int inDOY) {
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, inYear);
		calendar.set(Calendar.DAY_OF_YEAR, inDOY);
		DateFormat dateFormat;
		if (Global.language == Global.ENG) 
			dateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
		else
			dateFormat = new SimpleDateFormat("EEE, yyyy年M月d日");
		// 2014 with day 74 becomes Date(114, 2, 15), the year counted from 1900, which formats in
		// English as Sat, 15 Mar 2014.
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int month = calendar.get(Calendar.MONTH);
		final int year = calendar.get(Calendar.YEAR) - 1900;
		Date date = new Date(year, month, day);
		String s=dateFormat.format(date);
		return s;
	}

	// return date for display from YYYYMMDD encoding
	public static String formatDateFromYYYYMMDD(int YYYYMMDD) {
		// Uses the English-style pattern whatever Global.language is, and the pattern ends in a
		// space, so the text does too.
		DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy ");
		int day = YYYYMMDD % 100;
		int month = (YYYYMMDD / 100) % 100 - 1;
		int year = YYYYMMDD / 10000 - 1900;
		Date date = new Date(year, month, day);
		String s=dateFormat.format(date);
		return s;
	}

	// return date for display from YYYYMMDD encoding
	public static String convYYYYMMDDtoddMMMyyyy(int YYYYMMDD) {
		// 20140315 gives 15-Mar-2014; the month abbreviation follows the default locale.
		DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		int day = YYYYMMDD % 100;
		int month = (YYYYMMDD / 100) % 100 - 1;
		int year = YYYYMMDD / 10000 - 1900;
		Date date = new Date(year, month, day);
		String s=dateFormat.format(date);
		return s;
	}
	
	public static String formatTime( int time) {
		String ampm;
		int hh=time/100;
		int mm=time % 100;
		// 1305 gives hh 13, which becomes 1 with pm; hh*100+mm is 105, padded to 0105 and printed
		// as 01:05pm. Both 0 and 1200 reach hh 0 and print as 12:00, the first with am and the
		// second with pm.
		if (hh > 11) {
			hh=hh - 12;
			ampm = "pm";
		} else
			ampm = "am";
		if (hh == 0)
			hh = 12;
		String sTime = "0000" + String.valueOf(hh * 100 + mm);
		sTime = sTime.substring(sTime.length() - 4);
		sTime = sTime.substring(0, 2) + ":"
				+ sTime.substring(2, 4) + ampm;
		return sTime;
	}
	public static Calendar getTomorrow() {
	    Calendar calTomorrow = Calendar.getInstance();
	    // Adding to DAY_OF_MONTH rolls over month and year ends, so 31 December becomes 1 January.
	    calTomorrow.add(Calendar.DAY_OF_MONTH, 1);
	    int year = calTomorrow.get(Calendar.YEAR);
	    int month = calTomorrow.get(Calendar.MONTH);
	    int day = calTomorrow.get(Calendar.DAY_OF_MONTH);
	    Calendar cal = Calendar.getInstance(); // creates calendar
	    // Starting from a cleared Calendar leaves minutes and milliseconds at zero, so the result
	    // is 00:00:20 tomorrow.
	    cal.clear();
	    cal.set(Calendar.YEAR, year);			
	    cal.set(Calendar.MONTH, month);			//////month index begin from 0
	    cal.set(Calendar.DAY_OF_MONTH, day); 
	    cal.set(Calendar.SECOND, 20); 
	    cal.set(Calendar.HOUR_OF_DAY, 0); 
		return cal;
	}

	public static Calendar getTimeAfterInSecs(int seconds) {
	    Calendar cal = Calendar.getInstance();	    
	    cal.add(Calendar.SECOND, seconds);
		return cal;
	}
		
	public static boolean bEarlierThanTodayByDays(int YYYYMMDD, int daysDiff){
		boolean result = true;
		// A date of zero or less counts as earlier and returns true. Plain int comparison works
		// because YYYYMMDD sorts like the dates. With today 20140315 and daysDiff 7, 20140307
		// shifts to 20140314 and returns true, while 20140308 shifts to 20140315 and returns
		// false.
		if (YYYYMMDD > 0){
			int today = Util.getTodayYYYYMMDD();
			Calendar calendar = convYYYYMMDDToCalendar(YYYYMMDD);
			calendar.add(Calendar.DAY_OF_MONTH, daysDiff);
			final int year =  calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH) + 1;
			final int day =   calendar.get(Calendar.DAY_OF_MONTH);
			final int YYYYMMDD_shift = year * 10000 + month * 100 + day;
			if (YYYYMMDD_shift>=today) result = false;
		}
		return result;
	}
	
	public static boolean osAbove21() {
		return android.os.Build.VERSION.SDK_INT >= 8;
	}
	
	public static boolean apiAbove21() {
		// The comparison is strict, so this is true only from API level 22 upward.
		return Build.VERSION.SDK_INT > 21;
	}
	
	public static boolean bDefaultEng() {
		Locale locale = Locale.getDefault();
		// The language name is rendered in the default display locale, so any English variant
		// matches.
		String lang = locale.getDisplayLanguage();
		return lang.toLowerCase().contains("english");
	}
	
	public static String newVoiceFileName(){
		Calendar calendar = Calendar.getInstance();
		final int year =  calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH) + 1;
		final int day =   calendar.get(Calendar.DAY_OF_MONTH);
		final int hh =  calendar.get(Calendar.HOUR_OF_DAY);
		final int mm =  calendar.get(Calendar.MINUTE);
		final int ss =  calendar.get(Calendar.SECOND);
		int YYYYMMDD = year * 10000 + month * 100 + day;
		// Adding 1000000 and dropping the first digit keeps exactly six zero-padded digits:
		// 9:15:02 gives 1091502, then 091502, for a name like N20140315091502. Two calls within
		// the same second get the same name.
		int Phhmmss = 1000000 + hh*10000 + mm*100 + ss;
		String shhmmss = String.valueOf(Phhmmss);
		shhmmss = shhmmss.substring(1);
		String out = "N" + YYYYMMDD + shhmmss;	
		Log.v(TAG, "newVoiceFileName " + out );
		return out;
	}
	
    public static String selLang(String sEng, String sChn, String sSch){
    	String sOut = sEng;
    	// Any language value other than Global.ENG and Global.CHN falls through to sSch.
    	if (Global.language != Global.ENG)
    		if (Global.language == Global.CHN) sOut = sChn;
    		else sOut = sSch;
    	return sOut;
    }
	
	public static String OKbuttonText(){
		return (Global.language == Global.ENG)? "OK" 
			 : (Global.language == Global.CHN)? "確定" : "确定"; 
	}
	public static String cancelButtonText(){
		return (Global.language == Global.ENG)? "Cancel" 
			 : (Global.language == Global.CHN)? "取消" : "取消";
	}
	
	public static int strToInt(String str){
		// Null, empty or unparsable text returns 0, the same as a real "0".
		int out = 0;
		try {
			if (str!= null && str.length()>0)
				out = Integer.parseInt(str);
		} catch(Exception e) {}
		return out;
	}
	
	public static String encodeSpecChar(String in) {
		String out = in;
		// The input must not be null; replaceAll takes regular expressions, but none of these
		// patterns hold metacharacters.
		out = out.replaceAll("\\n","%0D");
		out = out.replaceAll("&","%26");
		out = out.replaceAll("'","%27");
		return out;
	}

	public static String decodeSpecChar(String in) {
		String out = in;
		out = out.replaceAll("%0D","\n");
		out = out.replaceAll("%26","&");
		out = out.replaceAll("%27","'");
		return out;
	}
	
	// close each stream that was opened
	public static void close(Closeable... streams) {
		// Null entries are skipped, and an IOException from one stream is printed without stopping
		// the others.
		for (Closeable stream : streams) {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void playNotifySound(Context context) {
		// Any exception from lookup or playback is swallowed, so a missing sound stays silent.
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(context, notification);
			r.play();
		} catch (Exception e) {}
	}
}
