/*
 * Static helpers for an SDK client: converting a fixed dp size to pixels, building and signing
 * sorted key=value request strings, reading a JSON body from a stream, checking user input such as
 * e-mail, password, mobile number and verification code, and formatting mobile numbers with
 * dashes. Signing takes two steps: buildParamString produces the sorted, '&'-joined string, then
 * signParams appends the key, URL-encodes the result and hashes it through Md5Utils. The class
 * holds no state, and many methods catch exceptions and return a fallback value ("", false or the
 * input) instead of throwing.
 */
package com.torderel.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 常用工具
 */
public final class CommonUtils
{

    /**
     * Converts 40 dp to pixels using the screen density, rounding to the nearest pixel by adding
     * 0.5 before truncation: density 2.0 gives 80.5, which becomes 80, and density 1.5 gives 60.5,
     * which becomes 60. If reading the metrics throws, the unconverted 40 is returned.
     */
    public static int getDefaultSizePx(Context context) {
            int dp = 40;
            try {
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    dp = (int)(dp * dm.density + 0.5f);
            } catch(Exception e) {
                    e.printStackTrace();
            }
            return dp;
    }
	   
	
	/**
	 * 根据参数列表生成key=value&格式字符串
	 * @param values
	 * @return
	 */
	public static String buildParamString(TreeMap values)
	{
		String paramString = "";
		try
		{
			if (values.isEmpty())
			{
				return paramString;
			}
			// The key set is copied into a List<String> and sorted, so every key must be a String;
			// a key of another type ends in the catch with an empty result.
			List<String> keys = new ArrayList<String>(values.keySet());
			Collections.sort(keys);
			StringBuilder builder = new StringBuilder();
			for (String key : keys)
			{
				// Each value is cast to String, and a value of another type throws
				// ClassCastException, which the catch turns into "". For example, {b=2, a=1}
				// builds "a=1&b=2&" before the last '&' is trimmed.
				String value = (String)values.get(key);
				builder.append(key).append('=').append(value).append('&');
			}
			// Drops the trailing '&'; the builder always holds at least one pair here because an
			// empty map has already returned.
			builder.delete(builder.length() - 1, builder.length());
			System.out.println("paramString: "+builder.toString());
			return builder.toString();
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return paramString;
	}
	
	/**
	 * 把InputStream转化为JsonObject
	 * 
	 * @param inStream
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static JSONObject readJsonObject(InputStream inStream) throws IOException, JSONException
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		// Reads one byte at a time until end of stream, then decodes the bytes with the platform
		// default charset; the stream is left open for the caller to close.
		int data = 0;
		while ((data = inStream.read()) != -1)
		{
			outStream.write(data);

		}
		String json = outStream.toString();

		return new JSONObject(json);
	}
	
	public static JSONObject parseJson(InputStream inStream) throws IOException, JSONException
	{
		return readJsonObject(inStream);
	}

	/**
	 * 线程睡眠指定毫秒
	 * 
	 * @param millis
	 *            睡眠时间，毫秒数
	 */
	/** Registers a receiver that only the system and this app can send to (not exported from API 33 on). */
	public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else context.registerReceiver(receiver, filter);
	}

