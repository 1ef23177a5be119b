/*
 * Calendar appointment that adds an integer id to the library's default appointment, passing it
 * the calendar, start, end and title, with null as the last argument.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import com.sap.maf.uicontrols.calendar.model.DefaultMAFAppointment;
import com.sap.maf.uicontrols.calendar.model.IMAFCalendar;

import java.util.Date;

public class CalendarAppointment extends DefaultMAFAppointment {

	private int _id;
	
	public CalendarAppointment(int id, IMAFCalendar calendar, String title,
			Date start, Date end) {
		super(calendar, start, end, title, null);
		this.setId(id);
	}
	
	
	

	public int getId() {
		return _id;
	}
	
	public void setId(int id) {
		_id = id;
	}
	
}
