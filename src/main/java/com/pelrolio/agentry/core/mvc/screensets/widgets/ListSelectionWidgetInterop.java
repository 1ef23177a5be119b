package com.pelrolio.agentry.core.mvc.screensets.widgets;

import com.pelrolio.agentry.core.mvc.screensets.DetailScreenBaseInterop;

/**
 * Interoperates with a list widget that picks one row from a drop-down.
 * Everything it needs is in ListWidgetInterop.
 */
public class ListSelectionWidgetInterop extends ListWidgetInterop
	implements ListSelectionWidgetModelController
{
	ListSelectionWidgetInterop(DetailScreenBaseInterop oScreen, Class<? extends ListWidgetView> oWidgetViewClass)
	{
		super(oScreen, oWidgetViewClass);
	}
}
