/*
 * Pins the signing, hashing, phone-number and date rules of the util classes by recomputing each
 * expected value independently. The local md5 helper rebuilds a signature from values sorted by
 * key and joined with '|'. The two date helpers share one pattern, so arithmetic results are
 * compared as wall-clock text. Config's channel and game name are static and are read during
 * signing, so they must be set first. Robolectric lets the countdown view be driven by advancing a
 * paused main looper.
 */
package com.evredex.bluestack.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.custom.CountdownView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The rules the BS SDK's requests and screens rest on: signing, MD5, mobile numbers, dates. */
@RunWith(RobolectricTestRunner.class)
public class BSRulesTest {

	/**
	 * Reference digest kept apart from Md5Encrypt: BigInteger(1, …) reads the bytes as unsigned,
	 * and %032x zero-pads, so a digest whose first byte is below 0x10 still yields 32 hex
	 * characters.
	 */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/**
	 * Uses the same pattern and default time zone as text(), so parse and format round-trip and
	 * results can be compared as local wall-clock strings.
	 */
	private static Date date(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
	}

	private static String text(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	@Test
	public void bsJsonIsSignedOverSortedValuesAppKeyAndTimestamp() throws Exception {
		// Both values enter the signed text as channel_name and game_name, so they have to be set
		// before map2Json runs.
		Config.setChannel("ch1");
		Config.setGameName("game1");
		Map<String, String> map = new HashMap<>();
		map.put("b", "2");
		map.put("a", "1");
		// A null value is written to the JSON as "" and signed as an empty field, leaving two
		// adjacent '|' in the signed text.
		map.put("c", null);
		JSONObject json = new JSONObject(BSDataProcessUtil.map2Json(map));
		assertEquals("", json.getString("c"));
		// api_identifier is added by map2Json itself and sorts between a and b, which gives the
		// signed order 1, 2, 2.
		assertEquals("2", json.getString("api_identifier"));
		// The timestamp is read back rather than predicted, so the check cannot race the clock
		// across a second boundary.
		String timestamp = json.getString("timestamp");
		assertEquals(14, timestamp.length());
		// keys a, api_identifier, b, c, channel_name, game_name; the null value adds only its '|'
		assertEquals(md5("1|2|2||ch1|game1|" + Config.getBsAppKey() + "|" + timestamp), json.getString("signature"));
		// An empty map yields an empty string, not a JSON object holding only the added fields.
		assertEquals("", BSDataProcessUtil.map2Json(new HashMap<String, String>()));
	}

	@Test
	public void swParamsAreSortedAndSignedWithTheKey() throws Exception {
		Map<String, String> map = new HashMap<>();
		map.put("b", "2");
		map.put("a", "1");
		// Worked example: keys sorted a, b give the query a=1&b=2 and the signed text "1|2|k",
		// that is the values and then the key.
		assertEquals("a=1&b=2&sign=" + md5("1|2|k"), SWDataProcessUtil.map2NetParams(map, "k"));
		map.put("a", null);
		// Null becomes empty in both places: the query carries "a=" and the signed text starts
		// with '|'.
		assertEquals("a=&b=2&sign=" + md5("|2|k"), SWDataProcessUtil.map2NetParams(map, "k"));
		map.put("a", "1");
		// without a key the trailing '|' is dropped from the signed text
		assertEquals("a=1&b=2&sign=" + md5("1|2"), SWDataProcessUtil.map2NetParams(map, ""));
		assertEquals("", SWDataProcessUtil.map2NetParams(new HashMap<String, String>(), "k"));
		// A null object yields null, whereas an empty map yields "".
		assertNull(SWDataProcessUtil.object2NetParams(null, "k"));
		// a boxed Double getter that answers null is sent as 0.0
		assertEquals("money=0.0&sign=" + md5("0.0|k"), SWDataProcessUtil.object2NetParams(new NoMoney(), "k"));
		// BSDataProcessUtil applies the same rule and writes the null Double as "0.0".
		assertEquals("0.0", new JSONObject(BSDataProcessUtil.object2Json(new NoMoney())).getString("money"));
	}

	/**
	 * Holds only a getter, so both converters must find fields through getters and must handle a
	 * boxed Double that is null.
	 */
	public static class NoMoney {
		public Double getMoney() {
			return null;
		}
	}

	@Test
	public void md5IsLowerHexOfTheUtf8Bytes() throws Exception {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Encrypt.encrypt(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Encrypt.encrypt("abc"));
		// Non-ASCII input is checked against the helper, which hashes the UTF-8 bytes.
		assertEquals(md5("密码"), Md5Encrypt.encrypt("密码"));
	}

	@Test
	public void mobileNumbersFollowTheOperatorPrefixes() {
		for (String good : new String[] {"13812345678", "15012345678", "18212345678", "17012345678", "14712345678"}) {
			assertTrue(good, CommonUtils.verifyMobileNum(good));
		}
		// Rejected: prefixes 154 and 181, a letter or comma among the digits, 10 or 12 digits, and
		// a leading 2.
		for (String bad : new String[] {"15412345678", "15a12345678", "18,12345678", "18112345678", "1381234567", "138123456789", "23812345678"}) {
			assertFalse(bad, CommonUtils.verifyMobileNum(bad));
		}
		// StringUtils.isMobile follows a separate prefix rule: 145 passes here, while 165 and a
		// comma fail.
		assertTrue(StringUtils.isMobile("14512345678"));
		assertFalse(StringUtils.isMobile("1,512345678"));
		assertFalse(StringUtils.isMobile("16512345678"));
	}

	@Test
	public void dateArithmeticCrossesMonthAndYearEnds() throws Exception {
		assertEquals("2024-02-29 10:00:00", text(DateUtils.addDays(date("2024-02-28 10:00:00"), 1)));
		assertEquals("2024-03-01 10:00:00", text(DateUtils.addDays(date("2024-02-29 10:00:00"), 1)));
		// Month and year arithmetic clamps to the last valid day: Jan 31 plus one month gives Feb
		// 29 in 2024, and Feb 29 plus one year gives Feb 28, 2025.
		assertEquals("2024-02-29 10:00:00", text(DateUtils.addMonths(date("2024-01-31 10:00:00"), 1)));
		assertEquals("2025-02-28 10:00:00", text(DateUtils.addYears(date("2024-02-29 10:00:00"), 1)));
		assertEquals("2025-01-01 01:00:00", text(DateUtils.addHours(date("2024-12-31 23:00:00"), 2)));
		assertEquals("2024-12-31 22:30:00", text(DateUtils.addMinutes(date("2025-01-01 00:00:00"), -90)));
		// The result is the first date minus the second in whole days: February 2024 has 29 days,
		// and the year 2024 has 366, which gives the negative result.
		assertEquals(29, DateUtils.getDateCompare("2024-03-01", "2024-02-01"));
		assertEquals(-366, DateUtils.getDateCompare("2024-01-01", "2025-01-01"));
		assertEquals("2024-02-29 23:59:59", text(DateUtils.getDateMax(date("2024-02-29 08:15:00"))));
		assertEquals("2024-02-29 00:00:00", text(DateUtils.getDateMin(date("2024-02-29 08:15:00"))));
		// For a past moment the countdown is the elapsed time, now minus that time. The one-minute
		// tolerance absorbs the gap between the two clock reads.
		long elapsed = System.currentTimeMillis() - date("2024-02-29 12:30:00").getTime();
		assertTrue(Math.abs(elapsed - DateUtils.getCountDownInMill("2024-02-29 12:30:00")) < 60000);
	}

	@Test
	public void countdownRestartsFromItsStartAndResetStopsIt() {
		CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
		view.startCountdown(60, null);
		// A second start must restart the countdown rather than add a second timer. After one
		// second the text still shows 59, not 58.
		view.startCountdown(60, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59s后重新发送", view.getText().toString());
		// After reset the looper is advanced five seconds and the text stays as it was, so no tick
		// is still scheduled.
		view.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("59s后重新发送", view.getText().toString());
	}
}
