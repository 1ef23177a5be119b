/*
 * Edits a duration through a button that opens a spinner dialog instead of a text field. The
 * constructor reads all dialog captions from the controller once. onClick builds a
 * WidgetHelpers.TimeAndDateSpinnerControl: its format comes from the controller's display format,
 * its start value from the current duration, and its bounds from the controller's minimum and
 * maximum, given in seconds. The dialog reports back through the DateSet callbacks. dateSet turns
 * the chosen calendar into seconds, or into the special value, sends it to the controller, and
 * refreshes the button text from the controller.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.android.widgets.DateSlider.util.CalendarUtil;
import com.sap.mobile.platform.core.openui.DurationDisplayFormat;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.mvc.screensets.widgets.DurationEditWidgetModelController;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DurationEditWidget extends Widget<DurationEditWidgetModelController>
implements View.OnClickListener, WidgetHelpers.DateSet
{
	static final String TAG = "DurationEditWidget";
	private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	Button _btnView;
	WidgetHelpers.TimeAndDateSpinnerControl _control;
	/**
	 * A null caption leaves the dialog's own text in place; see the null checks in onClick.
	 */
	private final CharSequence _durationText;
	private final CharSequence _doneButtonText;
	private final CharSequence _cancelButtonText;
	private final CharSequence _timeHourText;
	private final CharSequence _timeMinuteText;
	private final CharSequence _timeSecondText;
	
	public DurationEditWidget(DurationEditWidgetModelController interop) 
	{
		super(interop);
		_durationText = _modelController.durationCaption();
		_doneButtonText = _modelController.doneButtonText();
		_cancelButtonText = _modelController.cancelButtonText();
		_timeHourText = _modelController.timeHourText();
		_timeMinuteText = _modelController.timeMinuteText();
		_timeSecondText = _modelController.timeSecondText();
	}

	@Override
	protected View createContentView() 
	{
		View buttonLayout = inflateContentView(R.layout.pop_up_button_layout);
		_btnView = (Button)buttonLayout.findViewById(R.id.pop_up_button);
		_btnView.setOnClickListener(this);
		return buttonLayout;
	}

	@Override
	public void dateCancelled()
	{
		// do nothing
	}

	@Override
	public void dateSet(GregorianCalendar gc, boolean wasSpecialValue)
	{
		// The special-value path ignores the calendar entirely and only tells the controller to
		// apply its special value.
		if(wasSpecialValue)
			_modelController.processInputSpecialValue();
		else
		{
			long secs = CalendarUtil.getDurNumSecs(gc);
			// The total is narrowed from long to int, the type the controller takes.
			_modelController.processInput((int)secs);
			
		}

		_btnView.setText(_modelController.getDisplayText());
	}

	@Override
	protected TextView[] getContentTextViews()
	{
		return new TextView[] { _btnView };
	}

	protected Calendar getCurCalendar()
	{
		Calendar c;
		if(_modelController.isSpecialValue())
			c = CalendarUtil.getDurFrom(_modelController.getSpecialValue(), false);
		else
		{
			// The display text is parsed as hours and minutes only for the HourMin format; every
			// other format is parsed with the flag false.
			boolean modeHHMM = (_modelController.getDurationDisplayFormat() == DurationDisplayFormat.HourMin);
			c = CalendarUtil.getDurFrom(_modelController.getDisplayText(), modeHHMM);
		}
		
		return c;
	}
	
	/**
	 * Splits a count of seconds into hours, minutes and seconds, clamping negative values to 0.
	 * For example, 3725 gives 5 seconds, leaving 62 minutes, which gives 2 minutes and 1 hour, so
	 * 1:02:05. Hours are not wrapped, so 90000 seconds gives 25 hours.
	 */
	private Calendar getCalendar(int value) 
	{
		int useValue = value;

		if(useValue < 0)
			useValue = 0;

		int left = useValue;

		int secs = left % 60;
		left = left / 60;
		int minutes = left % 60;
		left = left / 60;
		int hours = left;

		Calendar c = CalendarUtil.getDurFrom(hours, minutes, secs);

		return c;
	}
	
	protected Calendar getMaxCalendar()
	{
		return getCalendar(_modelController.getNumberMaxValue());
	}

	protected Calendar getMinCalendar()
	{
		return getCalendar(_modelController.getNumberMinValue());
	}
	
	
	@Override
	public void onClick(View v)
	{
		if(_enabled)
		{
			forceAgentryFocus();
			
			WidgetHelpers.TimeAndDateSpinnerControl.FORMAT format;
			// Any format other than HourMin or MinSec falls through to the hours-minutes-seconds
			// spinner.
			switch(_modelController.getDurationDisplayFormat())
			{
			case HourMin:
				format = WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_DURATION_HRMIN;
				break;
			case MinSec:
				format = WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_DURATION_MINSECS;
				break;
			default:
				format = WidgetHelpers.TimeAndDateSpinnerControl.FORMAT.FORMAT_DURATION_HRMINSECS;
				break;
			}
			// Called before any of the CalendarUtil duration calls below, which build the initial
			// value, the bounds and the special value.
			CalendarUtil.initDurRef();
			if(_control != null)
			{
				// A dialog that is still showing is left alone so that a second one is not opened;
				// a dialog that is no longer showing is dismissed and replaced.
				if(_control.isShowing())
				{
					LOGGER.i(TAG, "Already showing");
					return;
				}
				_control.dismiss();
			}
			
			_control = new WidgetHelpers.TimeAndDateSpinnerControl(getContext(), format, this)
							.setTitle(getContext().getString(R.string.duration_title))
							.setInitialTime(getCurCalendar())
							.setTimeBoundary(getMinCalendar(), getMaxCalendar());


			// The generic duration title from resources is set first and is overridden only when
			// the controller supplies a caption.
			if(_durationText != null)
				_control.setTitle(_durationText);
			if(_doneButtonText != null)
				_control.setDoneButtonText(_doneButtonText);
			if(_cancelButtonText != null)
				_control.setCancelButtonText(_cancelButtonText);
			if(_timeHourText != null)
				_control.setTimeHourText(_timeHourText);
			if(_timeMinuteText != null)
				_control.setTimeMinuteText(_timeMinuteText);
			if(_timeSecondText != null)
				_control.setTimeSecondText(_timeSecondText);

			if(_modelController.hasSpecialValue())
				_control.setSpecialValue(_modelController.getSpecialValueButtonLabel(), CalendarUtil.getDurFrom(_modelController.getSpecialValue(), false));

			_control.show();
		}
	}

	public void outOfFocus()
	{
	}

	@Override
	public void performClickActions()
	{
		// Routed through the button's click so that the enabled check and the dialog setup stay in
		// one place, onClick.
		if(_enabled)
		{
			_btnView.performClick();
		}
	}
	
	@Override
	public void setEnabled(boolean enabledstate)
	{
		super.setEnabled(enabledstate);
		_btnView.setEnabled(enabledstate);
	}
}
