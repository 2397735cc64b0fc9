/*
 * Formats the current time with a fixed pattern, always in the English locale, so month and day
 * names don't follow the system language.
 */
package ru.melvoro.Blood.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter
{
	private final SimpleDateFormat format;

	public DateFormatter(String pattern)
	{
		format = new SimpleDateFormat(pattern, Locale.ENGLISH);
	}

	/** Now, in the pattern. */
	public String getDate()
	{
		return format.format(new Date());
	}
}
