package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the styles of a TextView.
 * The style properties are parsed from JSON of the form
 * {"properties": {"isDefault": ..., "fontFace": ..., "textStyle": ..., "textPointSize": ...,
 * "textUnderline": ..., "textAlignment": ..., "ForegroundColor": {...}, "BackgroundColor": {...}}}
 * Provides an "apply(TextView)" method that sets up the styles from this object on a TextView
 */
public class Styles {

    /**
     * Logged under this tag by every parsing step that catches an error.
     */
    static final String TAG = "STYLES";
    static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
        
    // Base properties
    Typeface _fontFace;
    Integer _textStyle;
    int _textPointScale;
    float _textPointSize;  // 0 means unset
    Boolean _underline;
    int _gravity;
    int _foregroundColor;
    int _backgroundColor;
    
    // Derived properties for convenient access in other classes
    Drawable _bgColor;
    boolean _bgColorSet = false;
    ColorStateList _fgColor;
    boolean _fgColorSet = false;

    // Keys based on underlying system defaults
    final static String UNDERLINE = "Single_Underline";
    
    boolean _isDefault = true; // data should not be parsed if this is true
    
    /**
     * Maps a core font name to one of the platform's generic families. Arial and Tahoma both
     * become sans-serif, so they cannot be told apart after parsing.
     */
    enum FontFace {
        Default("Default",Typeface.DEFAULT),
        Arial("Arial",Typeface.SANS_SERIF),
        Tahoma("Tahoma",Typeface.SANS_SERIF),
        Courier("Courier_New",Typeface.MONOSPACE),
        Times("Times_New_Roman",Typeface.SERIF);
        
        private String _coreName;
        private transient Typeface _typeface;
        
        FontFace(String coreName, Typeface typeface) {
            _coreName = coreName;
            _typeface = typeface;
        }
        
        String getCoreName() {
            return _coreName;
        }
        
        Typeface getTypeface() {
            return _typeface;
        }
        
        /**
         * Exact, case-sensitive match. Returns null when nothing matches, and setTypeface turns
         * that into an exception.
         */
        static FontFace getFont(String coreName) {
            for ( FontFace font : values() ) {
                if ( font.getCoreName().equals(coreName) ) {
                    return font;
                }
            }
            return null;
        }
    }
    
    /**
     * Default and Normal both map to Typeface.NORMAL, so once a style is stored the two look the
     * same.
     */
    enum TextStyle {
        Default("Default",Typeface.NORMAL),
        Normal("Regular",Typeface.NORMAL),
        Bold("Bold",Typeface.BOLD),
        Italic("Italic",Typeface.ITALIC),
        BoldItalic("Bold_Italic",Typeface.BOLD_ITALIC);
        
        private String _name;
        private int _style;

        TextStyle(String name, int style) {
            _name = name;
            _style = style;
        }
        
        String getName() {
            return _name;
        }
        
        int getTextStyle() {
            return _style;
        }
        
        /**
         * Exact, case-sensitive match on the core name. Returns null when nothing matches.
         */
        static TextStyle getTextStyle(String match) {
            for ( TextStyle style : values() ) {
                if ( style.getName().equals(match) ) {
                    return style;
                }
            }
            return null;
        }
    }

    /*
     * Available alignments:
     * Left Justified: Text is aligned with the left border.
     * Right Justified: Text is aligned with the right border.
     * Centered: Text is centered
     * Default: Platform default
     */
    enum TextAlignment {
        /**
         * Default still sets vertical centering. So _gravity is never 0 once an alignment matches,
         * and apply() will then always overwrite the view's gravity.
         */
        Default("Default",Gravity.CENTER_VERTICAL),
        Centered("Centered",Gravity.CENTER),
        LeftJustified("Left_Justified",Gravity.CENTER_VERTICAL | Gravity.LEFT),
        RightJustified("Right_Justified",Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        
        private String _coreName;
        private int _gravity;
        
        TextAlignment(String coreName, int gravity) {
            _coreName = coreName;
            _gravity = gravity;
        }
        
        int getGravity() {
            return _gravity;
        }
        
        String getCoreName() {
            return _coreName;
        }
        
        static TextAlignment getTextAlignment(String coreName) {
            for ( TextAlignment align : values() ) {
                if ( align.getCoreName().equals(coreName) ) {
                    return align;
                }
            }
            return null;
        }
    }
    
