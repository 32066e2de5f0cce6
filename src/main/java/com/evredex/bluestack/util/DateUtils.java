/*
 * Date helpers built on Calendar and SimpleDateFormat in the device's default time zone and
 * locale. Every method creates its own formatter or calendar, so the only shared state is the two
 * static pattern strings. datePattern drives getCurrentDateStamp, getDate and nowDateForString,
 * and getCurrentDateStamp supplies the request timestamp signed by BSDataProcessUtil. Parse
 * failures are handled two ways: format returns null, while parseDate throws a RuntimeException
 * that getDateMax, getDateMin, getCountDownInMill and parseTimestamp pass on.
 */
package com.evredex.bluestack.util;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 日期工具类
 */
public class DateUtils {
	/** 标准日期格式 */
	private static String datePattern = "yyyyMMddHHmmss";

	/** 标准时间格式 */
	private static String timePattern = "HH:mm";
	
	public static String NowDate(Date date){
		// Formats the given date as yyyy-MM-dd.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		return f.format(date);
	}

	/**
	 * 移动时间
	 * 
	 * @param date
	 * @param value
	 * @param type
	 *            Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_YEAR,
	 *            Calendar.MONTH, Calendar.YEAR 分钟，小时，天，月，年
	 * @return
	 */
	private static Date shiftDate(Date date, int value, int type) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Any other field constant leaves the date unchanged. Calendar.add carries overflow into
		// larger fields, so adding 90 minutes to 23:00 gives 00:30 on the next day, and adding one
		// month to the 31st lands on the last day of a shorter month.
		switch (type) {
		case Calendar.MINUTE:
			calendar.add(Calendar.MINUTE, value);
			break;
		case Calendar.HOUR_OF_DAY:
			calendar.add(Calendar.HOUR_OF_DAY, value);
			break;
		case Calendar.DAY_OF_YEAR:
			calendar.add(Calendar.DAY_OF_YEAR, value);
			break;
		case Calendar.MONTH:
			calendar.add(Calendar.MONTH, value);
			break;
		case Calendar.YEAR:
			calendar.add(Calendar.YEAR, value);
			break;
		default:
			;
		}
		return calendar.getTime();
	}

	/**
	 * 增加天数
	 * 
	 * @param date
	 * @param days
	 * @return
	 */
	public static Date addDays(Date date, int days) {
		return shiftDate(date, days, Calendar.DAY_OF_YEAR);
	}

	/**
	 * 增加小时
	 * 
	 * @param date
	 * @param hours
	 * @return
	 */
	public static Date addHours(Date date, int hours) {
		return shiftDate(date, hours, Calendar.HOUR_OF_DAY);
	}

	/**
	 * 增加分钟
	 * 
	 * @param date
	 * @param minutes
	 * @return
	 */
	public static Date addMinutes(Date date, int minutes) {
		return shiftDate(date, minutes, Calendar.MINUTE);
	}

	/**
	 * 增加月份
	 * 
	 * @param date
	 * @param months
	 * @return
	 */
	public static Date addMonths(Date date, int months) {
		return shiftDate(date, months, Calendar.MONTH);
	}

	/**
	 * 增加年
	 * 
	 * @param date
	 * @param years
	 * @return
	 */
	public static Date addYears(Date date, int years) {
		return shiftDate(date, years, Calendar.YEAR);
	}

	/** 日期转换成Timestamp类型 */
	public static Timestamp dateToTimestamp(Date date) {
		return new Timestamp(date.getTime());
	}

	/**
	 * 用标准日期格式字符串产生日期
	 * 
	 * @param strDate
	 *            标准格式的日期
	 * @return 产生的日期对象，解析失败时为null
	 */
	public static Date format(final String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// Parses yyyy-MM-dd, not datePattern. SimpleDateFormat is lenient by default, so month
			// 13 rolls into the next year and text after the day is ignored; only an unparseable
			// start returns null.
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			LogUtil.e(e);

		}
		return date;
	}

	/**
	 * 用给定的模式格式化时间
	 * 
	 * @param date
	 *            日期
	 * @param pattern
	 *            模式
	 * @return 返回格式化后的时间字符串
	 */
	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * 
	 * 根据生日判断用户年龄
	 * 
	 * @param birthday
	 *            用户生日时间
	 * @return
	 */
	public static int getAgeNumYear(Date birthday) {

		int year = getThisYear();
		int month = getThisMonth();
		int day = getThisDay();

		Calendar cal = Calendar.getInstance();
		cal.setTime(birthday);
		int birthyear = cal.get(Calendar.YEAR);
		int birthmonth = cal.get(Calendar.MONTH) + 1;
		int birthDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

		// Subtracts one from the age when this year's birthday is still ahead. Born on day 15 of
		// month 6 and checked on day 14 of month 6, 24 years later: birthyear is raised by one and
		// the result is 23.
		if (month >= birthmonth) {
			if (month == birthmonth) {
				if (day >= birthDayOfMonth) {
					// 今年生日已过
				} else {
					birthyear += 1;
				}
			} else {
				// 今年生日已过
			}
		} else {
			birthyear += 1;
		}

		return year - birthyear;
	}

	/**
	 * 根据给定日期计算距现在已过去多久
	 * 
	 * @param createTime
	 *            给定的创建时间
	 * @return 距现在的毫秒数
	 */
	public static long getCountDownInMill(String createTime) {
		// A null string gives 0. Text not in yyyy-MM-dd HH:mm:ss makes parseDate throw, and a
		// future time gives a negative result.
		if (createTime == null) {
			return 0L;
		}
		Date creat = parseDate(createTime, "yyyy-MM-dd HH:mm:ss");
		long creatInMill = creat.getTime();
		long nowInMill = new Date().getTime();
		return nowInMill - creatInMill;
	}

	/**
	 * 取当天最大时间
	 * 
	 * @return
	 */
	public static Date getCurrDateMax() {
		return getDateMax(new Date());
	}

	/**
	 * 取当天最小时间
	 * 
	 * @return
	 */
	public static Date getCurrDateMin() {
		return getDateMin(new Date());
	}

	/**
	 * 取当前时间点系统时间
	 * 
	 * @return
	 */
	public static final String getCurrentDateStamp() {
		// Second resolution in local time, so two calls within the same second return the same
		// stamp.
		Date now = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
		return simpleDateFormat.format(now);
	}

	/**
	 * 取日期时间
	 * 
	 * @param aDate
	 *            日期对象
	 * @return String 格式化后带有日期的字符串
	 */
	public static final String getDate(Date aDate) {
		SimpleDateFormat df = null;
		String returnValue = "";

		// A null date returns an empty string instead of throwing.
		if (aDate != null) {
			df = new SimpleDateFormat(getDatePattern());
			returnValue = df.format(aDate);
		}

		return (returnValue);
	}

	/**
	 * 取日期时间
	 * 
	 * @param aDate
	 *            日期对象
	 * @param format
	 *            日期格式
	 * @return String 格式化后带有日期的字符串
	 */
	public static final String getDate(Date aDate, String format) {
		SimpleDateFormat df = null;
		String returnValue = "";

		if (aDate != null) {
			df = new SimpleDateFormat(format);
			returnValue = df.format(aDate);
		}

		return (returnValue);
	}

	/**
	 * 两个时间相减,取得返回相差的天数 结束时间-开始时间
	 * 
	 * @param endTime
	 *            String 终止日期
	 * @param beginTime
	 *            String 起始日期
	 * @return 返回相差的天数
	 */
	public static long getDateCompare(String endTime, String beginTime) {
		final int len = 2;
		String[] dateValue = new String[len];
		dateValue[0] = endTime;
		dateValue[1] = beginTime;

		int[] point1 = new int[dateValue.length];
		int[] point2 = new int[dateValue.length];
		String[] dateYear = new String[dateValue.length];
		String[] dateMonth = new String[dateValue.length];
		String[] dateDay = new String[dateValue.length];
		int[] intYear = new int[dateValue.length];
		int[] intMonth = new int[dateValue.length];
		int[] intDay = new int[dateValue.length];
		Calendar[] calValue = new Calendar[dateValue.length];
		Date[] datelValue = new Date[dateValue.length];

		for (int i = 0; i < dateValue.length; i++) {
			// Each input must be year-month-day joined by hyphens. A missing hyphen makes indexOf
			// return -1 and substring throw, and anything after the second hyphen, such as a time,
			// must still parse as an integer or NumberFormatException is thrown.
			point1[i] = dateValue[i].indexOf("-"); // 得到第一个"-"的位置
			point2[i] = dateValue[i].indexOf("-", point1[i] + 1); // 得到第二个"-"的位置

			dateYear[i] = dateValue[i].substring(0, point1[i]); // 获得年
			dateMonth[i] = dateValue[i].substring(point1[i] + 1, point2[i]); // 获得月
			dateDay[i] = dateValue[i].substring(point2[i] + 1); // 获得日

			intYear[i] = Integer.parseInt(dateYear[i]); // 从string转化为int
			// Calendar months are zero-based, so month text 1 becomes 0.
			intMonth[i] = Integer.parseInt(dateMonth[i]) - 1;
			intDay[i] = Integer.parseInt(dateDay[i]);

			calValue[i] = Calendar.getInstance(); // 取日历
			// clear resets the time fields that getInstance filled with the current time, so both
			// dates are at midnight and their difference is a whole number of days.
			calValue[i].clear();
			calValue[i].set(intYear[i], intMonth[i], intDay[i]);

			datelValue[i] = calValue[i].getTime(); // 得到一个Data型的值
		}
		// Integer division truncates toward zero; if endTime is 3 days before beginTime the result
		// is -3.
		long result = (datelValue[0].getTime() - datelValue[1].getTime()) / 1000 / 60 / 60 / 24;
		return result;
	}

	/**
	 * 获取指定日期的最大时间
	 * 
	 * @param date
	 * @return
	 */
	public static Date getDateMax(Date date) {
		if (date == null) {
			date = new Date();
		}
		// Builds the last second of the day as text and parses it back, so milliseconds are zero;
		// a null date means today.
		String defined_date = formatDate(date, "yyyy-MM-dd") + " 23:59:59";
		return parseDate(defined_date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 获取指定日期的最小时间
	 * 
	 * @param date
	 * @return
	 */
	public static Date getDateMin(Date date) {
		if (date == null) {
			date = new Date();
		}
		// Formatting to yyyy-MM-dd and parsing back discards the time, leaving midnight.
		String defined_date = formatDate(date, "yyyy-MM-dd");
		return parseDate(defined_date, "yyyy-MM-dd");
	}

	/**
	 * 日期格式静态变量
	 * 
	 * @return
	 */
	public static String getDatePattern() {
		return DateUtils.datePattern;
	}

	/**
	 * 获取一天的最后一秒的Calendar对象
	 * 
	 * @return
	 */
	public static Calendar getEndCalendar(Date d) {
		if (d == null)
			d = new Date(System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Hour, minute and second are set, but milliseconds keep the input's value, unlike
		// getDateMax, which yields zero milliseconds.
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return c;
	}

	/**
	 * 获取一天的最后一秒的时间
	 * 
	 * @return
	 */
	public static Date getEndDate(Date d) {
		if (d == null)
			d = new Date(System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return c.getTime();
	}

	/**
	 * 获取未来的某一天
	 * 
	 * @param currentDay
	 *            : 0:表示当天 1.下一天 2.下下一天
	 * @param format
	 *            返回日期的时间格式
	 * @return String
	 */
	public static String getFutureDate(int currentDay, String format) {
		Calendar cal = Calendar.getInstance();
		// A negative offset gives a past day; format is any SimpleDateFormat pattern.
		cal.add(Calendar.DAY_OF_YEAR, currentDay);
		return formatDate(cal.getTime(), format);
	}

	/**
	 * 获取未来的某月
	 * 
	 * @param currentDay
	 *            : 0:表示当月 1.下一月 2.下下一月
	 * @param format
	 *            返回月份的时间格式
	 * @return String
	 */
	public static String getFutureDateByMonth(int currentDay, String format) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, currentDay);
		return formatDate(cal.getTime(), format);
	}

	/**
	 * 获取距现在已过去的时间描述
	 * 
	 * @param date
	 *            传入date类型的时间
	 * @return string 几秒/分/时前，非当天则为日期
	 */
	public static String getResidualDate(Date date) {
		StringBuffer resultDate = new StringBuffer();
		Calendar nowcare = Calendar.getInstance();
		Date now = nowcare.getTime();
		Calendar cal = Calendar.getInstance();
		final int millisPerDay = 86400000;
		cal.setTime(date);
		long difference = now.getTime() - date.getTime();
		// days counts whole 24-hour periods; the same-day branch also needs the same day of the
		// month.
		long days = difference / millisPerDay;

		if (days == 0 && nowcare.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
			int hours = nowcare.get(Calendar.HOUR_OF_DAY) - cal.get(Calendar.HOUR_OF_DAY);
			int minute = nowcare.get(Calendar.MINUTE) - cal.get(Calendar.MINUTE);
			int seconds = nowcare.get(Calendar.SECOND) - cal.get(Calendar.SECOND);
			// Fields are subtracted separately and may go negative before being recombined: from
			// 13:45:00 to 14:30:00, hours is 1 and minute is -15, giving 45 minutes.
			int hoursToMinute = hours * 60 + minute;
			int minuteToseconds = minute * 60 + seconds;
			// With now at 14:30:40: 12:10:00 gives 2 hours; 13:30:40 gives exactly 60, so it shows
			// 60 minutes; 14:30:10 has zero minutes and reaches the seconds branch with 30. Any
			// non-positive result falls back to 1 second.
			if (hours > 0 && hoursToMinute > 60) {
				resultDate.append(hours + "小时前");
			} else if (hoursToMinute > 0 && hoursToMinute <= 60) {
				resultDate.append(hoursToMinute + "分钟前");
			} else if (minuteToseconds > 0 && minuteToseconds <= 60) {
				resultDate.append(minuteToseconds + "秒前");
			} else {
				resultDate.append("1秒前");
			}
		} else {
			cal.setTime(date);
			// Times outside today show month, day and time, adding the year only when it differs
			// from the current one.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			if (nowcare.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
				resultDate.append(sdf.format(date));
			} else {
				SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				resultDate.append(sdfYear.format(date));
			}
		}
		return resultDate.toString();
	}

	/**
	 * 获取指定位数的流水号
	 * 
	 * @param prefix
	 *            流水号前缀
	 * @param length
	 *            流水号随机位数
	 * @return
	 */
	public static String getSerialNumber(String prefix, int length) {

		String serialNumber = "";
		// The result is the prefix, a 14-digit yyyyMMddHHmmss stamp and length random digits.
		// Prefix P with length 3 gives 18 characters; a null prefix is appended as the text null,
		// and calls within one second differ only in the random digits.
		serialNumber += prefix;
		Random random = new Random();
		serialNumber += formatDate(new Date(), "yyyyMMddHHmmss");
		for (int i = 0; i < length; i++) {
			serialNumber += random.nextInt(10);
		}
		return serialNumber;
	}

	/**
	 * 获取一天开始的Calendar对象
	 * 
	 * @return
	 */
	public static Calendar getStartCalendar(Date d) {
		if (d == null)
			d = new Date(System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Milliseconds are left as in the input.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	/**
	 * 获取一天开始的时间
	 * 
	 * @return
	 */
	public static Date getStartDate(Date d) {
		if (d == null)
			d = new Date(System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTime();
	}

	/**
	 * 取当前系统时间
	 * 
	 * @return
	 */
	public static Timestamp getSystemTime() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * @return 返回当前天数
	 */
	public static int getThisDay() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The Calendar.MONTH field numbers the months starting with zero
	 * 
	 * @return 返回当前月份
	 */
	public static int getThisMonth() {
		Calendar cal = Calendar.getInstance();
		// Adding one gives months 1 to 12, the range getAgeNumYear compares against.
		return cal.get(Calendar.MONTH) + 1;
	}

	/**
	 * @return 返回当前年
	 */
	public static int getThisYear() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR);
	}

	/**
	 * 使用参数Date跟据指定的格式DatePattern,转成字符串
	 * 
	 * @param theTime
	 * @return String
	 */
	public static String nowDateForString(Date theTime) {
		SimpleDateFormat df = new SimpleDateFormat(datePattern);
		return df.format(theTime);
	}

	/**
	 * 将字符串解析成日期格式
	 * 
	 * @param dateStr
	 *            日期字符串
	 * @param pattern
	 *            模式
	 * @return 返回解析后的日期对象
	 */
	public static Date parseDate(String dateStr, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			// A parse failure is logged and rethrown unchecked, so callers need no try block but
			// must expect the RuntimeException.
			return format.parse(dateStr);
		} catch (ParseException e) {
			LogUtil.e(e);
			throw new RuntimeException(e);
		}

	}

	/**
	 * 将字符串解析成时间戳
	 * 
	 * @return
	 */
	public static Timestamp parseTimestamp(String dateStr, String pattern) {

		Timestamp ts = null;
		// Null or empty input returns null instead of reaching parseDate.
		if (!TextUtils.isEmpty(dateStr)) {
			Date date = parseDate(dateStr, pattern);
			ts = new Timestamp(date.getTime());
		}
		return ts;
	}
}
