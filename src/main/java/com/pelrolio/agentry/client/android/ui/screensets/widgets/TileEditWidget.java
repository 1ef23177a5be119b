/*
 * Hosts an embedded detail screen, the tile, inside a frame and adds finish and cancel buttons
 * that end the model's transaction. The tile is created when the content is built, and update
 * rebuilds it only when the model reports a tile screen change. The navigation bar starts hidden.
 * Each update shows it only while a transaction is active and the model does not hide those
 * buttons.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreen;
import com.pelrolio.agentry.core.mvc.screensets.widgets.TileEditWidgetModelController;

public class TileEditWidget extends Widget<TileEditWidgetModelController>
{
	private RelativeLayout _layout;
	private LinearLayout _navLayout;
	private Button _finishButton;
	private Button _cancelButton;
	DetailScreen _editTile;


	public TileEditWidget(TileEditWidgetModelController widgetMC)
	{
		super(widgetMC);
	}

	@Override
	public View createContentView()
	{
		// Assigned before loadTile because loadTile looks up the frame container inside this
		// layout.
		_layout = (RelativeLayout) inflateContentView(R.layout.tile_edit_widget);

		loadTile();

		// When the OK and cancel buttons are hidden, the activity is switched to its
		// cancel-on-back-press setting.
		if (_modelController.hideOKCancelButtons())
			_detailScreen.getScreenSetActivity().setCancelOnBackButtonPress();

		_navLayout = (LinearLayout) _layout.findViewById(R.id.navbar);
		_navLayout.setVisibility(View.GONE);

		_finishButton = (Button) _layout.findViewById(R.id.finish);
		_finishButton.setText(_modelController.finishButtonText());
		_finishButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Focus is forced and the tile's focused field is processed first, so a pending
				// edit reaches the model before the transaction is finished.
				forceAgentryFocus();
				if (_editTile != null)
				{
					_editTile.processInputWithCurrentFocus();
				}

				_modelController.finishTransaction();
			}
		});

		_cancelButton = (Button) _layout.findViewById(R.id.cancel);
		_cancelButton.setText(_modelController.cancelButtonText());
		_cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				forceAgentryFocus();
				_modelController.cancelTransaction();
			}
		});

		return _layout;
	}

	private void loadTile()
	{
		// The change flag is consumed on every call. The tile is rebuilt when none exists yet or
		// the flag is set, and the container's old views are removed first.
		boolean isScreenChange = _modelController.consumeTileScreenChange();

		if (_editTile == null || isScreenChange)
		{
			_editTile = (DetailScreen) _modelController.createTile();

			if (_editTile != null)
			{
				_editTile.setContainingWidget(this);
				FrameLayout container = (FrameLayout)_layout.findViewById(R.id.container);
				container.removeAllViews();
				container.addView(_editTile.getView());

				// Receives true when loaded without a screen change and false after one.
				_editTile.getModelController().tileDetailScreenPostActivate(!isScreenChange);
			}
		}
	}

	@Override
	public void update()
	{
		loadTile();
		if (_modelController.isTransactionActive() && !_modelController.hideOKCancelButtons())
		{
			// bringToFront keeps the bar drawn above the tile container inside the relative
			// layout.
			_navLayout.setVisibility(View.VISIBLE);
			_navLayout.bringToFront();
		}
		else
		{
			_navLayout.setVisibility(View.GONE);
		}


	}
}
