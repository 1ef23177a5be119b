package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ProcessInputReturn;
import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.OnDestroyListener;
import com.pelrolio.agentry.client.android.ui.screensets.BaseScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.DetailScreenBase;
import com.pelrolio.agentry.client.android.ui.screensets.helpers.WeakOnPreDrawListener;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.WidgetHelpers;
import com.pelrolio.agentry.core.ClientAppManagerInterop;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;
import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetView;

/**
 * Base class for a screen set widget, which can be used by the AgenTRY developer to layout
 * their screen set.
 * 
 * Derived widgets need to implement the {@link #createContentView()} method.
 * 
 */
public abstract class Widget<MC extends WidgetModelController> extends RelativeLayout implements
     View.OnLongClickListener, WidgetView, OnDestroyListener, TextWatcher, ViewTreeObserver.OnPreDrawListener
{
     public static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

     private static final String TAG = "Widget";
     /**
      * Interface for widgets to report focus changes.
      */
     public interface OnFocusChangedListener
     {
          /**
           * The method that is called by the widget on a focus change. Note that
           * unlike standard android focus changed events, this implementation
           * passes through the widget and not the underlying view.
           * 
           * @param w
           *             The widget whose focus changed
           * @param hasFocus
           *             True if the view has focus and false otherwise
           */
          void onFocusChanged(Widget<? extends WidgetModelController> w, boolean hasFocus);
     }

     /**
      * Set the id of the label view.
      */
     private static final int LABEL_ID = 2;

     /**
      * The model controller for this widget. (Child classes access.)
      */
     protected final MC _modelController;

     /**
      * The detail screen on which this widget is displayed. (Child classes access.)
      */
     protected final DetailScreenBase<?> _detailScreen;

     /**
      * Flag as to whether the widget has a hyperlink property.
      */
     protected final boolean _hasHyperlink;

     /**
      * Flag as to whether the widget has a caption.
      */
     protected boolean _hasCaption;

     /**
      * Flag as to whether values in the button has been selected via using
      * "Special Value Button"
      */
     private boolean _specialValueSelected;

     /**
      * Flag as to whether the hyperlink on the label can be used.
      */
     protected boolean _hyperlinkExecutable;

     /**
      * Flag as to whether a widget is enabled.
      */
     protected boolean _enabled;

     /**
      * Flag as to whether the widget is visible.
      */
     protected boolean _visible;

     /**
      * Flag that indicates whether we automatically size in the vertical direction
      */
     protected boolean _autoSize;

     /**
      * Flag that indicates whether a barcode scan button has been set up for this widget.
      */
     protected boolean _barcodeScanning;

     /**
      * The view on which the child widget gets the focus. In some cases this might be an EditText, and
      * in other cases it may be the user's view.
      */
     private View _contentView;

     /**
      * The widget id from the model.
      */
     private int _id;

     /**
      * The focus listener for this widget.
      */
     protected OnFocusChangedListener _focusListener;

     /**
      * The label view.
      */
     protected TextView _labelView;

     /**
      * Inflates the layout for the widget's content view.
      *
      * @param resID
      *          - ID of the layout to inflate
      * @return the newly-inflated content view
      */
     protected final View inflateContentView(int resID)
     {
          // Inflating with a null root drops the layout parameters of the XML root. initialize()
          // supplies its own when adding the view.
          return _detailScreen.getLayoutInflater().inflate(resID, null);
     }

     /**
      * The style information for this widget's label view.
      */
     protected StyleInfo _labelStyleInfo;

     /**
      * The style information for this widget's field view.
      */
     protected StyleInfo _fieldStyleInfo;

     /**
      * The style information for this widget's hyperlink.
      */
     protected StyleInfo _hyperlinkStyleInfo;

     /**
      * Our field styles.
      */
     protected Styles _fieldStyle;

     /**
      * Contains the validation state for this widget.
      */
     private TextView _validationTextView;

     /**
      * Boolean flag so that we know we've performed the autosizing one time.
      */
     private boolean _widgetDrawn;

     /**
      * Whether or not validation failure messages are displayed by this widget.
      */
     protected boolean _displayValidationFailure = true;

     /**
      * hold the specialValue specified, displayed on the button to set the value
      */
     private String _specialValueButtonLabel;

     private WeakOnPreDrawListener _weakOnPreDrawListener;

     /**
      * Default constructor
      *
      * @param modelController
      *          - WidgetModelController for this Widget
      */
     public Widget(MC modelController)
     {
          // The model's detail screen UI must already be a DetailScreenBase with a view, because
          // the context is taken from it before any field is set.
          super(((DetailScreenBase<?>)modelController.getDetailScreenUI()).getView().getContext());

          _modelController = modelController;
          _detailScreen = (DetailScreenBase<?>)_modelController.getDetailScreenUI();

          _hasHyperlink = _modelController.hasHyperlink();
          _hasCaption = _modelController.hasCaption();
     }

     public void setOnFocusChangeListener(OnFocusChangedListener listener)
     {
          _focusListener = listener;
     }

     /**
      * Updates this Widget's Label
      *
      * @param newLabelText
      *          - String to replace the current text with
      */
     @Override public void setLabel(String newLabelText)
     {
          // Does nothing when the widget has no label view.
          if (_labelView != null) setLabel(newLabelText, _hasHyperlink);
     }

     /**
      * Updates this Widget's Label and its visual
      *
      * @param newLabelText
      *          - String to replace the current text with
      * @param hasHyperLink
      *          - true if the label contains a hyper link, false otherwise
      */
     void setLabel(String newLabelText, boolean hasHyperLink)
     {
          if (hasHyperLink)
          {
               SpannableString spannable = new SpannableString(newLabelText);
               spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
               _labelView.setText(spannable);
               setDisabledForegroundColor(_labelView, true);
          }
          else
          {
               _labelView.setText(newLabelText);
               setDisabledForegroundColor(_labelView, false);
          }
     }

     /**
      * Update this Widget's Hyperlink visibility.
      *
      * @param hyperlinkEnabled
      *          - whether the link should be enabled
      */
     @Override public void setHyperlinkEnabled(boolean hyperlinkEnabled)
     {
          if (_labelView != null)
          {
               if (hyperlinkEnabled)
               {
                    _labelView.setOnClickListener(new OnClickListener()
                    {
                         @Override public void onClick(View v)
                         {
                              // Focus is given to this widget before the hyperlink action runs.
                              forceAgentryFocus();
                              _modelController.executeHyperlinkAction();
                         }
                    });
                    // _hyperlinkExecutable must be updated before setLabelEnabled() and
                    // updateHyperlinkStyle() below, because both read it.
                    _hyperlinkExecutable = true;
               }
               else
               {
                    _labelView.setOnClickListener(null);
                    _hyperlinkExecutable = false;
               }

               // The label is re-underlined according to hyperlinkEnabled rather than
               // _hasHyperlink, so a disabled link loses its underline and its blue colors.
               setLabel(_labelView.getText().toString(), hyperlinkEnabled);

               setLabelEnabled(_enabled);

               updateHyperlinkStyle();
          }
     }

     /**
      * Returns the current label
      *
      * @return current label
      */
     public final TextView getLabelView()
     {
          // Null when the widget was built without a caption, or for a LabelDisplayWidget without
          // a hyperlink.
          return _labelView;
     }

     @Override public void initialize()
     {
          // Let's first remove any previously inserted views.
          removeAllViews();

          _contentView = createContentView();
          // The ids 1 (content), LABEL_ID = 2 (label) and 3 (validation text) must stay distinct,
          // because the RelativeLayout rules below refer to sibling views by id. Whatever id
          // createContentView() set is overwritten here.
          _contentView.setId(1);

          _id = _modelController.getID();

          // The same wrapper instance is kept so finalize() can unregister exactly what was added.
          if (_weakOnPreDrawListener != null && getViewTreeObserver().isAlive())
          {
               getViewTreeObserver().removeOnPreDrawListener(_weakOnPreDrawListener);
          }
          _weakOnPreDrawListener = new WeakOnPreDrawListener(this);

          getViewTreeObserver().addOnPreDrawListener(_weakOnPreDrawListener);

          // Nothing in this method changes this value, so every margin derived from it is 0.
          int labelContentMargin = 0;
          int labelWidth = 0;
          int horizontalPadding = (int)getResources().getDimension(R.dimen.caption_label_left);
          int verticalPadding = (int)getResources().getDimension(R.dimen.caption_label_padding);

          // A label display widget only gets a separate label view when it has a hyperlink.
          if ((_hasCaption && !(this instanceof LabelDisplayWidget)) || (_hasCaption && _hasHyperlink))
          {
               _labelView = new TextView(getContext());
               _labelView.setTypeface(Typeface.DEFAULT_BOLD);

               _labelView.setId(LABEL_ID);

               labelWidth = _modelController.getLabelWidth();

               _labelView.setGravity(Gravity.CENTER_VERTICAL);
               _labelView.setSingleLine();

               // setSingleLine() resets the ellipsize mode, so it is set afterwards.
               _labelView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
               _labelView.setPadding(horizontalPadding, verticalPadding, verticalPadding, verticalPadding);

               // A label width of 0 or less from the model falls back to the default dimension.
               // Otherwise the model value is in dp and is converted to pixels, for example 120 dp
               // at density 2.0 gives 240 px.
               if (labelWidth <= 0)
               {
                    labelWidth = (int)getContext().getResources().getDimension(R.dimen.default_widget_label_width);
               }
               else
               {
                    labelWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelWidth, getResources().getDisplayMetrics());
               }

               RelativeLayout.LayoutParams labelViewLayoutParams;

               if (_detailScreen.isLabelPositionTop())
               {
                    labelViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    labelViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
               }
               else
               {
                    labelViewLayoutParams = new RelativeLayout.LayoutParams(labelWidth, LayoutParams.MATCH_PARENT);
                    labelViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
               }
               labelViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

               labelViewLayoutParams.setMargins(labelContentMargin, labelContentMargin, 0, labelContentMargin);
               // _labelView is already assigned, so setLabel() applies the text and the hyperlink
               // underline before the view is added.
               setLabel(_modelController.getLabel());
               addView(_labelView, labelViewLayoutParams);
          }

          RelativeLayout.LayoutParams contentViewLayoutParams;

          if (_detailScreen.isLabelPositionTop())
          {
               contentViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
          }
          else
          {
               // Width 0 is only a starting value: with ALIGN_PARENT_RIGHT plus RIGHT_OF the label
               // (or ALIGN_PARENT_LEFT when there is none), RelativeLayout stretches the content
               // between both anchors, so it fills whatever the label leaves.
               contentViewLayoutParams = new RelativeLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
          }

          if (this instanceof LabelDisplayWidget || this instanceof EmbeddedImageWidget)
          {
               contentViewLayoutParams.setMargins(0, 0, 0, 0);
          }
          else
          {
               contentViewLayoutParams.setMargins(0, labelContentMargin, labelContentMargin, labelContentMargin);
          }

          contentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          contentViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

          if (_labelView != null)
          {
               if (_detailScreen.isLabelPositionTop())
               {
                    contentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    contentViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    contentViewLayoutParams.addRule(RelativeLayout.BELOW, _labelView.getId());
               }
               else
               {
                    contentViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, _labelView.getId());
               }
          }
          else
          {
               contentViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          }
          addView(_contentView, contentViewLayoutParams);

          // This flag must be final before initialize() runs. When it is false,
          // _validationTextView is never created, and every later use is guarded by the same flag.
          // Turning it on afterwards would reach a null view.
          if (_displayValidationFailure)
          {
               int validationMarginBottom = (int)getResources().getDimension(R.dimen.validation_margin_bottom);
               _validationTextView = new TextView(getContext());
               _validationTextView.setId(3);
               _validationTextView.setSingleLine(true);

               // setSingleLine() resets the ellipsize mode, so it is set afterwards.
               _validationTextView.setEllipsize(TextUtils.TruncateAt.END);
               _validationTextView.setVisibility(View.GONE);
               _validationTextView.setTextColor(getResources().getColor(R.color.validation_error));
               _validationTextView.setGravity(Gravity.CENTER_HORIZONTAL);
               _validationTextView.setPadding(horizontalPadding, verticalPadding, verticalPadding, verticalPadding);

               RelativeLayout.LayoutParams validationTextViewLayoutParams;
               validationTextViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
               validationTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
               validationTextViewLayoutParams.bottomMargin = validationMarginBottom;

               if (_labelView != null)
               {
                    if (_detailScreen.isLabelPositionTop())
                    {
                         validationTextViewLayoutParams.addRule(RelativeLayout.BELOW, _labelView.getId());
                    }
                    else
                    {
                         validationTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, _labelView.getId());
                    }
               }
               addView(_validationTextView, validationTextViewLayoutParams);
          }

          if (_modelController.hasSpecialValue())
          {
               setSpecialValueButtonLabel(_modelController.getSpecialValueButtonLabel());
          }
          // On a restart the freshly built views start enabled and visible, so the model's current
          // states are reapplied.
          if (getScreenSetActivity().isRestart())
          {
               setEnabled(_modelController.isEnabled());
               setVisible(_modelController.isVisible());
          }
     }

     @Override protected void finalize() throws Throwable
     {
          try
          {
               if (_weakOnPreDrawListener != null)
               {
                    ViewTreeObserver vte = getViewTreeObserver();
                    // A ViewTreeObserver that is no longer alive throws IllegalStateException on
                    // removal, so it is checked first.
                    if (vte != null && vte.isAlive())
                    {
                         vte.removeOnPreDrawListener(_weakOnPreDrawListener);
                    }
               }
          }
          finally
          {
               super.finalize();
          }
     }

     /**
      * Updates this Widget's visibility.
      *
      * @param visible
      *          - whether this Widget is visible
      */
     @Override public void setVisible(boolean visible)
     {
          // INVISIBLE keeps the widget's space in the layout, unlike GONE.
          _visible = visible;
          if (visible)
          {
               setVisibility(VISIBLE);
          }
          else
          {
               setVisibility(INVISIBLE);
          }
     }

     /**
      * Processes the user's input; called when the widget loses focus.
      * <br>Returns null by default; child widgets override this method as needed.
      */
     public ProcessInputReturn processInput()
     {
          return null;
     }

     /**
      * {@inheritDoc}
      */
     @Override public boolean onLongClick(View view)
     {
          _modelController.executeHyperlinkAction();
          // Returning true consumes the long click, so no regular click follows it.
          return true;
     }

     /**
      * Called when the widget gains or loses focus.
      */
     protected void onFocusChanged(boolean gainFocus)
     {
          // On focus loss, input is processed before update() so the view shows the value the
          // model now holds. The listener is told in both directions.
          if (!gainFocus)
          {
               processInput();
               update();
          }
          if (_focusListener != null)
          {
               _focusListener.onFocusChanged(this, gainFocus);
          }
     }

     @Override public void updateFieldStyle()
     {
          updateFieldStyle(_enabled);
     }

     /**
      * Updates this Widget's field style
      *
      * @param enabledState
      *          - whether to set the current style to be disabled or not
      */
     protected void updateFieldStyle(boolean enabledState)
     {
          if (_fieldStyleInfo == null)
          {
               _fieldStyleInfo = new StyleInfo();
          }
          _fieldStyleInfo.apply(getContentTextViews(), _modelController.getFieldStyleJSONString());

          if (_fieldStyle == null)
          {
               _fieldStyle = new Styles();
          }
          // A false result from parse() applies the style's background color if one is set. A true
          // result always falls back to the default backgrounds.
          if (!_fieldStyle.parse(_modelController.getFieldStyleJSONString()))
          {
               if (_fieldStyle.isBgColorSet())
               {
                    setBackgroundColor(_fieldStyle.getBackgroundColorAsInt());
               }
               else
               {
                    setDefaultBackground();
               }
          }
          else
          {
               setDefaultBackground();
          }
          // The disabled colors are applied after the style, because the style may have set a text
          // color that would otherwise win.
          if (!enabledState)
          {
               TextView textViews[] = getContentTextViews();
               if (textViews != null)
               {
                    for (TextView textView : textViews)
                    {
                         setDisabledForegroundColor(textView, _hasHyperlink);
                    }
               }
          }
     }

     /**
      * This method was created to allow the widgets to define custom foreground color for
      * the disabled state.
      * @param view
      *    The TextView to apply the disabled foreground color.
      * @param isHyperLink
      *    Flag indicating whether the label is a hyperlink.
      */
     protected void setDisabledForegroundColor(TextView view, boolean isHyperLink)
     {
          int disabledColorActual, enabledColor, grayColorActual;
          if (isHyperLink)
          {
               // if we have a hyperlink, we need to set the colors for that label
               enabledColor = Color.BLUE;
               grayColorActual = R.color.disabled_blue_color;
          }
          else
          {
               // if we're a regular label, set the java code color that is right
               enabledColor = Color.BLACK;
               grayColorActual = R.color.disabled_color;
          }

          // get the disabled color to set the color state before disabling the view
          disabledColorActual = getResources().getColor(grayColorActual);

          // ColorStateList uses the first state set that matches. {-state_enabled} matches a
          // disabled view, and the empty set matches anything, so it must stay last. Both colors
          // are replaced, so any text color set earlier by a style is overwritten.
          ColorStateList myColorStateList = new ColorStateList(new int[][] {
                    new int[]{ -android.R.attr.state_enabled},
                    new int[]{}
               },

               new int[] {
                    disabledColorActual, //disabled
                    enabledColor //enabled
               }
          );
          view.setTextColor(myColorStateList);
     }

     /**
      * Sets our own default backgrounds on the content views, since the
      * styles may have changed them.
      */
     private void setDefaultBackground()
     {
          if (getContentTextViews() != null)
          {
               for (int i = 0; i < getContentTextViews().length; i++)
               {
                    TextView singleView = getContentTextViews()[i];
                    // RadioButton and CheckBox are Button subclasses, so they are excluded
                    // explicitly to keep their own backgrounds.
                    if (singleView instanceof Button && !(singleView instanceof RadioButton || singleView instanceof CheckBox))
                    {
                         ((Button)singleView).setBackgroundResource(android.R.drawable.btn_default);
                    }
                    if (singleView instanceof EditText)
                    {
                         ((EditText)singleView).setBackgroundResource(R.drawable.edit_text_holo_light);
                    }
               }
          }

          //If the Screen uses a background image that might be hidden by child field controls, then
          //we tell all the fields to take on their own unique background style. The widgets typically
          //do this by marking themselves as opaque.
          setOpaque(_detailScreen.backgroundImageObscuredByControls());
     }

     /**
      * specify whether the widget should have a solid white background
      * or be transparent
      *
      * @param value
      *          - true if the widget is to have a solid, white background,
      *             false otherwise
      */
     public void setOpaque(Boolean value)
     {
          // The Boolean is unboxed here, so a null argument throws NullPointerException.
          if (value)
          {
               setBackgroundColor(getResources().getColor(R.color.default_bg_color));
          }
          else
          {
               setBackgroundColor(getResources().getColor(android.R.color.transparent));
          }
     }

     /**
      * Updates this Widget based on its ModelController.
      */
     @Override public void update()
     {
          // String containing the new value for the value
          String modelValue = _modelController.getDisplayText();
          // String containing the new value for the hint
          String hintValue = _modelController.getPlaceholderText();

          // Only direct children of a layout content view are updated. Content views of other
          // types, apart from a bare Button, are not touched here.
          if ((_contentView instanceof RelativeLayout) || (_contentView instanceof LinearLayout))
          {
               // loops through all elements in the contentView
               for (int i = 0; i < ((ViewGroup)_contentView).getChildCount(); i++)
               {
                    // Setting the value or placeholder text for Button
                    if (((ViewGroup)_contentView).getChildAt(i) instanceof Button)
                    {
                         // An empty or null model value puts the placeholder on a Button as its
                         // actual text.
                         if (modelValue != null && modelValue.length() > 0)
                         {
                              ((Button)((ViewGroup)_contentView).getChildAt(i)).setText(modelValue);
                         }
                         else
                         {
                              ((Button)((ViewGroup)_contentView).getChildAt(i)).setText(hintValue);
                         }
                    }

                    // Setting the value or hint for EditText
                    if (((ViewGroup)_contentView).getChildAt(i) instanceof EditText)
                    {
                         if (modelValue != null && modelValue.length() > 0)
                         {
                              ((EditText)((ViewGroup)_contentView).getChildAt(i)).setText(modelValue);
                              // key to put the selection position of the cursor to the end of the string
                              ((EditText)((ViewGroup)_contentView).getChildAt(i)).setSelection(modelValue.length());
                         }
                         else
                         {
                              ((EditText)((ViewGroup)_contentView).getChildAt(i)).setText("");
                              ((EditText)((ViewGroup)_contentView).getChildAt(i)).setHint(hintValue);
                         }
                    }
               }
          }
          else if (_contentView instanceof Button)
          {
               if (modelValue != null && modelValue.length() > 0)
               {
                    ((Button)_contentView).setText(modelValue);
               }
               else
               {
                    ((Button)_contentView).setText(hintValue);
               }
          }
     }

     /**
      * Places this widget in its screen's WidgetRelativeLayout at the position and size the
      * core's layout gives, in pixels.
      */
     @Override public void updateLayout(int x, int y, int width, int height)
     {
          RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
          layoutParams.leftMargin = x;
          layoutParams.topMargin = y;
          setLayoutParams(layoutParams);
     }

     /**
      * Runs what a click on the widget does, when it gets the focus from the core. Nothing by
      * default; widgets that open a picker on a click override it.
      */
     public void performClickActions()
     {
     }

     @Override public void updateBlockingLogItemChange()
     {
          // NOOP, this should be overridden on a case-by-case basis if necessary.
     }

     /**
      * Updates this Widget's label style.
      */
     @Override public void updateLabelStyle()
     {
          if (_labelStyleInfo == null)
          {
               _labelStyleInfo = new StyleInfo();
          }
          if (_labelView != null)
          {
               _labelStyleInfo.apply(_labelView, _modelController.getLabelStyleJSONString());

               // we need to set the code colors for the labels, since _labelView.setEnabled is not processed
               // as we think it would be.
               if (!_labelView.isEnabled())
               {
                    setDisabledForegroundColor(_labelView, _hasHyperlink);
               }
          }
     }

     /**
      * Updates this Widget's hyperlink style.
      */
     @Override public void updateHyperlinkStyle()
     {
          if (_hyperlinkStyleInfo == null)
          {
               _hyperlinkStyleInfo = new StyleInfo();
          }
          if (_labelView != null)
          {
               _hyperlinkStyleInfo.apply(_labelView, _modelController.getHyperlinkStyleJSONString());

               // If the hyperlink is disabled, we'd like to gray out the text in the "disabled" color
               if (!_hyperlinkExecutable)
                    setDisabledForegroundColor(_labelView, _hasHyperlink);
          }
     }

     /**
      * Set the enable state of this component.
      *
      * @param enabled
      *          - true if enabled, false if disabled
      */
     @Override public void setEnabled(boolean enabled)
     {
          _enabled = enabled;
          if (_labelView != null)
          {
               setLabelEnabled(enabled);
               updateLabelStyle();
               if (_hasHyperlink)
               {
                    updateHyperlinkStyle();
               }
          }
          updateFieldStyle(enabled);

          // Setting validation text to gone when the widget is disabled, so that
          // the widget doesn't display text that doesn't make sense.
          if (!enabled)
          {
               TextView textViews[] = getContentTextViews();
               if (textViews != null)
               {
                    for (TextView textView : textViews)
                    {
                         // When disabled, the content text switches to the disabled color. Any
                         // shown validation message is hidden.
                         setDisabledForegroundColor(textView, _modelController.hasHyperlink());
                    }
               }
               if (_displayValidationFailure)
               {
                    _validationTextView.setVisibility(View.GONE);
               }
          }
     }

     /**
      * Set the enable state of the label.
      *
      * @param enabled
      *          - true if enabled, false if disabled
      */
     void setLabelEnabled(boolean enabled)
     {
          if (enabled)
          {
               if (_hasHyperlink)
               {
                    // A hyperlink label counts as enabled only while its link can be executed.
                    // Requires _labelView to be non-null.
                    _labelView.setEnabled(_hyperlinkExecutable);
               }
               else
               {
                    _labelView.setEnabled(true);
               }
          }
          else
          {
               _labelView.setEnabled(false);
          }
     }

     /**
      * Get the extension information for the given extension; none by default.
      *
      * @param extensionID
      *          - the extension ID to fetch information for
      * @return the extension information
      */
     @Override public String getExtensionString(String extensionID)
     {
          return null;
     }

     /**
      * The widget height of the content box can be set here. This is only
      * called from onPreDraw when autosizing is enabled.
      *
      * @return The height of the content to be set
      */
     @Override public int getContentHeightForAutosizing(int forWidth)
     {
          return 0;
     }

     /**
      * Get the content text views for this Widget.
      *
      * @return Contained TextViews, or null if the content view is not a TextView
      */
     protected TextView[] getContentTextViews()
     {
          if (_contentView instanceof TextView)
          {
               return new TextView[] { (TextView) _contentView };
          }
          return null;
     }

     /**
      * Returns the content view for this Widget.
      *
      * @return the content view
      */
     public final View getContentView()
     {
          return _contentView;
     }

     public final String getSpecialValueButtonLabel()
     {
          return _specialValueButtonLabel;
     }

     /**
      * Returns the view of this Widget, which is the Widget itself.
      *
      * @return this Widget
      */
     public final View getView()
     {
          return this;
     }

     /**
      * Returns the ID for this Widget.
      *
      * @return the ID for this Widget
      */
     public final int getID()
     {
          return _id;
     }

     public void setSpecialValueButtonLabel(String specialValueButtonLabel)
     {
          _specialValueButtonLabel = specialValueButtonLabel;
     }

     public void setSpecialValueSelected(boolean specialValueSelected)
     {
          _specialValueSelected = specialValueSelected;
     }

     public boolean isSpecialValueSelected()
     {
          return _specialValueSelected;
     }

     public void setUpSpecialValueButton(final MC modelController, final EditText et, final Button specialButton)
     {
          specialButton.setVisibility(View.VISIBLE);
          specialButton.setText(_modelController.getSpecialValueButtonLabel());
          specialButton.setOnClickListener(new View.OnClickListener()
          {
               public void onClick(View view)
               {
                    // The flag is set before focus is sent out, so anything run on that focus
                    // change already sees it.
                    setSpecialValueSelected(true);
                    WidgetHelpers.sendOutFocus(getView());
                    WidgetHelpers.dismissKeyboard(getContext(), WidgetHelpers.getCurrentFocus(getView()));
                    specialButton.setVisibility(View.GONE);
                    et.setText(_modelController.getDisplayText());
               }
          });

          // The soft keyboard is requested 100 ms later on the EditText's queue rather than
          // immediately. SHOW_FORCED keeps it open until it is explicitly hidden.
          et.postDelayed(new Runnable()
          {
               @Override
               public void run()
               {
                    InputMethodManager imm = (InputMethodManager)_detailScreen.getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
               }
          }, 100);

          // This resets the flag at setup time. It runs before any click on the button and before
          // the delayed keyboard request.
          setSpecialValueSelected(false);
     }

     public boolean hasSpecialValueDisplaying(String strTxt)
     {

          // A match sets the selected flag as a side effect. This method never clears it. A null
          // display string never matches.
          if (_modelController.isSpecialValue())
          {
               String specialValueDisplayText = _modelController.getSpecialValueDisplayString();
               if (specialValueDisplayText != null && specialValueDisplayText.equals(strTxt))
               {
                    setSpecialValueSelected(true);
                    return true;
               }
          }

          return false;
     }

     @Override public void detach()
     {
          //NOOP
     }

     public void onPause()
     {
          // Make sure the keyboard is dismissed when the screen is paused.
          _detailScreen.dismissKeyboard();
     }

     public void onResume()
     {
          // Nothing to do by default.
     }

     public void onActivityEnding()
     {
          // Nothing to do by default.
     }

     /**
      * Informs the view to show the keyboard if possible. By default nothing is done for
      * implementations that do not have keyboards.
      */
     public void requestShowKeyboard()
     {
          // Default is NOOP.
     }

     @Override public void onDestroy()
     {
          // This releases the scanner only when barcodeScanSetupButton() registered one, pairing
          // with barcodeScannerCreated().
          if (_barcodeScanning)
          {
               // Release the barcode scanner set up for this widget.
               {
                    BaseScreenSetActivity<? extends ScreenSetModelController> screenSetActivity = getScreenSetActivity();
                    AgentryAndroidClient application = (AgentryAndroidClient)screenSetActivity.getApplicationContext();
                    application.barcodeScannerDestroyed(screenSetActivity);
               }
          }
     }

     // Allow subclasses to make themselves available for scanning by showing and wiring
     // up the given scan button.
     protected void barcodeScanSetupButton(ImageButton barcodeScan, ResultCallback callback )
     {
          final ResultCallback resultCallback = callback;

          // Function to return the parent screen set activity.
          BaseScreenSetActivity<? extends ScreenSetModelController> screenSetActivity = getScreenSetActivity();

          final AgentryAndroidClient app = AgentryAndroidClient.getInstance();

          // Make the scan button visible.
          barcodeScan.setVisibility(View.VISIBLE);

          barcodeScan.setOnClickListener(new View.OnClickListener()
          {
               @Override
               public void onClick(View v)
               {
                    // Taps are ignored while the widget is disabled. The activity is looked up
                    // again at tap time.
                    if (_enabled)
                    {
                         // Prevent the previous select from remaining.
                         forceAgentryFocus();

                         app.barcodeInitiateScan(getScreenSetActivity(), resultCallback);
                    }
               }
          });

          // The scanner is registered as created before it is marked ready, and _barcodeScanning
          // is then set so onDestroy() releases it.
          app.barcodeScannerCreated(screenSetActivity);

          app.barcodeScannerReady(screenSetActivity, resultCallback);

          // Indicate that the slot is filled by the button.
          _barcodeScanning = true;
     }

     // Parse the activity result object looking to see if it fits what the scanning system expects to get at
     // return time.
     protected String barcodeParseActivityResult(int requestCode, int resultCode, Intent data)
     {
          String result = null;

          AgentryAndroidClient app = AgentryAndroidClient.getInstance();

          // May return null when the result is not one the scanning system expects.
          result = app.barcodeParseActivityResult(requestCode, resultCode, data);

          return result;
     }

     /**
      * Returns the screen set activity of the detail screen on which this widget is displayed.
      */
     protected BaseScreenSetActivity<? extends ScreenSetModelController> getScreenSetActivity()
     {
          return _detailScreen.getScreenSetActivity();
     }

     /**
      * Shows the validation message when the input is invalid, and hides it otherwise.
      */
     @Override public void updateValidationMessage(boolean isValid, String message)
     {
          if (_displayValidationFailure)
          {
               if (!isValid)
               {
                    _validationTextView.setVisibility(View.VISIBLE);
                    _validationTextView.setText(message);
               }
               else
               {
                    _validationTextView.setVisibility(View.GONE);
               }
          }
     }

     @Override public void afterTextChanged(Editable editable)
     {
          //NOOP
     }

     @Override public void beforeTextChanged(CharSequence text, int start, int count, int after)
     {
          //NOOP
     }

     @Override public void onTextChanged(CharSequence text, int start, int before, int count)
     {
          // The message is hidden only while this widget holds focus. Programmatic text changes
          // made while it is unfocused, such as update() after focus loss, leave a shown
          // validation message in place.
          if (_displayValidationFailure && getView().hasFocus())
          {
               _validationTextView.setVisibility(View.GONE);
          }
     }

     /**
      * Autosizing happens once: getWidth() is known at pre-draw time, and _widgetDrawn is never
      * reset, so later width changes do not trigger a resize. Returning true lets the draw
      * proceed.
      */
     @Override public boolean onPreDraw()
     {
          //Only size if we're autosizing and we've not previously drawn this component.
          if (_autoSize && !_widgetDrawn)
          {
               _modelController.requestLayoutHeight(getContentHeightForAutosizing(getWidth()));
               _widgetDrawn = true;
          }
          return true;
     }

     /**
      * A user has nested controls in this UI, so deeply that we're getting a StackOverflowError while drawing.
      * This situation should be reported clearly to the user.
      */
     public void handleStackOverflow(StackOverflowError ste)
     {
          LOGGER.e(TAG, "Caught stack overflow in Widget:", ste);

          String genericErrorMessage;
          final String message;

          // Only development mode gets a message naming the control type, internal name, label and
          // screen. Otherwise the generic error message is shown.
          if (ClientAppManagerInterop.getInstance().isDevelopmentMode())
          {
               String internalName = "\"" + _modelController.getInternalName() + "\"";
               String controlTypeName = getClass().getSimpleName();
               String label = "";
               if (_labelView != null && _labelView.getText() != null)
               {
                    label = _labelView.getText().toString();
               }

               // The label is quoted even when empty, which gives "".
               label = "\"" + label + "\"";

               String detailScreenName = _detailScreen.getInternalName();

               genericErrorMessage = "The " + controlTypeName + " control (internal name: " + internalName + ", label: " + label + ")" +
                                     " in screen " + detailScreenName + " is nested too deeply.  Some Android devices do not allow such deeply nested controls." +
                                     "  Please return to the editor and simplify your interface.";
          }
          else
          {
               genericErrorMessage = ClientAppManagerInterop.getInstance().getGenericErrorMessage();
          }

          message = genericErrorMessage;

          // Posting shows the dialog after the overflowing draw call has unwound, not from inside
          // the exhausted stack.
          post(new Runnable()
          {
               @Override
               public void run()
               {
                    AgentryAndroidClient.getInstance().displayMessageDialog("Error", message, 1, "OK", null, 0);
               }
          });
     }

     @Override public void draw(Canvas canvas)
     {
          try
          {
               // A StackOverflowError raised while drawing is caught so it is reported instead of
               // ending the process. The frame may be left partly drawn.
               super.draw(canvas);
          }
          catch (StackOverflowError ste)
          {
               handleStackOverflow(ste);
          }
     }

     @Override public boolean drawChild(Canvas canvas, View child, long drawingTime)
     {
          try
          {
               return super.drawChild(canvas, child, drawingTime);
          }
          catch (StackOverflowError ste)
          {
               handleStackOverflow(ste);
          }

          // Reached only after a caught overflow, and reports that no invalidation is needed.
          return false;
     }

     /**
      * Asks the detail screen to give the Agentry focus to this widget.
      */
     public void forceAgentryFocus()
     {
          _detailScreen.forceAgentryFocus(this);
     }

     /**
      * Must return a non-null view. It is called on each initialize(), and its id is replaced with
      * 1.
      */
     protected abstract View createContentView();
}
