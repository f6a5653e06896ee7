package cn.com.galvovex.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseJobTag
{
	public static long getCurrentTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Date and time for the log, e.g. "2026-12-12 05:03:01".
	 */
	public static String getInfoFormatTimeStr(long time)
	{
		// A new format each call, as SimpleDateFormat can't be shared across threads; hours run 0
		// to 23 in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * True for the process colours Cyan, Magenta, Yellow and Black; a spot colour gives false.
	 */
	public static boolean isStandardSeparation(String separationName)
	{
		// Case-sensitive: "cyan" and null give false.
		return "Cyan".equals(separationName) || "Magenta".equals(separationName)
				|| "Yellow".equals(separationName) || "Black".equals(separationName);
	}
}
