/*
 * A vertical toolbar that inflates a layout with a title row, a button container and a TabLayout,
 * and offers setters for text, colors, tabs and a navigation button. createMenu turns four button
 * lists into inline image buttons and dropdown spinners. Each spinner gets its adapter and
 * selection listener only when touched. The listener then either swaps in a submenu and reopens
 * the spinner, or passes the button to the ActionBarMenuOwner, which must be set before any click.
 * Header style colors are stored as menu-item colors and read when inline buttons and spinner
 * popups are created, so styles should be applied before the menu is built.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.IActionBarButton;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom toolbar view for the screen set, with a title, a subtitle,
 * action buttons and an optional row of tabs.
 */
public class StackableTabToolbar extends LinearLayout {

	public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	static final String TAG = "AgentryAndroidClient.StackableTabToolbar";

	private static final int TOOLBAR_ITEM_LEFT_MARGIN = 35;

	/**
	 * Receives button clicks from inline buttons and from dropdown selections, and is registered
	 * with every top-level button by createMenu.
	 */
	private ActionBarMenuOwner _menuOwner;
	private LinearLayout _toolbar;
	private TabLayout _tabLayout;
	private TextView _titleView;
	private TextView _subtitleView;
	private ImageButton _drawerView;
	private ImageButton _logoView;
	private LinearLayout _buttonContainer;
	/**
	 * These default to white on black until header styles override them. Dropdown rows, inline
	 * buttons and spinner popups all read them.
	 */
	private int _menuItemForegroundColor;
	private int _menuItemBackgroundColor;

	/**
	 * Listener for click events
	 */
	public interface OnLogoClickListener {
		public void onLogoClick();
	}

	public StackableTabToolbar(Context context) {
		this(context, null);
	}

