/*
 * Static helpers that turn strings into int, long or epoch milliseconds and format times,
 * returning 0 instead of throwing when a number or date can't be parsed. TimeUtil relies on
 * parser2Long(String) and getNormalTime to build its relative time labels.
 */
package com.dorvalio.framework.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 解析管理类
 * 
 */
public class ParserManager {
	/**
	 * 字符串转换成int
	 */
	public static int parser2Int(String str) {
		// Default returned when parsing fails; null also ends up here because Integer.parseInt
		// throws NumberFormatException for it.
		int value = 0;
		try {
			value = Integer.parseInt(str);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 解析时间字符串为毫秒数
	 */


	public static long parser2Long(String str) {
		System.out.println("解析前的时间" + str);
		Date datetime;
		long value = 0;
		SimpleDateFormat bartDateFormat;
		
		// Picks the pattern by separator: "2010/08/23 12:22:00" uses the slash form, anything else
		// the dash form; a null str throws here.
		if(str.contains("/")){
			bartDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		}else{
			bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		}
		datetime = null;
		try {
			// Parsed in the device's default time zone; a ParseException leaves value at 0.
			datetime = bartDateFormat.parse(str);
			System.out.println("解析后的时间" + datetime.toLocaleString());
			value = datetime.getTime();
			System.out.println("解析后的长整型" + value);
			
		} catch (ParseException exception) {
			System.out.println("解析时间异常");

			exception.printStackTrace();

		}
		return value;

	}

	/**
	 * 字符串转换成Long类型
	 */
	public static long parser2Long2(String str) {
		long value = 0;
		try {
			// Same rule as parser2Int: a null or non-numeric string gives 0.
			value = Long.parseLong(str);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Date转换long
	 */
	public static long parser2Long(Date date) {
		return date.getTime();
	}

	/**
	 * 处理时间 2010-08-23 12:12:22转换成 12:12  23/08/10
	 * 
	 * @param time
	 * @return
	 */
	private String getTime(String time) {
		// For "2010-08-23 12:12:22" the last space is at index 10, so this takes indices 11 to 15,
		// giving "12:12"; the date part splits into "2010", "08", "23 ", giving year "10", month
		// "08" and day "23".
		String timetime = time.substring(time.lastIndexOf(" ") + 1, time
				.length() - 3);
		String year = time.substring(0, time.lastIndexOf(" ") + 1).split("-")[0]
				.substring(2, 4);
		String month = time.substring(0, time.lastIndexOf(" ") + 1).split("-")[1];
		String day = time.substring(0, time.lastIndexOf(" ") + 1).split("-")[2]
				.substring(0, 2);
		System.out.println(timetime + "  " + day + "/" + month + "/" + year
				+ "周日");
		return (timetime + "  " + day + "/" + month + "/" + year);
	}
	
	

	/**
	 * 将long时间转化成本地格式的时间字符串
	 * 
	 * 
	 * @param time
	 *            long时间
	 * @return
	 */
	public static String getNormalTime(long time) {
		Date date = new Date(time);
		return date.toLocaleString();
	}
	
}
