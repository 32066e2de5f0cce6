/*
 * Small text helpers. Three of them build a SpannableString carrying one span (colour, relative
 * size or strikethrough) over the characters from start to end. isMobile checks a number against
 * an 11-digit pattern.
 */
package com.evredex.bluestack.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
	/**
	 * start is inclusive and end exclusive; indexes outside the text make setSpan throw.
	 */
	public static SpannableString getCompositeColorText(String text, int start, int end, int color) {
		SpannableString style = new SpannableString(text);
		// SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either edge does not take on the
		// colour.
		style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	public static SpannableString getCompositeSizeText(String text, int start, int end, float proportion) {
		SpannableString style = new SpannableString(text);
		style.setSpan(new RelativeSizeSpan(proportion), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	public static SpannableString getStrikethroughText(String text, int start, int end) {
		SpannableString style = new SpannableString(text);
		style.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	/***
	 * 验证手机格式
	 */
	public static boolean isMobile(String number) {
		//第一位必定为1，第二位为3、4、5、7或8，其余9位为0-9
		String num = "^[1][34578][0-9]{9}$";
		//matches():字符串是否在给定的正则表达式匹配
		return Pattern.compile(num).matcher(number).matches();
	}
}
