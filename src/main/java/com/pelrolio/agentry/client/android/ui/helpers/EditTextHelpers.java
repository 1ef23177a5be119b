/*
 * Static helpers that configure an EditText. They can mask it as a monospace password field,
 * replace its filters with an optional length limit plus newline rejection, or place a lowercase
 * filter ahead of the filters already installed. Android applies the filters in array order, each
 * working on the output of the one before it.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;


public final class EditTextHelpers {
	private EditTextHelpers()
	{
		// Do not create this class
	}

	public static void setEditPassword(final EditText editView) {
		editView.setTransformationMethod(PasswordTransformationMethod.getInstance());
		editView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	/**
	 * Replaces every existing filter. Both boxed arguments are unboxed, so neither may be null.
	 */
	public static void setLengthAndNewlineFilter(final EditText editView, final Integer maxLength, final Boolean allowNewline) {
		InputFilter newlineFilter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence result = null;  // Accept original
				// A newline anywhere in the inserted range drops the whole insertion, not just the
				// newline: pasting "a\nb" inserts nothing. Returning null keeps the source
				// unchanged.
				if (!allowNewline) {
					for (int idx = start; idx < end; idx++) {
						if (source.charAt(idx) == '\n') {
							result = ""; // Remove
							break;
						}
					}
				}
				return result;
			}
		};
		// A maxLength of 0 or below means no length limit, leaving only the newline filter.
		if (maxLength > 0) {
			InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
			InputFilter[] filters = new InputFilter[] {lengthFilter, newlineFilter};
			editView.setFilters(filters);
		} else {
			InputFilter[] filters = new InputFilter[] {newlineFilter};
			editView.setFilters(filters);
		}
	}

	public static void setEditLowerCaseOnly(final EditText editView) {
		InputFilter[] filters = new InputFilter[editView.getFilters().length + 1];
		
		filters[0] = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence result = null;
				// Plain String input is lowered in a single call. The filter returns null when the
				// text was already lower case, so Android keeps the original.
				if (source instanceof String) {
					String range = ((String)source).substring(start, end);
					result = range.toLowerCase();
					if (result.equals(range)) {
						result = null;
					}
				} else {
					boolean needLowered = false;
					SpannableStringBuilder lowered = new SpannableStringBuilder(source, start, end);
					for (int i = 0; i < lowered.length(); i++) {
						char c = lowered.charAt(i);
						if (Character.isUpperCase(c)) {
							needLowered = true;
							lowered.replace(i, i + 1, Character.toString(Character.toLowerCase(c)));
						}
					}
					if (needLowered) {
						// Spanned input is lowered character by character in a SpannableStringBuilder,
						// which keeps its spans.
						result = lowered;
					}
				}
				return result;
			}
		};
		// Existing filters are copied in after slot 0, so lowering runs first and any later length
		// filter sees the lowered text.
		int index = 1;
		InputFilter[] existingFilters = editView.getFilters();
		for (InputFilter f : existingFilters) {
			filters[index++] = f;
		}
		editView.setFilters(filters);
	}
}