    // Intermediate class to handle color shades for our own purposes
    /*
     * Color definition JSON example. The output of calling getColorDrawable(),
     * getColorStateListSimple(), and getColorStateListWithDisabled() in inline
     * comments, for utility.
     * {"Red": 86, "Green": 95, "Blue": 101}
     */
    class MapColor {
        private int _color = 0;
        private boolean _isValid;

        
        /**
         * A missing key, a non-integer value or an out-of-range channel leaves _color at 0 and
         * _isValid false. Color.rgb always sets alpha to 0xFF, so a valid color is never 0. Even
         * pure black is 0xff000000, which lets 0 act as the "no color" marker below.
         */
        MapColor(JSONObject obj) {
            _color = 0;
            if ( obj != null ) {
                try {
                    int red = obj.getInt("Red");
                    int green = obj.getInt("Green");
                    int blue = obj.getInt("Blue");
                    if ( red > 255 || red < 0 
                            || green > 255 || green < 0 
                            || blue > 255 || blue < 0 ) {
                        _color = 0;
                        _isValid = false;
                    } else {
                        _color = Color.rgb(red,green,blue);
                        _isValid = true;
                    }
                } catch (Exception ex) {
                    // After a parse failure the object stays invalid and every getter below
                    // returns 0 or null.
                    LOGGER.e(TAG, ex.getMessage(), ex);
                }
            }
        }
        
        /*
         * getColor() == 0xff565f65
         */
        int getColor() {
            return _color;
        }
        
        /* getColorDrawable() ==
         * [ ColorDrawable (0xff565f65) ]
         */
        Drawable getColorDrawable() {
            // An invalid color gives null, so the view ends up with no background drawable.
            return _color == 0 ? null : new ColorDrawable(_color);
        }
        
        /*
         * getColorStateListSimple() ==
         * [ 0 : Enabled.Null [ ColorDrawable (0xff565f65) ] ]
         */
        ColorStateList getColorStateListSimple() {
            return _color == 0 ? null : ColorStateList.valueOf(_color);
        }
        
        /*
         * getColorStateListWithDisabled() ==
         * [ 0 : Enabled.false [ ColorDrawable (0x80565f65) ]
         *   1 : Enabled.Null  [ ColorDrawable (0xff565f65) ] ] 
         */
        ColorStateList getColorStateListWithDisabled() {
            if ( _color == 0 ) {
                return null;
            }
            // The disabled variant keeps the RGB and halves the opacity: 0xff565f65 becomes
            // 0x80565f65.
            int color = Color.argb(128, Color.red(_color), Color.green(_color), Color.blue(_color));
            // Order matters. ColorStateList uses the first state set that matches, and the empty
            // set matches everything, so it must stay last.
            int[][] states = new int[][] {
                    new int[] {-android.R.attr.state_enabled},  // disabled
                    new int[] {}  // enabled
            };
            int[] colors = new int[] {
                    color,
                    _color
            };
            return new ColorStateList(states, colors);
        }
        
        boolean isValid() {
            return _isValid;
        }
    }
    
    /**
     * Stacks this style's background color on the view's current background in a LayerDrawable.
     * The later layer draws on top.
     */
    private void applyBackgroundColor(View view) {
        Drawable backgroundDrawable = view.getBackground();
    	Drawable[] layerList;
        // If a background already exists, the color is layered on top of it.
        if( backgroundDrawable != null ) {
            // Checks alpha only. Example: 0xff565f65 is fully opaque and becomes 0x99565f65. A
            // color with any lower alpha, including 0 when unset, is layered unchanged.
            int backgroundColor = (_backgroundColor & 0xFF000000);
            if(backgroundColor != 0xFF000000)
            {
                backgroundColor = _backgroundColor;
            }
            //if the color is fully opaque, lower its alpha to 0x99 so the existing background stays visible
            else
            {
                backgroundColor = (_backgroundColor & 0x00FFFFFF) | 0x99000000;
            }
    		layerList = new Drawable[] { backgroundDrawable, new ColorDrawable(backgroundColor) };
    	} else {
    		// With no existing background the color is used as is, at full opacity.
    		layerList = new Drawable[] { new ColorDrawable(_backgroundColor) };
    	}
        LayerDrawable layerDrawable = new LayerDrawable(layerList);
    	view.setBackgroundDrawable(layerDrawable);
    }
    
