/*
 * Computes calendar ranges for a chart. A range is a day's start and end, the seven day starts of
 * a week, or every day of a month, taken from a date shifted forward, back or not at all.
 * getInstance hands out one lazily created instance, which owns one Calendar and two lists. Every
 * method writes that Calendar, and only getInstance is synchronized. The lists returned by
 * possTime and getDataList are the same objects on every call and are overwritten by the next one.
 * getDataList fills datalist, which getFirstTime, getEndTime, getTimeDifference and iscompareTo
 * then read.
 */
package com.norribex.chart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChartTimeTool {

	private static ChartTimeTool instance;

	/**
	 * Creates the instance on the first call; synchronized so two threads cannot each create one.
	 */
	public static synchronized ChartTimeTool getInstance() {
		if (instance == null) {
			instance = new ChartTimeTool();
		}
		return instance;
	}

	/**
	 * Shared scratch calendar: each helper calls setTime or set on it. A helper that does not
	 * reset it depends on the previous call; getMouthList relies on getDayCountOfMonth having just
	 * set it to the given date.
	 */
	private Calendar cal = Calendar.getInstance();

	/**
	 * Filled by getDataList and read by getFirstTime, getEndTime, getTimeDifference and
	 * iscompareTo.
	 */
	private ArrayList<Date> datalist = new ArrayList<Date>();
	/**
	 * Result of possTime, returned by reference and overwritten on each call.
	 */
	private ArrayList<Date> timeList = new ArrayList<Date>();

	/**
	 * Leaves cal set to data, which getMouthList depends on; any date in February 2024 gives 29.
	 */
	private int getDayCountOfMonth(Date data) {
		cal.setTime(data);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private Date getYesterday(Date data) {

		cal.setTime(data);
		cal.add(Calendar.DAY_OF_YEAR, -1);
		return cal.getTime();
	}

	private Date getTomorrow(Date data) {
		cal.setTime(data);
		cal.add(Calendar.DAY_OF_YEAR, 1);
		return cal.getTime();
	}

	public ArrayList<Date> getNextTime(EnumTimeType type, Date time) {
		return possTime(type, time, 1);
	}

	public ArrayList<Date> getUpTime(EnumTimeType type, Date time) {
		return possTime(type, time, -1);
	}

	public ArrayList<Date> getCurrentTime(EnumTimeType type, Date time) {
		return possTime(type, time, 0);
	}

	public Date getFirstTime() {
		return datalist.size() > 0 ? datalist.get(0) : null;
	}

	public Date getEndTime() {
		return datalist.size() > 0 ? datalist.get(datalist.size() - 1) : null;
	}

	/**
	 * i is how many days, weeks or months to shift before building the range; a null time means
	 * now with no shift. Day yields [00:00:00.000, 23:59:59.000] of the shifted day. Week and the
	 * month type yield each day's midnight, except that the last entry is moved to 23:59:59 so it
	 * closes the range. Any other type returns timeList as the previous call left it.
	 */
	private ArrayList<Date> possTime(EnumTimeType type, Date time, int i) {
		if (time == null) {
			i = 0;
			time = new Date();
		}

		cal.setTime(time);

		switch (type) {
			case Day:
				timeList.clear();

				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				// The shift comes after zeroing the time: i = -1 on 10 March 14:30 gives 9 March
				// 00:00.
				cal.add(Calendar.DAY_OF_YEAR, i);
				timeList.add(cal.getTime());

				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				timeList.add(cal.getTime());
				break;
			case Week:
				cal.add(Calendar.WEEK_OF_YEAR, i);
				getWeekList(cal.getTime(), timeList);
				// Replaces the last day's midnight with 23:59:59 of that day; the other entries
				// stay at midnight.
				cal.setTime(timeList.get(timeList.size() - 1));
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				timeList.remove(timeList.size() - 1);
				timeList.add(cal.getTime());
				break;
			case Mouth:

				cal.add(Calendar.MONTH, i);
				getMouthList(cal.getTime(), timeList);

				cal.setTime(timeList.get(timeList.size() - 1));
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				timeList.remove(timeList.size() - 1);
				timeList.add(cal.getTime());

				break;

			default:
				break;
		}
		return timeList;
	}

	/**
	 * Walks from day 1 of data's month, adding one midnight per day; any April date yields 30
	 * entries, 1 to 30 April.
	 */
	private void getMouthList(Date data, ArrayList<Date> list) {
		list.clear();
		int maxday = this.getDayCountOfMonth(data);

		cal.set(Calendar.DAY_OF_MONTH, 1);

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < maxday; i++) {
			list.add(cal.getTime());
			cal.add(Calendar.DAY_OF_YEAR, 1);

		}

	}

	/**
	 * dayweek becomes how many days data lies after the calendar's first weekday, so the seven
	 * entries start at that weekday's midnight. Monday first: Thursday gives (5 - 2 + 7) % 7 = 3
	 * and steps back to Monday. Sunday first: Thursday gives 5 - 1 = 4 and steps back to Sunday.
	 */
	private void getWeekList(Date data, ArrayList<Date> list) {
		list.clear();

		cal.setTime(data);

		boolean isFirstSunday = (cal.getFirstDayOfWeek() == Calendar.SUNDAY);

		int dayweek = cal.get(Calendar.DAY_OF_WEEK);

		if (isFirstSunday) {
			dayweek = dayweek - 1;
		} else {
			dayweek = (dayweek - cal.getFirstDayOfWeek() + 7) % 7;
		}

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		cal.add(Calendar.DAY_OF_YEAR, -dayweek);

		for (int i = 0; i < 7; i++) {
			Date time = cal.getTime();

			list.add(time);
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	/**
	 * Splits a span into four equal start times, never including the end itself. With data2 null
	 * the span is data1's calendar day, giving 00:00, 06:00, 12:00 and 18:00. Reversed inputs are
	 * swapped. Spans under four seconds widen to four, so each step is at least one second; a 10 s
	 * span gives 2500 ms steps.
	 */
	private void getDayList(Date data1, Date data2, ArrayList<Date> list) {
		list.clear();
		int count = 4;

		Date start = data1;
		Date end = data2;

		if (data2 == null) {

			cal.setTime(data1);

			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			// set(year, month, day, h, m, s) leaves MILLISECOND alone, so zeroing the calendar
			// first makes the day start exactly at .000.
			cal.setTimeInMillis(0);

			cal.set(year, month, day, 0, 0, 0);

			start = cal.getTime();
			cal.add(Calendar.DAY_OF_YEAR, 1);
			end = cal.getTime();
		}

		if (start.after(end)) {
			start = data2;
			end = data1;
		}

		long time = end.getTime() - start.getTime();

		if (time < 4 * 1000) {
			time = 4 * 1000;
		}

		long unittime = time / count;

		for (int i = 0; i < count; i++) {
			long newtime = i * unittime + start.getTime();
			list.add(new Date(newtime));
		}
	}

	/**
	 * Milliseconds from the first datalist entry to time; -1 when time is null or datalist is
	 * empty.
	 */
	public long getTimeDifference(Date time) {
		return (time != null && datalist.size() > 0) ? (time.getTime() - datalist
			.get(0).getTime()) : -1;
	}

	/**
	 * Compares one calendar field of time with the first datalist entry. That field is day of
	 * month for Day, day of week for Week and month for the month type. Any other type, a null
	 * time or an empty datalist gives false. Under Day, 5 March and 5 April match.
	 */
	public boolean iscompareTo(Date time, EnumTimeType type) {
		if (time == null || datalist.size() <= 0) {
			return false;
		}

		Date time1 = getFirstTime();

		cal.setTime(time1);

		switch (type) {
			case Day:
				int day = cal.get(Calendar.DAY_OF_MONTH);
				cal.setTime(time);
				return (day == cal.get(Calendar.DAY_OF_MONTH));

			case Week:
				int week = cal.get(Calendar.DAY_OF_WEEK);
				cal.setTime(time);
				return (week == cal.get(Calendar.DAY_OF_WEEK));
			case Mouth:
				int month = cal.get(Calendar.MONTH);
				cal.setTime(time);
				return (month == cal.get(Calendar.MONTH));
			default:
				return false;
		}
	}

	public ArrayList<Date> getTimeList() {
		return timeList;
	}

	/**
	 * Fills and returns the live datalist. Day gives four evenly spaced times, Week seven day
	 * starts, and the month type every day of the month. None gives exactly data1 and data2. Any
	 * other type keeps the previous contents.
	 */
	public ArrayList<Date> getDataList(EnumTimeType type, Date data1, Date data2) {
		switch (type) {
			case Day:
				getDayList(data1, data2, datalist);
				break;
			case Week:
				getWeekList(data1, datalist);
				break;
			case Mouth:
				getMouthList(data1, datalist);
				break;
			case None:
				datalist.clear();
				datalist.add(data1);
				datalist.add(data2);
				break;

			default:
				break;
		}
		return datalist;
	}
}
