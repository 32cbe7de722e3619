package com.dorvalio.framework.tools;

/**
 * Turns a past timestamp into a relative label in Chinese, counted in seconds, minutes, hours,
 * days, weeks or months ago.
 */
public class TimeUtil {

	
	/**
	 * 获取当前时间之前的时间，如xx分钟前、xx小时前
	 * 
	 * @param time
	 *            时间的毫秒数
	 * @return xx前
	 */
	public static String getFormatTime(long time) {
		long currentTime = System.currentTimeMillis();

		//current-time
		long mil = (currentTime - time) / 1000;
		System.out.println("time================" + time);
		System.out.println("currentTime=================" + currentTime);

		System.out.println("mil================" + mil);

		if (mil < 0) {
			return "刚刚";
		} else if (mil >= 0 && mil < 60) {
			return mil + "秒钟前";
		} else if (mil >= 60 && mil < 3600) {
			// Integer division truncates, so 150 s becomes 2 minutes and 3599 s becomes 59.
			return (mil / 60) + "分钟前";
		} else if (mil >= 3600 && mil < 86400) {
			return (mil / 3600) + "小时前";
		} else if (mil >= 86400 && mil < 604800) {
			return (mil / 86400) + "天前";
		} else if (mil >= 604800 && mil < 2592000) {
			return (mil / 604800) + "周前";
		} else if (mil >= 2592000 && mil < 7776000) {
			return (mil / 2592000) + "个月前";

		} else {
			// From 7776000 s (90 days) on, the absolute locale date string is shown instead.
			return ParserManager.getNormalTime(time);

		}

	}

	/**
	 * 2010-08-23 12:22:00 获取当前时间之前的时间，如xx分钟前、xx小时前
	 * 
	 * @param data
	 * 
	 * @return xx前
	 */
	public static String getFormatTime2(String data) {
		// Turns "2010-08-23T12:22:00Z" into "2010-08-23 12:22:00" for ParserManager; an
		// unparseable string yields 0, which falls through to the absolute date.
		data = data.trim();
		data = data.replace("T", " ");
		data = data.replace("Z", "");
		long time = ParserManager.parser2Long(data);
		return getFormatTime(time);
	}
}
