package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.widget.TextView;

//Style type handling
public class StyleInfo {

    /**
     * Captured from the first view on the first call whose style string fails to parse. It stays
     * null until then.
     */
    Styles _defaultStyle;

    public Styles getDefaultStyle() {
        return _defaultStyle;
    }
    
    /**
     * Applies changes to the given UI object according to the given style string.
     * @param viewToStyle The UI object to which the style changes will be applied.
     * @param styleString The style string.
     */
    public void apply(TextView viewToStyle, final String styleString) {
        final TextView[] rgview = { viewToStyle };
        apply(rgview, styleString);
    }

    /**
     * Applies changes to the given UI objects according to the given style string.
     * @param rgviewToStyle The UI objects to which the style changes will be applied.
     * @param styleString The style string.
     */
    public void apply(TextView[] rgviewToStyle, final String styleString) {
        if (rgviewToStyle != null && rgviewToStyle.length > 0 && styleString != null) {
            final Styles argStyles = new Styles();
            if ( argStyles.parse(styleString) ) {
                // A parsed style is applied only once a default exists. Until then the call leaves
                // the views untouched.
                if ( _defaultStyle == null ) return;
                argStyles.setFrom(_defaultStyle);
            } else if ( _defaultStyle == null && rgviewToStyle[0] != null ) { // no default yet, take it from the first view
                _defaultStyle = new Styles();
                _defaultStyle.setFrom(rgviewToStyle[0]);
            }
            argStyles.setDefaults(_defaultStyle);
            for (TextView view : rgviewToStyle) {
                argStyles.apply(view);
            }
        }
    }
    
    /**
     * Apply the default style to the given UI object.
     * @param viewToStyle The UI object to which the default style changes will be applied.
     */
    public void applyDefaultStyle(TextView viewToStyle) {
        final TextView[] rgviewToStyle = { viewToStyle };
        applyDefaultStyle(rgviewToStyle);
    }

    /**
     * Apply the default style to the given UI objects.
     * @param rgviewToStyle The UI objects to which the default style changes will be applied.
     */
    public void applyDefaultStyle(TextView[] rgviewToStyle) {
        // Does nothing until a default style has been captured by apply.
        if ( hasDefaultStyle() && rgviewToStyle != null && rgviewToStyle.length > 0 ) {
            final Styles argStyles = new Styles();
            argStyles.setFrom(_defaultStyle);

            for ( TextView v : rgviewToStyle ) {
                argStyles.apply(v);
            }
        }
    }

    public boolean hasDefaultStyle() {
        return _defaultStyle != null;
    }

} // class StyleInfo
