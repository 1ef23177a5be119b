package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.android.widgets.DateSlider.DateSliderCore;
import com.googlecode.android.widgets.DateSlider.DateSliderMain;
import com.googlecode.android.widgets.DateSlider.util.CalendarUtil;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class WidgetHelpers
{
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;


	private WidgetHelpers()
	{
		//don't construct me plz!
	}

	/*	applyOurTheme: gives the view's context menu our own header layout.
	 */

	public static void applyOurTheme(final Context context, View view) {
		view.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Inflating with a null root means the root's layout parameters in menu_title are
				// not applied.
				View header = LayoutInflater.from(context).inflate(R.layout.menu_title, null);
				TextView text = (TextView) header.findViewById(R.id.text);
				text.setText("Edit Text");
				menu.setHeaderView(header);
			}
		});
	}

	public static int fromDIP(Context context, int pixels_dip) {
		return (int) (context.getResources().getDisplayMetrics().density * pixels_dip);
	}

	public static int fromPercentageHeight(Context context, int percentageHeight) {
		// The result is truncated, e.g. a height of 1920 pixels at 33% gives 633.
		return (int) (context.getResources().getDisplayMetrics().heightPixels *
				((float) percentageHeight / 100.0f));
	}

	public static int fromPercentageWidth(Context context, int percentageWidth) {
		return (int) (context.getResources().getDisplayMetrics().widthPixels *
				((float) percentageWidth / 100.0f));
	}

	public static boolean sendOutFocus(ViewParent parent)
	{
		boolean result = false;
		// The walk stops with false at a parent that is not a View, i.e. the top of the hierarchy.
		if(parent instanceof View){
			result = sendOutFocus((View) parent);
		}
		return result;
	}

	public static boolean sendOutFocus(View view){
		boolean result = false;
		if(view.isFocusableInTouchMode()==true)
		{
			// The result is true once a focusable-in-touch-mode view is found, whether or not
			// requestFocus succeeds.
			view.requestFocus();
			result = true; /* we found it. */
		}
		else
		{
			ViewParent parent = view.getParent();
			result = sendOutFocus(parent);
		}
		return result;
	}

	/**
	 * Hides a keyboard window (if visible)
	 * @param context The applications context
	 * @param currentView The currently focused view
	 */
	public static void dismissKeyboard(final Context context, final View currentView)
	{
		// A null view is ignored, so no keyboard is hidden.
		if(currentView != null)
		{
			InputMethodManager imm = 
				(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
		}		
	}

	public static void showKeyboard(final Context context, final View currentFocus)
	{
		if(currentFocus != null)
		{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
		}		
	}

	/**
	 * helpful method to change the active screen keyboard.
	 * @param context
	 * @param currentView
	 */
	public static void resetInputManagerForView(Context context, final View currentView){
		InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.restartInput(currentView);
	}

	/**
	 * Searches for the current focus of the screen, linearly
	 * @param view
	 * @return
	 */
	public static View getCurrentFocus(View view){
		View currentFocus = null;
		ViewParent parent = view.getParent();
		// This searches only upward. The result is the nearest ancestor's focused direct child,
		// which may contain the focused view rather than be it. At the top of the hierarchy it
		// returns null.
		if(parent instanceof ViewGroup){
			ViewGroup vg = (ViewGroup) parent;
			if(vg.getFocusedChild()!= null){
				currentFocus = vg.getFocusedChild();
			}else {
				currentFocus = WidgetHelpers.getCurrentFocus(vg);
			}
		}		
		return currentFocus;
	}

	/**
	 * A couple of utility methods supporting textview autosizing. 
	 */
	public static class AutosizeUtils {
		//used to limit the size of the break text algorithm
		private static final int SOFT_LINE_LENGTH_LIMIT = 500;

		/**
		 * If you send a TextView in here, you'll get the best height for multiline. 
		 * @param textView
		 * @param adjustedWidth
		 * @param carriageReturn
		 * @param wordWrap
		 * @return
		 */
		public static int heightForMultiLineText(final TextView textView,
				final int adjustedWidth,
				final boolean carriageReturn,
				final boolean wordWrap)
		{
			// A width of 0 or less gives a height of 0 without measuring.
			int result = 0;
			if (adjustedWidth <= 0)
				return result;

			final TextPaint  paint    = textView.getPaint();
			int              numberOfLines = 0;
			CharSequence     theText;

			theText = textView.getText();

			//if we are wordwrapping then we have to do some parsing
			//to determine the number of lines for the height calculation
			if (wordWrap) {
				int myBreak = 0;
				// Each pass measures one line, trims it off theText and counts it. A break of 0
				// means go on, and -1 means the rest fitted on the last line.
				while (myBreak == 0) {
					CharSequence tmpSeq = theText.subSequence(0, Math.min(theText.length(), SOFT_LINE_LENGTH_LIMIT));

					myBreak = paint.breakText(tmpSeq,
							0,
							tmpSeq.length(),
							true,      //measureForwards 
							adjustedWidth,
							null);     //breakHere

					// The 500-character slice fitted in full, so the line may be longer than the
					// slice. The whole text is measured again instead.
					if (myBreak == SOFT_LINE_LENGTH_LIMIT) {
						myBreak = paint.breakText(theText,
								0,
								theText.length(),
								true,
								adjustedWidth,
								null);
					}

					int carriageReturnIdx = -1;

					//if we are allowed, then let's take the time to find a carriage return in the length we're considering
					if (carriageReturn) {
						// Only newlines inside the part that fits on this line count. A newline
						// there ends the line early, and the text after it starts the next pass.
						StringBuffer searchforNewLine = new StringBuffer(theText.subSequence(0, myBreak));
						carriageReturnIdx = searchforNewLine.indexOf("\n");
						//and if we found one, we'll use that as our break, and ignore the wration result.
						if (carriageReturnIdx != -1) {
							theText = theText.subSequence(carriageReturnIdx + 1, theText.length());
							//but we'll reset to zero because it means we need to recalc again
							myBreak = 0;
						}
					}

					// The line is wrapped at the last whitespace at or before the break. With no
					// whitespace, the word is split at the break itself.
					if (myBreak < theText.length() && carriageReturnIdx == -1)
					{
						int wherewehitspaceAt = myBreak;

						while (wherewehitspaceAt >= 0) {
							if (Character.isWhitespace(theText.charAt(wherewehitspaceAt))) {
								break;
							}
							wherewehitspaceAt--;
						}

						if (wherewehitspaceAt == -1) {
							//if we have a really long word, then... well, it happens
							theText = theText.subSequence(myBreak, theText.length()); //continue from here
						}
						else {
							theText = theText.subSequence(wherewehitspaceAt + 1, theText.length());
						}
						myBreak = 0;
					}
					else if (myBreak == theText.length()) {
						// The remaining text fits on one line, so this pass is the last one.
						myBreak = -1;
					}

					numberOfLines++;
				}
			} else if (carriageReturn) {
				// Without word wrap, the line count is the number of newlines plus one, e.g.
				// "a\nb\nc" gives 3. With neither flag set, the count stays 0 and the height is 0.
				numberOfLines++; //one more line than the
				//count the carriage returns that exist in the text.
				for(int i = 0; i < theText.length(); i++) {
					if (theText.charAt(i) == '\n') {
						numberOfLines++;
					}
				}
			}

			final int fontSpacing = (int) Math.ceil(paint.getFontSpacing());
			result = fontSpacing * numberOfLines;
			// Padding and descent are added only for more than one line. For one line, the height
			// is the font spacing alone. For example a spacing of 18.4 rounds to 19, and 3 lines
			// give 57 plus padding and descent.
			if (numberOfLines > 1)
			{
				result = textView.getCompoundPaddingBottom()
					+ result 
					+ textView.getCompoundPaddingTop()
					+ paint.getFontMetricsInt().descent;
			}
			return result;
		}

		
	}

	public static class DateUtils {
		public static GregorianCalendar checkGregorianCalendarForDefault(GregorianCalendar greg) {
			GregorianCalendar result = greg;
			if (greg == null) {
				result = null;
			}
			else {
				int month = getMonthNoFromGregorianCalendar(greg);
				int day = greg.get(GregorianCalendar.DAY_OF_MONTH);
				int year = greg.get(GregorianCalendar.YEAR);
				//1/1/1 indicates the default date
				if (month == 1 && day == 1 && year == 1) {
					LOGGER.v("jui-WidgetHelpers::DateUtils::checkGregorianCalendarForDefault", "1/1/1 detected");
					result = new GregorianCalendar();
				}
				
			}
			return result;
		}
		
		public static GregorianCalendar convertMMDDYYYYToGregorianCalendar(String mmddyyyy) {
			GregorianCalendar result = new GregorianCalendar();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			try {
				// SimpleDateFormat is lenient by default, so "13/01/2020" parses as January 2021
				// rather than failing. Only unparsable text gives null, and the time of day is
				// midnight.
				result.setTime(sdf.parse(mmddyyyy));
			} catch(ParseException pe) {
				result = null;
			}
			return result;
		}

		public static GregorianCalendar getGregorianCalendarTheSaneWay (int year, int monthNo, int day) {
			int greggyMonth = 0;
			// This takes a 1-based month number, as shown to users, and maps it to the Calendar
			// constant. Any value outside 1..12 returns null.
			switch(monthNo) {
			case 1:
				greggyMonth = GregorianCalendar.JANUARY;
				break;
			case 2:
				greggyMonth = GregorianCalendar.FEBRUARY;
				break;
			case 3:
				greggyMonth = GregorianCalendar.MARCH;
				break;
			case 4:
				greggyMonth = GregorianCalendar.APRIL;
				break;
			case 5:
				greggyMonth = GregorianCalendar.MAY;
				break;
			case 6:
				greggyMonth = GregorianCalendar.JUNE;
				break;
			case 7:
				greggyMonth = GregorianCalendar.JULY;
				break;
			case 8:
				greggyMonth = GregorianCalendar.AUGUST;
				break;
			case 9:
				greggyMonth = GregorianCalendar.SEPTEMBER;
				break;
			case 10:
				greggyMonth = GregorianCalendar.OCTOBER;
				break;
			case 11:
				greggyMonth = GregorianCalendar.NOVEMBER;
				break;
			case 12:
				greggyMonth = GregorianCalendar.DECEMBER;
				break;
			default:
				return null;
			}
			GregorianCalendar greggy = new GregorianCalendar();
			// Only year, month and day are set, so the time of day stays at the current time.
			// GregorianCalendar is lenient by default, so an out-of-range day rolls over, e.g.
			// January 32 becomes February 1.
			greggy.set(year,greggyMonth, day);
			return greggy;
		}

		public static int getMonthNoFromGregorianCalendar(GregorianCalendar gregCal) {
			int monthNo;
			int month = gregCal.get(GregorianCalendar.MONTH);
			switch(month) {
			case GregorianCalendar.JANUARY:
				monthNo = 1;
				break;
			case GregorianCalendar.FEBRUARY:
				monthNo = 2;
				break;
			case GregorianCalendar.MARCH:
				monthNo = 3;
				break;
			case GregorianCalendar.APRIL:
				monthNo = 4;
				break;
			case GregorianCalendar.MAY:
				monthNo = 5;
				break;
			case GregorianCalendar.JUNE:
				monthNo = 6;
				break;
			case GregorianCalendar.JULY:
				monthNo = 7;
				break;
			case GregorianCalendar.AUGUST:
				monthNo = 8;
				break;
			case GregorianCalendar.SEPTEMBER:
				monthNo = 9;
				break;
			case GregorianCalendar.OCTOBER:
				monthNo = 10;
				break;
			case GregorianCalendar.NOVEMBER:
				monthNo = 11;
				break;
			case GregorianCalendar.DECEMBER:
				monthNo = 12;
				break;
			default:
				// Any value that is not one of the twelve months maps to 0.
				monthNo = 0;
			break;
			}
			return monthNo;
		}

		public static String gregorianCalendar2MMDDYYYY (GregorianCalendar greggy) {
			String result;
			// A null calendar formats as an empty string, not as null.
			if (greggy == null){
				result = "";
			}
			else {
				SimpleDateFormat mmddyyyyFormatter = new SimpleDateFormat("MM/dd/yyyy");
				result = new String(mmddyyyyFormatter.format(greggy.getTime()));
			}
			return result;
		}
		
		
		public static void setDateEditTextViaGregorianCalendar(EditText et, GregorianCalendar gCalendar, boolean isReadOnly) {
			LOGGER.i("541-WidgetHelpers:~:setDateEditTextViaGregorianCalendar", "run");
			if (et == null) {
				LOGGER.w("541-WidgetHelpers:~:setDateEditTextViaGregorianCalendar", "( editText == null )");
			}
			else if (gCalendar == null) {
				LOGGER.w("541-WidgetHelpers:~:setDateEditTextViaGregorianCalendar", "(gCalendar == null)");
			}
			else {
				String date = gregorianCalendar2MMDDYYYY(gCalendar);
				LOGGER.i("541-WidgetHelpers:~:setDateEditTextViaGregorianCalendar", "date is " + date);
				String etData = et.getText().toString();
				int cursorPos = et.getSelectionStart();
				//don't let it get to the end of the edit text
				if (cursorPos >= et.length()) {
					cursorPos = et.length() - 1;
				}
				if (cursorPos < 0) {
					cursorPos = 0;
				}
				// setText is skipped when the text is unchanged, so text watchers do not fire for
				// no change. Because setText resets the cursor, the selection is restored
				// afterwards.
				if (!(etData.equals(date))) {
					et.setText(date);
				}
				et.setSelection(cursorPos);
				et.setEnabled(!isReadOnly);
			}
		}
		
		public static void setUpDateEntryForm(EditText whichForm) {
			// A null form is only logged. setUpBackspaceEater also checks for null and does
			// nothing.
			if (whichForm == null)
			{
				LOGGER.w("WidgetHelpers::setUpDateEntryForm", "( whichForm == null )");
			}
			
			UIControlUtils.setUpBackspaceEater(whichForm);
		}


	}
	
	public static class UIControlUtils {
		//section used to validate stuff
		public static void setUpBackspaceEater(View view) {
			if (view == null) {
				LOGGER.w("WidgetHelpers::UIControlUtils::setUpBackspaceEater", "I don't like eating null views!");
			} else {
				//consume the delete key so the system doesn't delete a character.
				view.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Both the down and up events of the delete key are consumed. Only key
						// events that reach this listener are blocked.
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							return true;
						}
						else {
							return false;
						}
					}
			    });
			}
		}
	}
	
	/**
	 * String helpers, including a lookup that deals with resources that are FUBAR
	 *
	 */
	public static class StringUtils {
		/**
		 * Attempts to fetch the localized string for a specific id. If this fails, it returns the passed in string
		 * @param resource
		 * @param id
		 * @param menuString
		 * @return
		 */
		public static String getStringFromIdSafely(Resources resource, final int id, String menuString)
		{
			// This is returned unchanged when the id has no string resource.
			String menuMessage = menuString; /* default it to the string passed in. */

			try
			{
				menuMessage = resource.getString(id);
			} 
			catch (Resources.NotFoundException re) {
				LOGGER.w("WidgetHelpers::StringUtils::getStringSafely", "Resource not found: Try cleaning and rebuilding" +
						" the project to get the string identifier.");
				LOGGER.w("WidgetHelpers::StringUtils::getStringSafely", "Make sure you are using a R.string.xxx id, otherwise " +
						"it's just Android deciding to be a pain-in-the-butt", re);
			}
			return menuMessage;
		}

		/**
		 * 
		 * @param editText
		 * @param maxETlength
		 * @param isDate whether the text is verified as a MM/DD/YYYY date
		 * @param isTime whether the text is verified as a HH:MM:SS time
		 * @param doneProcessingMessage Used to signal when the event has been handled
		 */
		public static void configureNNxNNxNNEditText(final EditText editText, 
										             final int maxETlength, 
										             final boolean isDate,
										             final boolean isTime,
											         final DoneProcessingInterface doneProcessingMessage)
		{
			if (editText == null)
			{
				LOGGER.w("WidgetHelper~ConfigureNNxNNxNN_EditText", "( editText == null )");
			}
			else
			{
				editText.addTextChangedListener(new TextWatcher()
				{
					// These are filled by beforeTextChanged and onTextChanged, which run before
					// afterTextChanged for the same edit.
					private int _changeLocation = -1;
					private String _oldText = "";

					@Override
					public void afterTextChanged(Editable s)
					{
						String text = s.toString();
						
						// setText inside this method fires this same watcher again with the
						// replaced text, so the whole check runs a second time on it.
						if (!_oldText.equals(text))
						{
							//user is typing in date or timeformat 
							if (_changeLocation < text.length() && !isNumber(text.charAt(_changeLocation)))
							{
								//keep cursor there...
								int cursorPos = editText.getSelectionStart();

								//don't let it get to the end of the edit text
								if (cursorPos >= maxETlength)
								{
									cursorPos = maxETlength - 1;
								}
								if (cursorPos > _oldText.length())
								{
									cursorPos = _oldText.length();
								}
								editText.setText(_oldText);
								//setSelection starts at zero...
								editText.setSelection(cursorPos);	
							}
							else // the addition was valid, let's see where we are and act accordingly
							{
								// if they're really mashing buttons, or typing in too much
								if (s.length() > maxETlength)
								{
									// This runs only when a digit was added to an already full
									// field, making the text one character too long.
									char [] buffer = text.toCharArray();
									//possible to overrun otherwise
									char [] resultBuffer = new char[text.length() + 1];
									int whichOneIsDinner = -1;
									int counter = 0;
									// pick the character that gets dropped to make room for the typed one
									switch (_changeLocation) {
										case 0: whichOneIsDinner = 1;
												break;
										case 1: whichOneIsDinner = 2;
												break;
										case 2: whichOneIsDinner = 2;
												break;
										case 3: whichOneIsDinner = 4;
												break;
										case 4: whichOneIsDinner = 5;
												break;
										case 5: whichOneIsDinner = 5;
												break;
										case 6: whichOneIsDinner = 7;
												break;
										case 7: whichOneIsDinner = 8;
												break;
										case 8: whichOneIsDinner = 9;
												break;
										case 9: whichOneIsDinner = 10;
												break;
										case 10: whichOneIsDinner = 11;
												 break;
										}

									// When the change location is 10 or past the mapped cases, the
									// index to drop is 11 or -1 and matches nothing, so every
									// character is copied. The substring then trims the tail,
									// which discards the character just typed.
									for (int c = 0; c < buffer.length; c++) {
	
										if (c != whichOneIsDinner) {
											resultBuffer[counter] = buffer[c];
											counter++;
										}
									}
	
									// The buffer is one slot longer than the text, so index
									// maxETlength always fits. The substring below cuts this
									// terminator off again.
									resultBuffer[maxETlength] = '\0';
									String newText = new String(resultBuffer);
									newText= newText.substring(0, maxETlength);
									
									//keep cursor there...
									int cursorPos = editText.getSelectionStart();
			
									//don't let it get to the end of the edit text
									if (cursorPos >= maxETlength)
									{
										cursorPos = maxETlength - 1;
									}
									
									String newNewText = newText;
									 if (isDate) {
										newNewText = new String(mmDDYYYYVerify(newText));
									} else if (isTime) {
										newNewText = new String(timeVerify(newText));
									}
									
									editText.setText(newNewText);
									//setSelection starts at zero...
									editText.setSelection(cursorPos);												   
								}
								
								// This is called after every accepted digit, not only after
								// overflow handling, so the callback must be non-null.
								doneProcessingMessage.doneProcessing(null);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after)
					{
						_oldText = s.toString();
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count)
					{
						_changeLocation = start;
					}
				});
			}
		}
		
		/**
		 * Only the ASCII digits 0-9 pass, not other Unicode digits.
		 */
		public static boolean isNumber(char character) {
			//the fact that they are contiguous makes this so easy.
			return (character >= '0' && character <= '9');
		}
		
		public static String mmDDYYYYVerify(String date) {
			String result;
			if ("".equals(date)) {
				result = "";
			}
			else if (date.length() < 10) {
				result = "";
			}
			else {
				// Fields are read by fixed position, and the separator characters are not checked.
				// Integer.parseInt throws NumberFormatException if a field holds a non-digit.
				String right = new String(date);
				String month = right.substring(0,2);
				String day = right.substring(3,5);
				String year = right.substring(6);
				//let's do a reality check here for the stuff that can be handled quickly and easily
				int iMonth = Integer.parseInt(month);
				// The month is clamped to 1..12 first, so the day limit below uses the corrected
				// month.
				if (iMonth > 12) {
					iMonth = 12;
					month = "12";
				}
				if (iMonth < 1) {
					iMonth = 1;
					month = "01";
				}
				
				int iDay = Integer.parseInt(day);				
				// February's limit uses the Gregorian leap rule. For example 02/30/1900 becomes
				// 02/28/1900, and 02/30/2000 becomes 02/29/2000.
				int iYear = Integer.parseInt(year);
				
				//how about the Long month of February? 
				int maxFeb = 28;
				//what about leap year?
				if((iYear % 100 == 0))
				{
					if (iYear % 400 == 0) {
						maxFeb = 29;
					}
				} 
				else if ( (iYear % 4) == 0) {
					maxFeb = 29;
				}					
				
							
				//rather use case for overflow handling and default setting, which
				//almost breaks case encapsulation
				switch (iMonth) {
				case 2: if (iDay > maxFeb) {
					day = Integer.toString(maxFeb);
				}		
					break;
				case 4:
				case 6:
				case 9:
				case 11: if (iDay > 30) {
					day = "30";
				}
				break;
				default:
					if (iDay > 31) {
						day = "31";
					}
				}
						
				//no day before the first
				if (iDay < 1) {
					day = "01";
				}
				
				// The year is left-padded to four digits, e.g. "0201" stays as it is and "201"
				// becomes "0201".
				while (year.length() < 4) {
					year = "0" + year;
				}
				result = month + "/" + day + "/" + year;
			}
			return result;
		}
		
		public static String timeVerify(String time) {
			String result;
			if ("".equals(time)) {
				result = "";
			}
			else if (time.length() < 8) {
				result = "";
			}
			else {

				String right = new String(time);
				String hour = right.substring(0,2);
				String minute = right.substring(3,5);
				String second = right.substring(6);
				//let's do a reality check here for the stuff that can be handled quickly and easily
				int iHour = Integer.parseInt(hour);				
				int iMinute = Integer.parseInt(minute);
				int iSecond = Integer.parseInt(second);
							
							
				//how about 1 - 12  							
				if (iHour > 12) {
					iHour = 12;
					hour = "12";
				}
				if (iHour < 1) {
					hour = "01";
				}

				//how about minutes between 59 or less?
				if (iMinute > 59) {
					minute = "59";
				}
				else if (iMinute < 0) {
					minute = "00";
				}

				//how about seconds between 59 or less?
				if (iSecond > 59) {
					second = "59";
				}
				else if (iSecond < 0) {
					second = "00";
				}

				// Hours are kept in 1..12, and minutes and seconds in 0..59. For example
				// "13:75:60" becomes "12:59:59", and "00:10:10" becomes "01:10:10".
				result = hour + ":" + minute + ":" + second;
			}

			return result;
		}
	}	
	
	/**
	 * Callback for the date and time picker
	 *
	 */
	public interface DateSet {
		void dateCancelled();
		void dateSet(GregorianCalendar calendar, boolean wasSpecialValue);
	}
	
	/**
	 * Builds and shows a date slider dialog for the requested format
	 *
	 */
	public static class TimeAndDateSpinnerControl {

		public final static int CANCEL_BUTTON_PRESSED	= -1;

		public static enum FORMAT {
			FORMAT_DATEONLY, FORMAT_DATEHOURMINSEC, FORMAT_DATEHOURMIN, FORMAT_HOURMINSEC, FORMAT_DURATION_MINSECS, FORMAT_DURATION_HRMINSECS, FORMAT_DURATION_HRMIN
		};

		FORMAT format = null;


		Calendar initialTime, minTime, maxTime;
		Calendar specialValueTime;
		CharSequence title, timeDisplayText, specialValueText;
		CharSequence doneButtonText, cancelButtonText;
		CharSequence dateButtonText, timeButtonText;
		CharSequence timeHourText, timeMinuteText, timeSecondText;
		Dialog dialog = null;
		final Context context;
		DateSet doneCallback;

		public TimeAndDateSpinnerControl(final Context context, FORMAT format, final DateSet doneCallback) {
			this.context = context;
			this.format = format;
			this.doneCallback = doneCallback;
		}

		void chkTimeRange() {
			if (initialTime == null)
				return;

			// initialTime is the caller's Calendar as passed to setInitialTime. Clamping it to the
			// min/max bounds changes that object in place.
			if (minTime != null && initialTime.getTimeInMillis() < minTime.getTimeInMillis())
				initialTime.setTimeInMillis(minTime.getTimeInMillis());
			if (maxTime != null && initialTime.getTimeInMillis() > maxTime.getTimeInMillis())
				initialTime.setTimeInMillis(maxTime.getTimeInMillis());
		}

		DateSliderCore getDialog() {
			chkTimeRange();
			DateSliderCore.OnDateSetListener dateSet = new DateSliderCore.OnDateSetListener() {
				@Override
				public void cancelled() {
					if (doneCallback != null)
						doneCallback.dateCancelled();
					// Clearing the field after cancel or set makes isShowing() return false
					// without calling dismiss().
					dialog = null;
				}

				public void onDateSet(DateSliderCore view, Calendar selectedDate, boolean wasSpecialValue) {
					GregorianCalendar gc = new GregorianCalendar();

					gc.setTime(selectedDate.getTime());
					if (doneCallback != null)
						doneCallback.dateSet(gc, wasSpecialValue);
					dialog = null;
				}
			};
			DateSliderMain.Config config = new DateSliderMain.Config();
			//configure according to our FORMAT
			if (format == FORMAT.FORMAT_DATEHOURMINSEC) {
				config.setHasHours();
				config.setHasSeconds();
			}
			else if (format == FORMAT.FORMAT_DATEHOURMIN)
				config.setHasHours();
			else if (format == FORMAT.FORMAT_HOURMINSEC) {
				config.setHasDate(false);
				config.setHasHours();
				config.setHasSeconds();
			}
			else if (format == FORMAT.FORMAT_DURATION_MINSECS) {
				config.setIsDuration();
				config.setHasSeconds();
				// A duration in minutes and seconds still gets an hours column unless a maximum of
				// under one hour is set.
				if (maxTime == null || CalendarUtil.getDurNumHours(maxTime) >= 1)
					config.setHasHours();
			}
			else if (format == FORMAT.FORMAT_DURATION_HRMINSECS) {
				config.setIsDuration();
				config.setHasHours();
				config.setHasSeconds();
			}
			else if (format == FORMAT.FORMAT_DURATION_HRMIN) {
				config.setIsDuration();
				config.setHasHours();
			}

			if (timeHourText != null)
				config.setHourLabel(timeHourText.toString());
			if (timeMinuteText != null)
				config.setMinuteLabel(timeMinuteText.toString());
			if (timeSecondText != null)
				config.setSecondLabel(timeSecondText.toString());

			// This local variable hides the dialog field. The field is assigned in show() from the
			// return value.
			DateSliderMain dialog = new DateSliderMain(context, config, dateSet, initialTime,
					minTime, maxTime, R.style.PopUpWindowDialog);

			if (title != null)
				dialog.setTitle(title);
			if (timeDisplayText != null)
				dialog.setTimeDisplay(timeDisplayText);
			if (initialTime != null)
				dialog.setTime(initialTime);
			if (specialValueText != null && specialValueTime != null)
				dialog.setSpecialValue(specialValueText, specialValueTime);
			dialog.setCancelable(true);

			return dialog;
		}

		public TimeAndDateSpinnerControl setInitialTime(Calendar initialTime) {
			this.initialTime = initialTime;
			return this;
		}

		public TimeAndDateSpinnerControl setSpecialValue(CharSequence text, Calendar time) {
			specialValueText = text;
			specialValueTime = time;
			return this;	
		}

		public TimeAndDateSpinnerControl setSpecialValue(CharSequence text, String time) {
			Calendar tmp = CalendarUtil.getTimeFrom(time);
			if (tmp != null)
				setSpecialValue(text, tmp);
			return this;
		}

		public TimeAndDateSpinnerControl setTimeBoundary(Calendar minTime, Calendar maxTime) {
			this.minTime = minTime;
			this.maxTime = maxTime;
			return this;
		}

		public TimeAndDateSpinnerControl setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public TimeAndDateSpinnerControl setTimeDisplay(CharSequence timeDisplayText) {
			this.timeDisplayText = timeDisplayText;
			return this;
		}

		public TimeAndDateSpinnerControl setDoneButtonText(CharSequence doneButtonText) {
			this.doneButtonText = doneButtonText;
			return this;
		}

		public TimeAndDateSpinnerControl setCancelButtonText(CharSequence cancelButtonText) {
			this.cancelButtonText = cancelButtonText;
			return this;
		}

		public TimeAndDateSpinnerControl setTimeButtonText(CharSequence timeButtonText) {
			this.timeButtonText = timeButtonText;
			return this;
		}

		public TimeAndDateSpinnerControl setDateButtonText(CharSequence dateButtonText) {
			this.dateButtonText = dateButtonText;
			return this;
		}

		public TimeAndDateSpinnerControl setTimeHourText(CharSequence timeHourText) {
			this.timeHourText = timeHourText;
			return this;
		}

		public TimeAndDateSpinnerControl setTimeMinuteText(CharSequence timeMinuteText) {
			this.timeMinuteText = timeMinuteText;
			return this;
		}

		public TimeAndDateSpinnerControl setTimeSecondText(CharSequence timeSecondText) {
			this.timeSecondText = timeSecondText;
			return this;
		}

		public void show() {
			dialog = getDialog();
			dialog.show();
			// Labels left null keep the text the dialog layout already has.
			if (doneButtonText != null) {
				Button doneButton = (Button) dialog.findViewById(R.id.dateSliderDoneButton);
				doneButton.setText(doneButtonText);
			}
			if (cancelButtonText != null) {
				Button cancelButton = (Button) dialog.findViewById(R.id.dateSliderCancelButton);
				cancelButton.setText(cancelButtonText);
			}
			if (timeButtonText != null) {
				Button timeRadioButton = (Button) dialog.findViewById(R.id.timeButton);
				timeRadioButton.setText(timeButtonText);
			}
			if (dateButtonText != null) {
				Button dateRadioButton = (Button) dialog.findViewById(R.id.dateButton);
				dateRadioButton.setText(dateButtonText);
			}
		}

		public void dismiss() {
			// Safe to call more than once. After the first call it does nothing.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}

		public boolean isShowing() {
			return (dialog != null && dialog.isShowing());
		}
	}
}