    /**
     * @param view
     */
    public void apply(View view) {
        applyBackgroundColor(view);
    }

	/**
	 * A null view is ignored. Steps run as typeface, size, underline, gravity, background, then
	 * text color.
	 */
	public void apply(TextView view) {
        if ( view != null ) {
            // Neither font nor style was parsed. The view is reset to a plain default typeface
            // only when it currently shows bold or italic; an unstyled view keeps its own
            // typeface.
            if ( _fontFace == null && _textStyle == null ) {
                if ( hasStyle(view) ) {
                    view.setTypeface(null,Typeface.NORMAL);
                }
            } else if ( _fontFace != null && _textStyle != null ) {
                view.setTypeface(_fontFace, _textStyle);
            } else if ( _fontFace != null ) {
                view.setTypeface(_fontFace,Typeface.NORMAL);
            } else {
                // Style without a font: a null typeface makes the platform use its default family
                // in that style.
                view.setTypeface(null, _textStyle);
            }
            // Zero means no size was parsed, so the view keeps its size. The unit is SP when
            // parsed from JSON and PX when copied from a view.
            if ( Math.abs(_textPointSize) > 1e-10 ) {
                view.setTextSize(_textPointScale,_textPointSize);
            }
            if ( _underline != null ) {
                CharSequence chars = view.getText();
                // Empty text gets no span. The underline only covers text that is present when
                // apply runs.
                if ( chars.length() > 0 ) {
                    if ( _underline ) {
                        // Existing spannable text is changed in place so its other spans survive.
                        // Plain text is wrapped in a new SpannableString.
                        if ( chars instanceof Spannable ) {
                            Spannable span = (Spannable) chars;
                            span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
                            view.setText(span,TextView.BufferType.SPANNABLE);
                        } else {
                            SpannableString span = new SpannableString(chars);
                            span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
                            view.setText(span,TextView.BufferType.SPANNABLE);
                        }
                    } else if ( hasUnderline(chars) ) {
                        view.setText(chars.toString());
                    }
                }
            }
            // Zero (Gravity.NO_GRAVITY) means no alignment matched, and the view's own gravity is
            // kept.
            if ( _gravity != 0 ) {
                view.setGravity(_gravity);
            }
            // Unlike size and gravity, the background is always replaced. A missing color clears
            // it.
            view.setBackgroundDrawable(getBackgroundColor());
            // Without a parsed foreground color the text becomes black instead of keeping the
            // view's color.
            if ( _fgColor == null ) {
                view.setTextColor(Color.BLACK);
            } else {
                view.setTextColor(_fgColor);
            }
        }
    }

    public Styles() {
    }
    
    /**
     * Create Styles object from convenient factory
     */
    public static Styles createFromJSON( String jsonStyle ) {
    	Styles styles = new Styles();
    	// parse data
    	if ( jsonStyle != null && !jsonStyle.trim().isEmpty() ) {
	    	styles.parse(jsonStyle);
	    }
    	return styles;
    }

	/**
     * Get a separate drawable instance with the user's "default" color scheme.
     * Modifications on the Drawable will not be reflected back to the default.
     * The background color contained in this style should be set first.
     * @return
     */
    public Drawable getBackgroundColor() {
        // Builds a new drawable from the shared constant state, so changing its bounds or alpha
        // does not touch _bgColor. Needs the client instance to exist.
        return _bgColor == null
                ? null
                : _bgColor.getConstantState().newDrawable(
                        AgentryAndroidClient.getInstance().getResources());
    }
    
    public int getBackgroundColorAsInt() {
        return _backgroundColor;
    }
    