	public StackableTabToolbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StackableTabToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stackable_tab_toolbar, this, true);	
		_toolbar = findViewById(R.id.mainToolbar);
		_tabLayout = findViewById(R.id.tabLayout);
		_titleView = findViewById(R.id.title);
		_subtitleView = findViewById(R.id.subtitle);
		_drawerView = findViewById(R.id.navDrawer);
		_logoView = findViewById(R.id.logo);
		_buttonContainer = findViewById(R.id.buttonContainer);
		// ARGB values: unselected tab text is white at alpha 0xa4, and the selected tab is opaque
		// white.
		_tabLayout.setTabTextColors(0xa4ffffff, 0xffffffff);
		_menuItemForegroundColor = 0xffffffff;
		_menuItemBackgroundColor = 0xff000000;
		// Scrollable mode lets many tabs scroll sideways instead of being squeezed to fit.
		_tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
	}

	public void setLogoVisibility(int value) {
		_logoView.setVisibility(value);
	}

	public void setScreenSetHeaderStyles(Styles screenSetHeaderStyles) {
		// A default style changes nothing, even if its color flags are set.
		if(!screenSetHeaderStyles.isDefaultStyle()) {
			if(screenSetHeaderStyles.isBgColorSet()) {
				final int color = screenSetHeaderStyles.getBackgroundColorAsInt() ;
				_menuItemBackgroundColor = color;
				_toolbar.setBackgroundColor(color);
			}
			if(screenSetHeaderStyles.isFgColorSet()) {
				final int color = screenSetHeaderStyles.getForegroundColorAsInt(); 
				_menuItemForegroundColor = color;
				_titleView.setTextColor(color);
				_subtitleView.setTextColor(color);
			}
		}
	}

	public void setTabStyles(Styles tabStyles) {
		if(!tabStyles.isDefaultStyle()) {
			if(tabStyles.isBgColorSet()) {
				final int color = tabStyles.getBackgroundColorAsInt() ;
				_tabLayout.setBackgroundColor(color);
			}
			if(tabStyles.isFgColorSet()) {
				final int color = tabStyles.getForegroundColorAsInt(); 
				// Masking with 0xa4ffffff keeps the RGB but limits alpha to 0xa4 for unselected
				// tabs. For example, 0xff3366cc becomes 0xa43366cc.
				_tabLayout.setTabTextColors(color & 0xa4ffffff, color);
				_tabLayout.setSelectedTabIndicatorColor(color);
			}
		}
	}

	public int getMenuItemForegroundColor() {
		return _menuItemForegroundColor;
	}

	public int getMenuItemBackgroundColor() {
		return _menuItemBackgroundColor;
	}

	public void setTitle(CharSequence title) {
		_titleView.setText(title);
		_titleView.setVisibility(View.VISIBLE);
	}

	public void setSubtitle(CharSequence subtitle) {
		String tempText = _titleView.getText().toString();

		// A blank title causes the subtitle to be moved into the title view, so the result depends
		// on setTitle having been called first. A null or empty subtitle only hides the subtitle
		// row.
		if (subtitle != null && subtitle.length() != 0) {

			if (tempText == null || tempText.trim().length() == 0) {
				_titleView.setText(subtitle);
				_subtitleView.setVisibility(View.GONE);

			} else {
				_subtitleView.setText(subtitle);
				_subtitleView.setVisibility(View.VISIBLE);
			}

		} else {
			_subtitleView.setVisibility(View.GONE);
		}
	}

	public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
		_tabLayout.setOnTabSelectedListener(onTabSelectedListener);
	}

	/**
	 * Handles a choice from a dropdown built by ActionButtonAdapter, whose row 0 is a placeholder
	 * rather than a button.
	 */
	private static class ActionButtonListener implements AdapterView.OnItemSelectedListener
	{
		private Spinner _spinner;
		private StackableTabToolbar _toolbar;

		public ActionButtonListener(Spinner spinner, StackableTabToolbar toolbar) {
			_spinner = spinner;
			_toolbar = toolbar;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// Row 0 is the placeholder. Resetting the selection to it at the end lets the same
			// item be picked again, and any callback for row 0 is ignored.
			if(position != 0) {
				// if position is 0, then do nothing, otherwise, see if we have submenu (which will cause the submenu to open) or fire event for the menu item
				final IActionBarButton button = (IActionBarButton) parent.getItemAtPosition(position);
				// A parent entry opens its sub entries in the same spinner only if at least one of
				// them is enabled. Otherwise the selection is simply reset.
				if (button.getSubEntries() != null) {
					final boolean enabled = _toolbar.shouldButtonBeEnabled(button);
					final ArrayList<IActionBarButton> subButtons = button.getSubEntries();
					if (enabled) {
						final ActionButtonAdapter subAdapter = new ActionButtonAdapter(subButtons, _toolbar);
						_spinner.setAdapter(subAdapter);
						final ActionButtonListener listener = new ActionButtonListener(_spinner, _toolbar);
						_spinner.setOnItemSelectedListener(listener);
						// performClick reopens the popup right away with the sub entries. The
						// touch listener from setUpSpinner puts the top-level adapter back on the
						// next touch release.
						_spinner.performClick();
					}
				} else {
					// If the button is enabled
					if (button.isEnabled()) {
						_toolbar.getMenuOwner().onActionBarButtonClicked(button);
					}
				}
				_spinner.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) { }
	}

	/**
	 * Every button is shifted by one row because row 0 is the placeholder. For example, 3 buttons
	 * give a count of 4, and position 2 maps to the second button.
	 */
	private static class ActionButtonAdapter extends BaseAdapter {
		private List<IActionBarButton> _buttons;
		private StackableTabToolbar _toolbar;
		private boolean _showIconSpace;

		public ActionButtonAdapter(List<IActionBarButton> buttons, StackableTabToolbar toolbar) {
			_buttons = buttons;
			_toolbar = toolbar;

			// If any button has an icon or sub entries, the image column is kept in every row so
			// the text lines up.
			_showIconSpace = false;
			for (IActionBarButton button : _buttons)
			{
				if (button.getIcon() != null || button.getSubEntries() != null) {
					_showIconSpace = true;
					break;
				}
			}
		}

		@Override
		public int getCount() {
			return _buttons.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return _buttons.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position + 1;
		}

		/**
		 * Disabled rows are dimmed: text color alpha is masked with 0x64 (white 0xffffffff becomes
		 * 0x64ffffff), and the icon alpha is set to 100 of 255.
		 */
		private void setUpViewForButton(View view, IActionBarButton button, Integer defaultIcon)
		{
			// A parent counts as enabled when any of its sub entries is enabled; see
			// shouldButtonBeEnabled.
			final boolean enabled = _toolbar.shouldButtonBeEnabled(button);

			final SpannableString span = new SpannableString(button.getText());
			int color = _toolbar.getMenuItemForegroundColor();
			if (!enabled) {
				color &= 0x64ffffff;
			}
			span.setSpan(new ForegroundColorSpan(color), 0, span.length(), 0);

			final TextView textView = (TextView)view.findViewById(R.id.text);
			textView.setText(span);

			Drawable icon = button.getIcon();
			// The default icon is used only when the button has none of its own. Parent rows pass
			// the submenu icon here.
			if (icon == null && defaultIcon != null) {
				final Drawable defaultIconDrawable = _toolbar.getResources().getDrawable(defaultIcon);
				icon = defaultIconDrawable;
			}
			final ImageView imageView = (ImageView)view.findViewById(R.id.image);
			imageView.setImageDrawable(icon);
			if (icon != null) {
				icon.setAlpha(enabled ? 255 : 100);
			}
			view.setBackgroundColor(_toolbar.getMenuItemBackgroundColor());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The closed spinner shows an empty text view, so only the spinner's background
			// drawable is visible.
			final TextView tv = new TextView(_toolbar.getContext());

			return tv;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			LayoutInflater inflater = (LayoutInflater) _toolbar.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (view == null) {
				XmlResourceParser layout = _toolbar.getContext().getResources().getLayout(R.layout.toolbar_menu_dropdown);

				view = inflater.inflate(layout, null);
			}

			// The placeholder row is made 1 pixel tall, so the dropdown appears to start at the
			// first real button.
			if (position == 0) {
				view.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						1));
				view.setBackgroundColor(_toolbar.getMenuItemBackgroundColor());
			}
			else {

				// Recycled views may come from the placeholder row, so the full-size params are
				// set again on every call.
				view.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));

				IActionBarButton button = _buttons.get(position - 1);
				final ArrayList<IActionBarButton> subButtons = button.getSubEntries();
	
				if(subButtons == null) {
					setUpViewForButton(view, button, null);
				} else {
					setUpViewForButton(view, button, R.drawable.submenu_icon);
				}
				if (!_showIconSpace) {
					view.findViewById(R.id.image).setVisibility(View.GONE);
				}
			}
			return view;
		}
	}
	
	/**
	 * The adapter and listener are attached on touch release rather than up front, so a spinner
	 * left showing a submenu goes back to its top-level list on the next touch. Returning false
	 * lets the spinner still handle the touch and open its popup.
	 */
	private void setUpSpinner(List<IActionBarButton> buttons, final Spinner spinner)	{
		sizeToolbarItem(spinner);
		// Spinner.setPopupBackgroundDrawable exists only from API level 16.
		if (Build.VERSION.SDK_INT >= 16) {
			spinner.setPopupBackgroundDrawable(new ColorDrawable(_menuItemBackgroundColor));
		}
		final ActionButtonAdapter adapter = new ActionButtonAdapter(buttons, this);
		final ActionButtonListener listener = new ActionButtonListener(spinner, this);
		
		spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {	
					spinner.setOnItemSelectedListener(listener);
					spinner.setAdapter(adapter);

				}  
				return false;
			}
		});
	}
	
	/**
	 * Makes every toolbar item a 48dp square with no margins. At a display density of 2.0 that is
	 * 96 by 96 pixels.
	 */
	private void sizeToolbarItem(View v)
	{
		final int imageHeight = (int) getResources().getDimension(R.dimen.toolbar_image_height);
		final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height, height);
		lp.setMargins(0, 0, 0, 0);
		v.setLayoutParams(lp);
	}

	/**
	 * Clicks are forwarded to the menu owner. A disabled button gets setEnabled(false), so its
	 * click listener does not fire, and its icon alpha is set to 100.
	 */
	private ImageButton createInlineButtonView(final IActionBarButton button)
	{
		ImageButton imageButton = new ImageButton(getContext(), null, android.R.style.Widget_DeviceDefault_Button_Borderless);

		sizeToolbarItem(imageButton);

		imageButton.setImageDrawable(button.getIcon());
		imageButton.setOnClickListener(new View.OnClickListener()
			{
            	@Override
            	public void onClick(View v)
            	{
            		getMenuOwner().onActionBarButtonClicked(button);
            	}
        	});
		if (imageButton.getDrawable() != null) {
			imageButton.getDrawable().setAlpha(button.isEnabled() ? 255 : 100);
		}
		imageButton.setEnabled(button.isEnabled());
		imageButton.setBackgroundColor(_menuItemBackgroundColor);

		return imageButton;
	}
	
	/**
	 * Replaces everything in the container with a single overflow spinner. Unlike createMenu, this
	 * assigns no enabled listeners.
	 */
	public void createSimpleMenu(List<IActionBarButton> buttons) {
		_buttonContainer.removeAllViews();
		
		Spinner spinner = new Spinner(getContext(), null);
		spinner.setBackgroundResource(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
		setUpSpinner(buttons, spinner);
		_buttonContainer.addView(spinner);		
	}

	/**
	 * Null lists are skipped. Only top-level entries are registered; sub entries are not.
	 */
	private void assignEnabledListener(List<IActionBarButton> buttons) {
		if (buttons != null) {
			for (IActionBarButton button : buttons) {
				button.setOnEnabledListener(_menuOwner);
			}
		}
	}

	/**
	 *
	 * @param buttons1 Navigation buttons, shown inline
	 * @param buttons2 Toolbar buttons, shown inline or as a spinner when they have sub entries
	 * @param buttons3 Action bar buttons, shown in the action spinner
	 * @param buttons4 Application menu buttons, shown in the overflow spinner
	 */
	public void createMenu(List<IActionBarButton> buttons1, List<IActionBarButton> buttons2, List<IActionBarButton> buttons3, List<IActionBarButton> buttons4) {
		// Views are added in this order: buttons1 inline, buttons2 inline or as spinners, then the
		// action spinner, then the overflow spinner. Clearing the container first makes repeated
		// calls rebuild the menu instead of adding to it.
		_buttonContainer.removeAllViews();
		if (buttons1 != null)
		{

			for (IActionBarButton button : buttons1) {
				ImageButton ib = createInlineButtonView(button);
				_buttonContainer.addView(ib);
			}
		}

		if(buttons2 != null) {
			for (IActionBarButton button : buttons2) {
				if (button.getSubEntries() == null) {
					ImageButton ib = createInlineButtonView(button);
					_buttonContainer.addView(ib);
				} else {
					Spinner subSpinner = new Spinner(getContext(), null);
					// The entry's own icon becomes the face of its spinner.
					subSpinner.setBackgroundDrawable(button.getIcon());
					setUpSpinner(button.getSubEntries(), subSpinner);
					_buttonContainer.addView(subSpinner);
				}
			}
		}

		// A null or empty list adds no spinner.
		if( buttons3 != null && !buttons3.isEmpty()) {
			// Unwrap useless menus
			List<IActionBarButton> adjustedButtons = collapseSingleSubMenu(buttons3);

			Spinner spinnerActions = new Spinner(getContext(), null);
			spinnerActions.setBackgroundResource(R.drawable.action);
			setUpSpinner(adjustedButtons, spinnerActions);
			_buttonContainer.addView(spinnerActions);
		}

		if( buttons4 != null && !buttons4.isEmpty()) {
			// Unwrap useless menus
			List<IActionBarButton> adjustedButtons = collapseSingleSubMenu(buttons4);

			Spinner spinnerApp = new Spinner(getContext(), null);
			spinnerApp.setBackgroundResource(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);

			setUpSpinner(adjustedButtons, spinnerApp);
			_buttonContainer.addView(spinnerApp);
		}
		// Listeners go to the original lists, so a parent that was collapsed away for display
		// still gets one, but its sub entries do not.
		assignEnabledListener(buttons1);
		assignEnabledListener(buttons2);
		assignEnabledListener(buttons3);
		assignEnabledListener(buttons4);
	}

	/**
	 * Example: a list holding one entry with 3 sub entries returns those 3, so the dropdown shows
	 * them directly. A single entry without sub entries, or a list of two or more, is returned
	 * unchanged.
	 */
	private List<IActionBarButton> collapseSingleSubMenu(List<IActionBarButton> actionButton) {
		List<IActionBarButton> returnValue = actionButton;

		if (actionButton.size() == 1) {
			IActionBarButton topLevelButton = actionButton.get(0);
			List<IActionBarButton> subEntries = topLevelButton.getSubEntries();
			if (subEntries != null) {
				returnValue = subEntries;
			}
		}

		return returnValue;
	}

	/**
	 * Sets the menu owner for menu rendering and callbacks.
	 */
	public void setMenuOwner(ActionBarMenuOwner menuOwner) {
		_menuOwner = menuOwner;
	}

	public ActionBarMenuOwner getMenuOwner() {
		return _menuOwner;
	}

	public void addTab(final CharSequence title, Drawable icon, Object tag)
	{
		// The tab row is hidden until a tab is added, and removeAllTabs hides it again.
		_tabLayout.setVisibility(View.VISIBLE);
		TabLayout.Tab tab = _tabLayout.newTab();
		tab.setText(title);
		tab.setIcon(icon);
		tab.setTag(tag);
		_tabLayout.addTab(tab);
		// The layout request is posted so the toolbar re-measures after the new tab row has been
		// added.
		post(new Runnable()
		{
            @Override
            public void run()
            {
            	requestLayout();
            }
        });
	}

	public void removeAllTabs()
	{
		_tabLayout.setVisibility(View.GONE);
		_tabLayout.removeAllTabs();
	}

	public void setTabText(int index, CharSequence title)
	{
		// getTabAt returns null for an out-of-range index. The resulting exception is caught and
		// logged as a warning, so a bad index only leaves the tabs unchanged.
		try
		{
			_tabLayout.getTabAt(index).setText(title);
		}
		catch (RuntimeException e)
		{
			LOGGER.w(TAG, e);
		}
	}

	public void selectTabAt(int index)
	{
		try
		{
			// Selecting a tab triggers the listener set through setOnTabSelectedListener. A bad
			// index is logged, as in setTabText.
			_tabLayout.getTabAt(index).select();
		}
		catch (RuntimeException e)
		{
			LOGGER.w(TAG, e);
		}
	}

	/**
	 * Sets the click listener for the navigation menu.
	 *
	 * @param listener The click listener to set
	 */
	public void setUpNavigationButton(View.OnClickListener listener) {
		// The drawer button is hidden until this is called.
		_drawerView.setVisibility(View.VISIBLE);
		_drawerView.setOnClickListener(listener);
	}

	/**
	 * A plain button uses its own flag. A parent is enabled if at least one direct sub entry is,
	 * regardless of its own flag, so an empty sub-entry list gives false.
	 */
	boolean shouldButtonBeEnabled(final IActionBarButton button)
	{
		boolean enabled;
		final ArrayList<IActionBarButton> subButtons = button.getSubEntries();
		if (subButtons == null)
		{
			enabled = button.isEnabled();
		}
		else
		{
			enabled = false;
			for(IActionBarButton subButton : subButtons)
			{
				if (subButton.isEnabled())
				{
					enabled = true;
					break;
				}
			}
		}
		return enabled;
	}

}
