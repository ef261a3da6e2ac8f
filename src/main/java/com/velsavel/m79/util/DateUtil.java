package com.velsavel.m79.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	// true while date (yyyy-MM-dd HH:mm:ss) lies after now
	public static boolean compareDate(String date) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).after(new Date());
	}
}