	public static void sleepQuietly(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			// Restores the interrupt flag that Thread.sleep cleared, so code further up the stack
			// can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * 验证邮箱
	 * 
	 * @param email
	 *            邮箱
	 * @return
	 */
	public static boolean isEmail(String email)
	{
		try
		{
			// Only strings of 1 to 30 characters are matched; email must not be null, because only
			// PatternSyntaxException is caught here.
			if (email.length() > 0 && email.length() <= 30)
			{
				String pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
				return Pattern.compile(pattern).matcher(email).matches();
			}
		}
		catch (PatternSyntaxException e)
		{
		}

		return false;
	}
	
	/**
	 * 验证两次输入密码是否一致(6~20位)
	 * 
	 * @param psw1
	 * @param psw2
	 * @return
	 */
	public static boolean isPasswordConfirmed(String psw1, String psw2)
	{
		try
		{
			// The length rule is checked on psw2 only, but since equals must also hold, both
			// passwords end up 6 to 20 characters long; a null on either side returns false
			// through the catch.
			if (psw2.length() >= 6 && psw2.length() <= 20)
			{
				return psw1.equals(psw2);
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}
	
	public static boolean isNotEmpty(String str)
	{
		return str != null && !TextUtils.isEmpty(str);
	}
	
	
	public static String joinWithQuery(String url, String param)
	{
		try
		{
			// Both parts must be non-empty, otherwise "" is returned; they are joined with '?'
			// exactly as given.
			if (isNotEmpty(url) && isNotEmpty(param))
			{
				return url + "?" + param;
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 验证手机号码,11位
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumber(String phoneNumber)
	{
		try
		{
			if (phoneNumber.length() == 11)
			{
				// Requires exactly 11 characters, starting with 1 and followed by ten digits:
				// "13812345678" passes, "23812345678" fails.
				String pattern = "^[1][0-9]{10}$";
				return Pattern.compile(pattern).matcher(phoneNumber).matches();
			}
		}
		catch (PatternSyntaxException e)
		{
		}

		return false;
	}
	
	public static String signParams(String paramString, String signature_key) {
		System.out.println("paramString: " + paramString);
		try {
			if ((isNotEmpty(paramString)) && (isNotEmpty(signature_key))) {
				StringBuilder localStringBuilder = new StringBuilder();
				localStringBuilder.append(paramString);
				// Example: "a=1&b=2" with key "k" becomes "a=1&b=2&key=k", which URLEncoder turns
				// into "a%3D1%26b%3D2%26key%3Dk"; the MD5 of those bytes, as 32 upper-case hex
				// digits, is the signature.
				String str = localStringBuilder + "&key=" + signature_key;
				String res = URLEncoder.encode(str, "UTF-8");
				String sign = Md5Utils.md5ToHexUpper(res.getBytes());
				if (!(TextUtils.isEmpty(sign)))
					return sign;
				return "";
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 验证字符是不是字母和数字组成
	 * 
	 * @param pwd
	 * @return
	 */
	public static boolean isAlphanumeric(String pwd)
	{
		try
		{
			// Accepts 6 to 20 ASCII letters or digits; anything shorter, longer or with other
			// characters returns false.
			if (pwd.length() >= 6 && pwd.length() <= 20)
			{
				String pattern = "^[A-Za-z0-9]+$";
				return Pattern.compile(pattern).matcher(pwd).matches();
			}
		}
		catch (PatternSyntaxException e)
		{
		}

		return false;
	}

	/**
	 * 验证验证码是不是四位
	 * 
	 * @param smCode
	 * @return
	 */
	public static boolean isFourChars(String smCode)
	{
		boolean flag = false;

		try
		{
			// Only the length counts, so any four characters pass, not just digits; null returns
			// false through the catch.
			if (smCode.length() == 4)
				return true;
		}
		catch (Exception e)
		{
		}
		return flag;
	}

	/**
	 * 验证验证码是不是六位
	 * 
	 * @param smCode
	 * @return
	 */
	public static boolean isSixChars(String smCode)
	{
		boolean flag = false;

		try
		{
			// isValidVerifyCode relies on this check; as in isFourChars, any six characters pass,
			// not just digits.
			if (smCode.length() == 6)
				return true;
		}
		catch (Exception e)
		{
		}
		return flag;
	}

	public static String formatDashed(String text)
	{
		try
		{
			if (!TextUtils.isEmpty(text))
			{
				// Dashes are stripped first so that formatting can be repeated: "138-1234-5678"
				// and "13812345678" both become "138-1234-5678". Input shorter than 7 characters
				// throws in substring, and the catch then returns the text with its dashes
				// removed.
				text = removeDashes(text);
				text = String.format("%s-%s-%s", new Object[] { text.substring(0, 3), text.substring(3, 7), text.substring(7) });
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return text;
	}

	public static String removeDashes(String text)
	{
		try
		{
			if (!TextUtils.isEmpty(text))
				text = text.replace("-", "");
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return text;
	}
	
	public static void sleep(int millis)
	{
		sleepQuietly(millis);
	}

	public static boolean isValidUserName(String name)
	{
		return isEmail(name);
	}

	public static boolean isValidPassword(String pwd)
	{
		return isAlphanumeric(pwd);
	}

	public static boolean isValidMobile(String mobile)
	{
		return isPhoneNumber(mobile);
	}

	public static boolean isValidVerifyCode(String code)
	{
		return isSixChars(code);
	}

	/**
	 * 去掉手机号中的"-"和空格 (undoes formatDashed)
	 */
	public static String normalizeMobile(String text)
	{
		// removeDashes returns null unchanged, so the null check below only guards the space
		// removal; "138-1234 5678" becomes "13812345678".
		text = removeDashes(text);
		return text == null ? null : text.replace(" ", "");
	}

	public static short[] toShortArray(String s)
	{
		// Each UTF-16 char is narrowed to short, so characters at or above U+8000 become negative
		// (U+FFFF gives -1); a null s throws NullPointerException.
		char[] c = new char[s.length()];
		short[] values=new short[s.length()];
		s.getChars(0, s.length(), c, 0);
		for (int i = 0; i < c.length; i++)
		{
			values[i] = (short) c[i];
		}
		return values;
	}
}
