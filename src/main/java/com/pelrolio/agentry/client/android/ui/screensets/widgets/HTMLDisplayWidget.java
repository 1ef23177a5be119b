/*
 * Shows a controller-supplied value in a WebView, either as inline HTML or as an address to load,
 * beneath an optional bar of back, forward, reload and stop buttons. update chooses how to load
 * from what the controller reports. Page starts inside the view are passed back through gotoURL,
 * and _controlURLRequestInProgress keeps update from loading over a navigation that is still being
 * handed to the controller. A halt flag, set in onPause and cleared in onResume, stops that
 * reporting and the special link handling while paused. Touches pass first through a double-tap
 * detector for zooming, and taps on certain thumbnails open the current page outside the app.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hp.rum.mobile.hooks.WebViewHooks;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.StyleInfo;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.Styles;
import com.pelrolio.agentry.core.mvc.screensets.widgets.HTMLDisplayWidgetModelController;

public class HTMLDisplayWidget extends Widget<HTMLDisplayWidgetModelController> implements View.OnTouchListener {

	private static final String TAG = "HTMLWidget";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	Button _reloadButton;
	Button _stopButton;
	Button _prevButton;
	Button _nextButton;
	private LinearLayout _navLayout;
	WebView _webView;
	StyleInfo _fieldStyles;
	/**
	 * Last page address reported to the controller; onTouch opens it externally, and it stays null
	 * until a page start has been reported.
	 */
	String _url;
	/**
	 * True while a page start is being reported, or after a reload; update skips loading while it
	 * is set, and the stop button and the end of onPageStarted clear it.
	 */
	boolean _controlURLRequestInProgress;
	GestureDetector _gestureDetector;
    /**
     * Set by onPause and cleared by onResume; while it is true, page starts are only logged and
     * every link is left to the WebView.
     */
    boolean _haltLoading;

	public HTMLDisplayWidget(HTMLDisplayWidgetModelController interop) {
		super(interop);
	}

	@Override
	protected View createContentView() {

		View contentView = inflateContentView(R.layout.html_display_widget);

		RelativeLayout root = (RelativeLayout) contentView.findViewById(R.id.html_root);
		
		_navLayout = (LinearLayout) contentView.findViewById(R.id.NavigationLayout);

		_detailScreen.getScreenSetActivity().registerWidgetListener(this);
		
		// The WebView will consume the TouchEvent so we allow the WebView to request focus for FocusNotifcations          
        _webView = new WebView(getContext()) {
            @Override public boolean onTouchEvent(MotionEvent event) {
            	switch (event.getAction()){	
            	case MotionEvent.ACTION_DOWN:
            		if (!this.hasFocus()){this.requestFocus();}
                    // The parent is kept from intercepting while a finger is down, so pans inside
                    // the page are not taken over by a scrolling container; the up event hands
                    // control back.
                    getParent().requestDisallowInterceptTouchEvent(true);
            		break;
                case MotionEvent.ACTION_UP:
                	if (!this.hasFocus()){this.requestFocus();}
            		getParent().requestDisallowInterceptTouchEvent(false);
                	break;
            	}
            	return super.onTouchEvent(event);
            }
        };

		// The view is built in code and placed below the navigation bar, filling the rest of the
		// root layout.
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webParams.addRule(RelativeLayout.BELOW, _navLayout.getId());
		webParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		webParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		webParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.addView(_webView, webParams);
		
		_webView.setOnTouchListener(this);
				

		_nextButton = (Button) contentView.findViewById(R.id.next);
		_nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_modelController.moveForward();
			}
		});

		_prevButton = (Button) contentView.findViewById(R.id.back);
		_prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_modelController.moveBack();
			}
		});

		_reloadButton = (Button) contentView.findViewById(R.id.reload);
		_reloadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is raised after the reload is requested, so the page start that follows
				// is logged as already processing and is not sent to the controller as a new
				// navigation.
				_stopButton.setEnabled(false);
				_webView.reload();
				_controlURLRequestInProgress = true;
			}
		});

		_stopButton = (Button) contentView.findViewById(R.id.stop);
		_stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the flag lets the next update load the controller's value again.
				_controlURLRequestInProgress = false;
				_webView.stopLoading();
			}
		});

		WebViewClient w = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Stop is usable only between a page start and its finish.
				_stopButton.setEnabled(false);
				LOGGER.d(TAG, "PAGE FINISHED LOADING: "+url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				_stopButton.setEnabled(true);
				view.setVisibility(View.VISIBLE);
				if (_haltLoading){
				    LOGGER.i(TAG, "Page start "+url + " [HALT]");
				}
				else {
		            // While the flag is up, this start is only logged; either way the flag is
		            // cleared at the end of this branch.
		            if (!_controlURLRequestInProgress) {
		                _controlURLRequestInProgress = true;
		                // Inline HTML data pages are never reported to the controller as
		                // navigation.
		                if( url != null && !url.startsWith("data:text/html")) {
		                    LOGGER.i(TAG, "Telling core to go to " + url);
		                    _modelController.gotoURL(url);
		                    // gotoURL lets the controller judge the address; if it is blocked, and
		                    // it is not about:blank, the page is replaced with the controller's
		                    // blocked-site text.
		                    if(!"about:blank".equalsIgnoreCase(url) && _modelController.isBlockedURL()){
		                      _controlURLRequestInProgress = false;
		                      String displayText = _modelController.getWebsiteIsBlockedText();
		                      WebViewHooks.WebView_loadDataWithBaseURL(_webView, null, displayText);
		                      _webView.loadDataWithBaseURL(null, displayText, "text/html", "utf-8", null);
		                    }
		                    // Recorded even when the address was blocked.
		                    _url = url;
		                }
		                else {
	                        LOGGER.i(TAG, "Page start NULL url");
	                    }
		            }
		            else {
		                LOGGER.i(TAG, "Page start url " + url +" [ALREADY PROCESSING OTHER REQUEST]");
		            }

		            _controlURLRequestInProgress = false;
				}
				
				LOGGER.d(TAG, "PAGE START-DONE");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Each load error is both logged and shown to the user as a toast.
				String errorMessage = "error code:"+errorCode+" "+description+" "+failingUrl;
		        LOGGER.e(TAG, errorMessage);
				AgentryAndroidClient.getInstance().getToastManager().show(errorMessage);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    boolean result = HP_WRAP_shouldOverrideUrlLoading(view, url);
			    WebViewHooks.shouldOverrideUrlLoadingEndHook(view, url);
			    return result;
			}
			
			private boolean HP_WRAP_shouldOverrideUrlLoading(WebView view, String url) {
			    
			      // While halted this returns false for every address, so the WebView loads it
			      // itself.
			      if (!_haltLoading){
			          LOGGER.i(TAG, "Blocking on ->"+url.toString()+"<- Value:"+Boolean.toString(_modelController.isBlockedURL()));
	                  // Video URLs are handed to an external viewer
	                  if (url.endsWith(".mp4") || url.endsWith(".3gp") || url.endsWith(".ts") || url.endsWith(".mkv")) {
	                      Uri uri = Uri.parse(url);
	                      final Intent it = new Intent(Intent.ACTION_VIEW, uri);

	                      _detailScreen.getScreenSetActivity().launchActivity(it);

	                      //we have handled this url so lets not have it dealt with.
	                      return true;
	                  }    
	                  
	                  // Addresses ending in "?call" go to the client's openURL, and its result
	                  // decides whether the WebView still loads them.
	                  if(url.endsWith("?call")){
	                      return AgentryAndroidClient.getInstance().openURL(url);
	                  }
	              }
			    
			    return false;
			}
		};
	
		WebViewHooks.WebView_setWebViewClient(_webView, w);
		_webView.setWebViewClient(w);
		
		
		_webView.getSettings().setBuiltInZoomControls(true);
		_webView.getSettings().setSupportZoom(true);
		_webView.getSettings().setJavaScriptEnabled(true);
		// Zoom controls, JavaScript, plugins and a wide viewport are set up before any content is
		// loaded by update.
		_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		_webView.getSettings().setUseWideViewPort(true);

		_gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
			    
                // At or below the density scale, one step in is tried, then one step out if
                // zooming in fails; the tap is consumed only if a step succeeded.
                if (_webView.getScale() <= getContext().getResources().getDisplayMetrics().density) {

                    // Check if we can reasonably zoom in or out or move anywhere. If not, don't
                    // eat the event.
                    if (_webView.zoomIn() || _webView.zoomOut()) {
                        return true;
                    }
                } else {

                    int iterations;
                    // Zooms out at most 10 steps; for example, if four steps succeed and the fifth
                    // fails, iterations is 4 and the tap is consumed without trying to zoom in.
                    for (iterations = 0; iterations < 10 && _webView.zoomOut(); iterations++)
                        ;

                    // If we zoomed out properly, leave. Otherwise, attempt zooming in instead
                    if (iterations > 0 || _webView.zoomIn()) {
                        return true;
                    }
                }
			     
				return false;
			}
		});

		return contentView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Events the detector reports as handled, such as a double tap that zoomed, never reach
		// the web view or other children.
		if (_gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LOGGER.i(TAG, "onPause()");
		_webView.stopLoading();
		// Loading is stopped and reporting halted until onResume, so page starts fired while
		// paused do not reach the controller.
		_haltLoading = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		LOGGER.i(TAG, "onResume()");
		_haltLoading = false;
	}

	/**
     * On a tap on a YouTube thumbnail, the current page URL is opened in an external viewer.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the WebView, so scrolling and links work normally;
        // only a handled thumbnail tap returns true.
        boolean wasHandled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit test describes the element under the last touch; for image hits, getExtra
            // holds the image source address.
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (result != null) {
                String resultString = result.getExtra();
                if (resultString != null) {
                    if (resultString.startsWith("http://s.ytimg.com") && _url != null) {
                        // Open the current page URL externally
                        Uri uri = Uri.parse(_url);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);

                        _detailScreen.getScreenSetActivity().launchActivity(i);

                        wasHandled = true;
                    }
                }
            }
        }
        return wasHandled;
    }

    @Override
	public void setEnabled(boolean enabledstate) {
		super.setEnabled(enabledstate);

		// The navigation bar is null until createContentView has run, so its buttons are updated
		// only once it exists.
		getContentView().setEnabled(enabledstate);

		/*
		 * The sub controls are disabled whenever the overall control isn't
		 * enabled; otherwise the model controller decides whether each
		 * navigation button can be pushed.
		 */
		if (_navLayout != null) {
		   _navLayout.setEnabled(enabledstate);
		   
		   //now the button for next should only be enabled if:
		   //The enable is true { state passed into this function } and the controller wants the action enabled
		   _nextButton.setEnabled((enabledstate && _modelController.canMoveForward()));
		   
		   //now the button for back should only be enabled if:
         //The enable is true { state passed into this function } and the controller wants the action enabled
		   _prevButton.setEnabled((enabledstate && _modelController.canMoveBack()));
		   
		   _reloadButton.setEnabled(enabledstate);
		   // Stop is always disabled here and becomes usable again on the next page start.
		   _stopButton.setEnabled(false);
		}

		_webView.setEnabled(enabledstate);
	}

   @Override
   public void setVisible(boolean visible) {
      super.setVisible(visible);

      if (visible) {
         getContentView().setVisibility(View.VISIBLE);
         // The bar's visibility comes from the controller each time the widget is shown.
         _navLayout.setVisibility(_modelController.showNavigationBar() ? View.VISIBLE : View.GONE);
      }
      else {
         getContentView().setVisibility(View.GONE);
      }
   }

	@Override
	public void update() {
		// Nothing is loaded while the controller reports the field hidden.
		if (!_modelController.isVisible()) {
			getContentView().setVisibility(View.GONE);
			return;
		}

		if (_navLayout != null) {
		   // The bar's buttons are refreshed only while the widget is enabled; otherwise they keep
		   // their last state.
		   if (_enabled) {
   			if (_modelController.showNavigationBar()) {
   				_prevButton.setEnabled(_modelController.canMoveBack());
   				_nextButton.setEnabled(_modelController.canMoveForward());
   
   				_reloadButton.setEnabled(true);
   				_stopButton.setEnabled(true);
   
   				if (_navLayout.getVisibility() != View.VISIBLE)
   					_navLayout.setVisibility(View.VISIBLE);
   			}
   			else
   				_navLayout.setVisibility(View.GONE);
		   }
		   else
		      LOGGER.i(TAG, "Nav Controller is disable");
		}
		else 
		   LOGGER.i(TAG, "No Nav Layout");

		String displayText = _modelController.valueAsStringForDisplay();

		// Loading now would replace a page whose address is still being passed to the controller.
		if (_controlURLRequestInProgress) {
			/*
			 * A URL request started from the web view is still being
			 * processed, so this update is ignored.
			 */
			LOGGER.i(TAG, "update(IGNORING: " + displayText + ")");
		}
		else if (_modelController.isDisplayValueHTML()) {
			/*
			 * This field contains actual HTML code to render, not a URL to be
			 * fetched so we want to display the cached version in the core
			 */
			LOGGER.i(TAG, "update(URL is HTML: " + displayText + ")");
			if (displayText != null) {
			   WebViewHooks.WebView_loadDataWithBaseURL(_webView, null, displayText);
			   _webView.loadDataWithBaseURL(null, displayText, "text/html", "utf-8", null);
			}
			else {
				LOGGER.e(TAG, "HTML TEXT to display was NULL");
			}
		}
		else {
			if (displayText != null) {

				if (displayText.endsWith(".pdf")) { //$NON-NLS-1$
					LOGGER.i(TAG,"udpate(PDF: " + displayText + ")");
					// A value ending in ".pdf" is loaded through a hosted document viewer, with
					// the value appended unencoded as its url parameter.
					displayText = "https://docs.google.com/gview?embedded=true&url=" + displayText;
					WebViewHooks.WebView_loadUrl(_webView, displayText);
					_webView.loadUrl(displayText);
				}
				else {
					LOGGER.i(TAG, "update(Going to URL: " + displayText + ")");

					/*
					 * This field contains URL to display(this is opposed to
					 * cached version)
					 */
					WebViewHooks.WebView_loadUrl(_webView, displayText);
					_webView.loadUrl(displayText);
				}
			}
		}
	}

	@Override
	public void updateFieldStyle() {
		super.updateFieldStyle();

		Styles style = new Styles();
		// parse returns true when the field style asks for the default toolbar background;
		// otherwise the style's own background color is used.
		boolean useDefaultToolBarBackground = style.parse(_modelController.getFieldStyleJSONString());
		if (_navLayout != null) {
			if (useDefaultToolBarBackground)
				_navLayout.setBackgroundResource(R.color.header_toolbar_background);
			else
				_navLayout.setBackgroundColor(style.getBackgroundColorAsInt());
		}
	}

}
