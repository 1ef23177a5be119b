/*
 * List activity that styles its list divider from the shared color palette for a chosen flavor,
 * and reports pause, resume and stop through application hooks before the normal lifecycle
 * handling.
 */
package com.sap.maf.uicontrols.view;

import android.app.ListActivity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.hp.rum.mobile.hooks.application.RUMApplicationHook;
import com.sap.maf.uicontrols.MAFColorPalette;

public class MAFListActivity extends ListActivity {

	/**
	 * Read only in onPostCreate, so setFlavor must be called before then to change the divider;
	 * later calls have no visible effect.
	 */
	private String flavor = "Default";

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate has set the content view, so getListView can find the
		// list here.
		applyStyleSetting(flavor);
	}

	public void setFlavor(String flavor) {
		this.flavor = flavor;
	}

	private void applyStyleSetting(String flavor) {
		super.getListView().setDivider(new ColorDrawable(MAFColorPalette.getInstance().getListView_DividerColor(flavor)));
		super.getListView().setDividerHeight(MAFColorPalette.getInstance().getListView_DividerHeight(flavor));
	}

	@Override
	protected void onPause() {
	    RUMApplicationHook.onActivityPaused(this);
	    super.onPause();
	}
	
	
	@Override
	protected void onResume() {
	    RUMApplicationHook.onActivityResumed(this);
		super.onResume();
		
	}

	@Override
	protected void onStop() {
	    RUMApplicationHook.onActivityStopped(this);
		super.onStop();
	}
}