    public int getForegroundColorAsInt() {
        return _foregroundColor;
    }

	
	/**
     * Call with a jsonStyle object as returned from agentry core.
     * @param input Must be in the form {"properties":jsonStyle}
     */
    public boolean parse(String input) {
        _isDefault = true;
        try {
            JSONObject prop = new JSONObject(input).getJSONObject("properties"); // jsonStyle is surrounded by {"properties":...}
            // getBoolean throws when the key is missing, which leaves _isDefault true as set
            // above.
            _isDefault = prop.getBoolean("isDefault");
            if ( !_isDefault ) {
                setTypeface(prop);
                setPointSize(prop);
                setUnderline(prop);
                setGravity(prop);
                setColors(prop);
            }
        } catch (Exception ex) {
            LOGGER.e(TAG, ex.getMessage(), ex);
        }
        return _isDefault;
    }
    
    // Format: {"Red": 86,"Green":95,"Blue":101},
    void setColors( JSONObject prop ) {
        _bgColor = null;
        _fgColor = null;
        _bgColorSet = false;
        _fgColorSet = false;
        try {
            MapColor fgColor = new MapColor(prop.optJSONObject("ForegroundColor"));
            MapColor bgColor = new MapColor(prop.optJSONObject("BackgroundColor"));
            _fgColor = fgColor.getColorStateListWithDisabled();
            _bgColor = bgColor.getColorDrawable();
            _backgroundColor = bgColor.getColor();
            _foregroundColor = fgColor.getColor();
            _bgColorSet = bgColor.isValid();
            _fgColorSet = fgColor.isValid();
        } catch (Exception ex) {
            LOGGER.e(TAG, ex.getMessage(), ex);
        }
    }

	/**
     * Set default properties this style can effectively undo.
     * Only changed properties are listed here.
     * @param defaultStyle
     */
    public void setDefaults(Styles defaultStyle) {
        if ( Math.abs(_textPointSize) < 1e-10 && Math.abs(defaultStyle._textPointSize) > 1e-10 ) {
            _textPointSize = defaultStyle._textPointSize;
            _textPointScale = defaultStyle._textPointScale;
        }
    }
    
    /**
     * Copy the input Styles object's properties into this object's properties
     * @param styles
     */
    public void setFrom(Styles styles) {
        _fontFace = styles._fontFace;
        _textPointSize = styles._textPointSize;
        _textPointScale = styles._textPointScale;
        _textStyle = styles._textStyle;
        _underline = styles._underline;
        _gravity = styles._gravity;
        _bgColor = styles._bgColor;
        _backgroundColor = styles._backgroundColor;
        _bgColorSet = styles._bgColorSet;
        _fgColor = styles._fgColor;
        _foregroundColor = styles._foregroundColor;
        _fgColorSet = styles._fgColorSet;
        _isDefault = styles._isDefault;
    }
    
    /**
     * Copy the current styles of the given TextView into this object's properties
     * @param view
     */
    public void setFrom(TextView view) {
        _fontFace = view.getTypeface();
        if ( _fontFace == null ) {
            _fontFace = Typeface.DEFAULT;
        }
        // getTextSize returns pixels, which is why the unit is PX. Re-applying with that unit
        // reproduces the same size.
        _textPointSize = view.getTextSize();
        _textPointScale = TypedValue.COMPLEX_UNIT_PX;
        _textStyle = getStyle(view);
        _underline = hasUnderline(view.getText());
        _gravity = view.getGravity();
        // Stores the view's own drawable. getBackgroundColor later hands out new instances built
        // from its constant state.
        _bgColor = view.getBackground();
        _bgColorSet = true;
        _fgColor =  view.getTextColors();
        _fgColorSet = true;
        _isDefault = false;
    }
    
    /**
     * Starts at NO_GRAVITY so a missing or unknown alignment leaves gravity unset, and apply()
     * keeps the view's own.
     */
    void setGravity(JSONObject prop) {
        _gravity = Gravity.NO_GRAVITY;
        String textAlignmentString = null;
        try {
            textAlignmentString = prop.getString("textAlignment");
        } catch ( JSONException e ) {
            LOGGER.e(TAG,"No such mapping exists for \"textAlignment\"", e);
        }
        if ( textAlignmentString != null ) {
            TextAlignment textAlignment = TextAlignment.getTextAlignment(textAlignmentString);
            if ( textAlignment == null ) {
                LOGGER.w(TAG, "Could not find text alignment \""+textAlignmentString+"\"");
            } else {
                _gravity = textAlignment.getGravity();
            }
        }
    }

