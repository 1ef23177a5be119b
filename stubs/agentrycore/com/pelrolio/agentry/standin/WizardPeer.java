// Stand-in for the native core library: a wizard screen set.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.ScreenResult;
import com.pelrolio.agentry.core.TransactionUpdateType;

/**
 * A wizard: its enabled screens one after the other. Next moves on once the screen's required fields
 * are filled; Finish (on the last screen) saves the open transactions and ends the set; Cancel cancels
 * them and ends it.
 */
public class WizardPeer extends ScreenSetPeer
{
	public WizardPeer(String name, Definition.ScreenSet def)
	{
		super(name, def);
	}

	/** The enabled screen next to the active one in the direction, or null. */
	private ScreenPeer neighbour(int step)
	{
		for (int i = _screens.indexOf(_active) + step; i >= 0 && i < _screens.size(); i += step)
		{
			if (_screens.get(i)._enabled)
			{
				return _screens.get(i);
			}
		}
		return null;
	}

	public String backButtonCaption()
	{
		return text("wizard.back");
	}

	public String nextButtonCaption()
	{
		return text("wizard.next");
	}

	public String finishButtonCaption()
	{
		return text("wizard.finish");
	}

	public String cancelButtonCaption()
	{
		return text("wizard.cancel");
	}

	public boolean backButtonEnabled()
	{
		return neighbour(-1) != null;
	}

	public boolean nextButtonEnabled()
	{
		return neighbour(1) != null;
	}

	public boolean finishButtonEnabled()
	{
		return _active != null && neighbour(1) == null;
	}

	public boolean cancelButtonEnabled()
	{
		return true;
	}

	private boolean show(ScreenPeer screen)
	{
		if (screen == null)
		{
			return false;
		}
		screenSet().activateScreen(screen.screen());
		screenSet().updateScreenSetUI();
		return true;
	}

	public boolean handleBackButtonClick()
	{
		return show(neighbour(-1));
	}

	public boolean handleNextButtonClick()
	{
		WidgetPeer missing = _active.missing();
		return missing == null ? show(neighbour(1)) : Validation.refuseMissing(this, missing);
	}

	public boolean handleFinishButtonClick()
	{
		for (ScreenPeer screen : _screens)
		{
			WidgetPeer missing = screen._enabled ? screen.missing() : null;
			if (missing != null)
			{
				return Validation.refuseMissing(this, missing);
			}
		}
		if (!processOpenTransactions(TransactionUpdateType.SaveTransaction))
		{
			return false;
		}
		end(ScreenResult.UI_OK);
		return true;
	}

	public void handleCancelButtonClick()
	{
		processOpenTransactions(TransactionUpdateType.CancelTransaction);
		end(ScreenResult.UI_CANCEL);
	}
}
