/*
 * Static helpers that map Quran pages to cuz numbers in 20-page blocks and back. They also format
 * a Calendar as a Gregorian date or as a Hijri date with localised month names through Joda's
 * IslamicChronology, and render, minimise or maximise page arrays.
 */
package com.torlavan.namazsuredua.util;

import com.google.common.primitives.Ints;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.chrono.IslamicChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Cuz, sayfa ve tarih donusumleri
 */
public class QuranConvert {
	private static final String TAG = "QuranConvert";

	/**
	 * @param page quran page, 0 is treated as 1
	 * @return cuz number: 1,2,3,...,30
	 */
	public static int pageToCuz(int page) {
		if (page == 0)
			page = 1;
		// Pages 1–20 give cuz 1 and page 21 gives 2. Pages 601–620 compute 31 and are clamped to
		// 30, but page 621 gives 32.
		int cuz = ((page - 1) / 20) + 1;
		if (cuz == 31)
			cuz = 30; //exceptional for 30
		return cuz;
	}

	/**
	 * Accepts only one or two pages; two pages in the same cuz collapse to one entry, and any
	 * other length, including empty, throws.
	 */
	public static int[] pageToCuz(int page[]) {
		if (page.length == 1) {
			return new int[]{pageToCuz(page[0])};
		} else if (page.length == 2) {
			int cuz0 = pageToCuz(page[0]);
			int cuz1 = pageToCuz(page[1]);
			if (cuz0 == cuz1) {
				return new int[]{cuz0};
			} else {
				return new int[]{cuz0, cuz1};
			}
		} else throw new IllegalStateException("cannot convert page to cuz. invalid length: " + page.length);
	}

	/**
	 * @param cuz cuz number
	 * @return quran page, 0 for cuz 1
	 */
	public static int cuzToPage(int cuz) {
		// Cuz 2 gives page 21 and cuz 30 gives 581, the first page of each block; 31 is a special
		// case.
		if (cuz == 1)
			return 0;
		else if (cuz == 31)
			return 605;
		else
			return (cuz - 1) * 20 + 1;
	}

	/**
	 * @param calendar
	 * @return date as a human readable form: dd MMMM yyyy
	 */
	public static String toHumanReadable(Calendar calendar) {
		// Month names follow the default locale.
		SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
		return format.format(calendar.getTime());
	}

	/**
	 * @param calendar
	 * @return date in the hicri calendar: day, month name and year
	 */
	public static String toHicri(Calendar calendar) {
		String[] months;
		// Turkish names when the device language is "tr", otherwise English transliterations; Joda
		// months are 1-based, hence the -1 below.
		if (Locale.getDefault().getLanguage().equals("tr")) {
			months = new String[]{
					"Muharrem", "Safer", "Rebiülevvel", "Rebiülahir",
					"Cemaziyelevvel", "Cemaziyelahir", "Recep", "Şaban",
					"Ramazan", "Şevval", "Zilkade", "Zilhicce"
			};
		} else {
			months = new String[]{
					"Muharram", "Safar", "Rabi' al-awwal", "Rabi'al-thani",
					"Jumada al-awwal", "Jumada al-Thani", "Rajab", "Sha'aban",
					"Ramadan", "Shawwal", "Dhu al-Qi'dah", "Dhu al-Hijjah"
			};
		}

		DateTime dateTime = new DateTime(calendar.getTime());
		DateTime hicri = dateTime.withChronology(IslamicChronology.getInstance());
		String pattern = "dd yyyy";
		DateTimeFormatter dtfOut = DateTimeFormat.forPattern(pattern);
		// The pattern yields day and year separated by one space, which is replaced with the month
		// name, giving day, month and year.
		String newDate = hicri.toString(dtfOut).replace(" ", " " + months[hicri.getMonthOfYear() - 1] + " ");
		return newDate;
	}

	/**
	 * One element, or two equal elements, gives a single number; two different ones give "a-b";
	 * any other length gives an empty string.
	 */
	public static String toString(int[] quranPage) {
		if (quranPage.length == 1) {
			return String.valueOf(quranPage[0]);
		} else if (quranPage.length == 2 && quranPage[0] == quranPage[1]) {
			return String.valueOf(quranPage[0]);
		} else if (quranPage.length == 2 && quranPage[0] != quranPage[1]) {
			return quranPage[0] + "-" + quranPage[1];
		} else {
			return "";
		}
	}

	public static int getMin(int[] quranPage) {
		try {
			// Ints.min rejects an empty array, and that exception, like one from a null array, is
			// caught and turned into 0.
			return Ints.min(quranPage);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getMax(int[] quranPage) {
		try {
			// Same fallback as getMin: an empty or null array yields 0.
			return Ints.max(quranPage);
		} catch (Exception e) {
			return 0;
		}
	}
}