    /**
     * A missing or non-numeric size leaves 0, which apply() treats as unset. A parsed size is in
     * SP.
     */
    void setPointSize(JSONObject prop) {
        _textPointSize = 0.0f;
        try {
            _textPointSize = (float) prop.getDouble("textPointSize");
            _textPointScale = TypedValue.COMPLEX_UNIT_SP;
        } catch (Exception ex) {
            LOGGER.e(TAG, ex.getMessage(), ex);
        }
    }
    
    /**
     * A missing fontFace key leaves the font unset and textStyle is still read. An unknown name
     * throws NullPointerException, which this catch logs, so the later setters for size,
     * underline, gravity and colors still run.
     */
    void setTypeface(JSONObject prop) {
        _fontFace = null;
        _textStyle = null;
        try {
            String fontFaceString = prop.optString("fontFace", null);
            if ( fontFaceString != null ) {
                FontFace fontFace = FontFace.getFont(fontFaceString);
                if ( fontFace == null ) {
                    throw new NullPointerException("Could not find font face \""+fontFaceString+"\"");
                }
                _fontFace = fontFace.getTypeface();
            }
            String textStyleString = prop.getString("textStyle");
            if ( textStyleString != null ) {
                TextStyle textStyle = TextStyle.getTextStyle(textStyleString);
                if ( textStyle == null ) {
                    throw new NullPointerException("Could not find text style \""+textStyleString+"\"");
                }
                _textStyle = textStyle.getTextStyle();
            }
        } catch (Exception ex) {
            LOGGER.e(TAG, ex.getMessage(), ex);
        }
    }
    
    void setUnderline(JSONObject prop) {
        _underline = null;
        try {
            // Only the exact value Single_Underline turns underline on, and any other string turns
            // it off. A missing key leaves null, so apply() leaves the text alone.
            _underline = prop.getString("textUnderline").equals(UNDERLINE) ? true : false;
        } catch (Exception ex) {
            LOGGER.e(TAG, ex.getMessage(), ex);
        }
    }
    
    /**
     * Interpret the view's typeface and paint for styles and return a integer Typeface-compatible
     * representation of the style.
     * @param view
     * @return
     */
    static Integer getStyle(TextView view) {
        Integer style = null;
        Typeface typeface = view.getTypeface();
        if ( typeface != null ) {
            style = typeface.getStyle();
            if ( style == Typeface.NORMAL ) {
                // Check TextPaint
                TextPaint tp = view.getPaint();
                if ( tp != null ) {
                    if ( tp.getTextSkewX() != 0 ) {
                        style |= Typeface.ITALIC;
                    }
                    if ( tp.isFakeBoldText() ) {
                        style |= Typeface.BOLD;
                    }
                }
            }
        }
        return style;
    }
    
    /**
     * Interpret the view's typeface and paint for styles and return a boolean which
     * indicates if a style has been set.
     * @param view
     * @return
     */
    static boolean hasStyle(TextView view) {
        boolean hasStyle = false;
        Typeface typeface = view.getTypeface();
        if ( typeface != null ) {
            if ( typeface.getStyle() != Typeface.NORMAL ) {
                hasStyle = true;
            } else {
                // Check TextPaint
                TextPaint tp = view.getPaint();
                if ( tp.getTextSkewX() != 0 ) {
                    hasStyle = true;
                } else if ( tp.isFakeBoldText() ) {
                    hasStyle = true;
                }
            }
        }
        return hasStyle;
    }

    /**
     * Interpret the passed object for underlines and return a boolean which
     * indicates if an underline has been applied previously.
     * @param chars
     * @return
     */
    static boolean hasUnderline(CharSequence chars) {
            if ( chars instanceof Spannable ) {
                Spannable span = (Spannable) chars;
                UnderlineSpan[] uspans = span.getSpans(0, span.length()-1, UnderlineSpan.class);
                if ( uspans != null && uspans.length > 0 ) {
                    return true;
                }
            }
        return false;
    }
    
    public boolean isBgColorSet() {
        return _bgColorSet;
    }
    
    public boolean isFgColorSet() {
        return _fgColorSet;
    }

    public Typeface getFontFace() {
        return _fontFace;
    }
    
    public float getTextPointSize() {
        return _textPointSize;
    }

    public boolean isDefaultStyle() {
        return _isDefault;
    }
    
}
