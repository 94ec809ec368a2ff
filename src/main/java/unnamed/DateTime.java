package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A point in time seen in a time zone given as an offset from UTC in hours
 * (the user's zone from the session, or the phone's zone).
 * The calendar holds the wall-clock time of that zone (its fields are read in
 * GMT), so any offset, also a fractional one, gives the right fields.
 */
public final class DateTime {
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private final double offset;
	private final Calendar calendar;

	/** Now, in the phone's time zone. */
	public DateTime() {
		this(System.currentTimeMillis(), defaultOffset(System.currentTimeMillis()));
	}

	public DateTime(DateTime other) {
		this(other.getTimeMillis(), other.offset);
	}

	public DateTime(long millis, double offsetHours) {
		this.offset = offsetHours;
		this.calendar = Calendar.getInstance(GMT);
		// Shifting by the offset makes the GMT fields show the wall-clock time of that zone, e.g.
		// offset 5.5 adds 19,800,000 ms.
		this.calendar.setTime(new Date(millis + zoneMillis(offsetHours)));
	}

	private static long zoneMillis(double offsetHours) {
		// Fractional offsets survive: 5.5 h gives 19,800,000 ms. The cast truncates toward zero.
		return (long) (offsetHours * 3600000.0);
	}

	/** The offset of the phone's time zone at {@code millis}, in hours. */
	private static double defaultOffset(long millis) {
		TimeZone zone = TimeZone.getDefault();
		Calendar local = Calendar.getInstance(zone);
		local.setTime(new Date(millis));
		int millisOfDay = ((local.get(Calendar.HOUR_OF_DAY) * 60
				+ local.get(Calendar.MINUTE)) * 60
				+ local.get(Calendar.SECOND)) * 1000
				+ local.get(Calendar.MILLISECOND);
		// Era 1 (AD) plus the local date and time of day let the zone apply daylight saving. For
		// example, 7,200,000 ms becomes 2.0 hours.
		return zone.getOffset(1, local.get(Calendar.YEAR),
				local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
				local.get(Calendar.DAY_OF_WEEK), millisOfDay) / 3600000.0;
	}

	/** The wall-clock calendar of this time; changing its fields moves this time. */
	public Calendar getCalendar() {
		return this.calendar;
	}

	/** This time in milliseconds since the epoch (UTC). */
	public long getTimeMillis() {
		// Undoes the shift made in the constructor, so a copy made through this value keeps the
		// same instant.
		return this.calendar.getTime().getTime() - zoneMillis(this.offset);
	}

	/** The zone offset in hours. */
	public double getOffset() {
		return this.offset;
	}

	/**
	 * The current time minus the start of this date's day, without the zone
	 * offset: adding {@code getOffset()} hours gives the time from the local
	 * midnight that began this date's day to now, which is below one day
	 * exactly when this time is today.
	 */
	public long getTimeInZone() {
		Calendar day = Calendar.getInstance(GMT);
		day.setTime(this.calendar.getTime());
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return System.currentTimeMillis() - day.getTime().getTime();
	}

	/** A field of the wall-clock time (Calendar.DAY_OF_WEEK, DAY_OF_MONTH, MONTH, ...). */
	public int getField(int field) {
		return this.calendar.get(field);
	}

	/** The hour of the day, two digits. */
	public String getHourString() {
		return twoDigits(this.calendar.get(Calendar.HOUR_OF_DAY));
	}

	/** The minute, two digits. */
	public String getMinuteString() {
		return twoDigits(this.calendar.get(Calendar.MINUTE));
	}

	private static String twoDigits(int value) {
		// Hours and minutes are never negative, so one leading zero is enough: 7 gives "07", 12
		// gives "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/** Today's day of the week (Calendar.SUNDAY..SATURDAY) in the zone {@code offsetHours}. */
	public static int getWeekday(double offsetHours) {
		return new DateTime(System.currentTimeMillis(), offsetHours)
				.getField(Calendar.DAY_OF_WEEK);
	}

	/** The localized name of month {@code month} (1 = January). */
	public static String monthName(int month) {
		// Months map to negated string ids, so month 3 looks up id -3.
		return Localizer.getString((short) -month);
	}
}
