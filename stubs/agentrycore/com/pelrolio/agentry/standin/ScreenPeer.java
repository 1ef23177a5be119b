// Stand-in for the native core library: a detail screen of a screen set.
package com.pelrolio.agentry.standin;

import android.content.res.Resources;

import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonInterop;
import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;
import com.sap.mobile.platform.core.openui.AgentryImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A detail screen: its texts and images from the definition, its widgets and buttons, and the core's
 * layout of the widgets (one under the other, full width, each as high as the definition or the widget
 * asks, unless the definition places it), redone whenever the visible layout size changes.
 */
public class ScreenPeer extends Peer
{
	final Definition.Screen _def;
	final ScreenSetPeer _set;
	final int _id;
	final List<WidgetPeer> _widgets = new ArrayList<WidgetPeer>();
	final List<AgentryButtonInterop> _buttons = new ArrayList<AgentryButtonInterop>();
	boolean _enabled;
	/** The record shown, of the definition's records. */
	int _record;
	private int _width;
	private int _height;

	public ScreenPeer(ScreenSetPeer set, Definition.Screen def, int id)
	{
		_set = set;
		_def = def;
		_id = id;
		_enabled = def.enabled;
	}

	public DetailScreenBaseInterop screen()
	{
		return object();
	}

	String qualifiedName()
	{
		return _set._name + "." + _def.name;
	}

	/** Whether the screen's fields take input. */
	boolean takesInput()
	{
		return true;
	}

	public List<WidgetPeer> widgets()
	{
		return _widgets;
	}

	public WidgetPeer widget(String name)
	{
		for (WidgetPeer widget : _widgets)
		{
			if (widget._field.name.equals(name))
			{
				return widget;
			}
		}
		return null;
	}

	public String getCaption()
	{
		return _def.caption == null ? "" : _def.caption;
	}

	public String getInternalName()
	{
		return _def.name;
	}

	public int getID()
	{
		return _id;
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	public AgentryImage getImage()
	{
		return _def.image == null ? null : Images.image(definition(), _def.image);
	}

	public AgentryImage getBackgroundImage()
	{
		return _def.background == null ? null : Images.image(definition(), _def.background);
	}

	public boolean backgroundImageObscuredByControls()
	{
		return _def.background != null && !_widgets.isEmpty();
	}

	public boolean isLabelPositionTop()
	{
		return _def.labelTop;
	}

	/** Every field's value stands as the user left it, so the screen's fields are set. */
	public boolean validateAndSetFields()
	{
		return true;
	}

	public void onVisibleLayoutSizeChanged(int width, int height)
	{
		_width = width;
		_height = height;
		layout();
	}

	/** Places each visible widget: in px, from the definition's dp. */
	void layout()
	{
		if (_width <= 0)
		{
			return;
		}
		float density = Resources.getSystem().getDisplayMetrics().density;
		int y = 0;
		for (WidgetPeer widget : _widgets)
		{
			Definition.Field field = widget._field;
			if (!field.visible)
			{
				continue;
			}
			int height = Math.round(density * (widget._requestedHeight > 0 ? widget._requestedHeight : field.h > 0 ? field.h : 60));
			if (field.w > 0)
			{
				widget.widget().updateLayout(Math.round(density * field.x), Math.round(density * field.y),
						Math.round(density * field.w), height);
			}
			else
			{
				widget.widget().updateLayout(0, y, _width, height);
				y += height;
			}
		}
	}

	public void uiRedraw()
	{
		layout();
	}

	public void postActivate(boolean forceFocus)
	{
	}

	/** The open transaction the screen's fields change under, if any. */
	Transaction transaction()
	{
		for (Transaction transaction : _set._open)
		{
			if (transaction._screens.contains(this))
			{
				return transaction;
			}
		}
		return null;
	}

	/** The first visible required field left blank, or null. */
	WidgetPeer missing()
	{
		for (WidgetPeer widget : _widgets)
		{
			if (widget._field.required && widget._field.visible && (widget._value == null || widget._value.isEmpty()))
			{
				return widget;
			}
		}
		return null;
	}

	public boolean allowRecordNavigation()
	{
		return _def.records != null && !_def.records.isEmpty();
	}

	public boolean recordNavigationNextEnabled()
	{
		return allowRecordNavigation() && _record < _def.records.size() - 1;
	}

	public boolean recordNavigationPreviousEnabled()
	{
		return allowRecordNavigation() && _record > 0;
	}

	/** Moves to the next record; answers whether there is one after it. */
	public boolean recordNavigationNext()
	{
		if (recordNavigationNextEnabled())
		{
			move(1);
		}
		return recordNavigationNextEnabled();
	}

	public boolean recordNavigationPrevious()
	{
		if (recordNavigationPreviousEnabled())
		{
			move(-1);
		}
		return recordNavigationPreviousEnabled();
	}

	/** The values shown go back into their record, and the fields show the other record's. */
	private void move(int step)
	{
		Map<String, String> record = _def.records.get(_record);
		for (WidgetPeer widget : _widgets)
		{
			if (record.containsKey(widget._field.name))
			{
				record.put(widget._field.name, widget._value);
			}
		}
		_record += step;
		showRecord();
	}

	/** The fields show the values of the current record. */
	void showRecord()
	{
		if (!allowRecordNavigation())
		{
			return;
		}
		Map<String, String> record = _def.records.get(_record);
		for (WidgetPeer widget : _widgets)
		{
			if (record.containsKey(widget._field.name))
			{
				widget._value = record.get(widget._field.name);
				widget.widget().update();
			}
		}
	}
}
