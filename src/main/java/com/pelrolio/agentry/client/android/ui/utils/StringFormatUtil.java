package com.pelrolio.agentry.client.android.ui.utils;

import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * Phone number formatting for a text field, the way the platform formats a number while it is
 * being typed.
 */
public final class StringFormatUtil
{
	private StringFormatUtil()
	{
	}

	/**
	 * Formats the dialable characters of text for the given country (ISO code, e.g. "US"), as the
	 * platform does after each key: "6505551" gives "650-5551" for "US".
	 */
	public static String formatStringAsPhoneNumberAsUserTypes(String countryIso, CharSequence text)
	{
		if (text == null)
			return "";
		Editable number = new SpannableStringBuilder(PhoneNumberUtils.stripSeparators(text.toString()));
		new PhoneNumberFormattingTextWatcher(countryIso == null ? "" : countryIso).afterTextChanged(number);
		return number.toString();
	}

	/**
	 * Drops the separators (spaces, dashes, brackets...) that formatting added.
	 */
	public static String phoneNumberWithoutFormatting(String formatted)
	{
		return formatted == null ? null : PhoneNumberUtils.stripSeparators(formatted);
	}

	/**
	 * Position in formatted just after as many dialable characters as typedPrefix holds, so the
	 * cursor stays after the character just typed.
	 */
	public static int cursorPositionForPhoneNumber(CharSequence typedPrefix, String formatted)
	{
		int count = 0;
		for (int i = 0; i < typedPrefix.length(); i++)
		{
			if (PhoneNumberUtils.isNonSeparator(typedPrefix.charAt(i)))
				count++;
		}
		if (formatted == null)
			return 0;
		int index = 0;
		while (count > 0 && index < formatted.length())
		{
			if (PhoneNumberUtils.isNonSeparator(formatted.charAt(index)))
				count--;
			index++;
		}
		return index;
	}
}
