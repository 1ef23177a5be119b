package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.agentry.core.mvc.screensets.widgets.WidgetModelController;

/**
 * Read-only text of a display field (string, number, date, time, duration, identifier, boolean):
 * the model's display text.
 */
public class TextDisplayWidget extends Widget<WidgetModelController>
{
    private TextView _text;

    public TextDisplayWidget(WidgetModelController interop)
    {
        super(interop);
    }

    @Override
    protected View createContentView()
    {
        _text = new TextView(getContext());
        _text.setGravity(Gravity.CENTER_VERTICAL);
        // One line unless the field wraps words or keeps line breaks.
        if (!_modelController.useWordWrap() && !_modelController.allowCarriageReturn())
        {
            _text.setSingleLine();
            _text.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (_modelController.enableContentHyperlinkRecongitionByOS())
        {
            _text.setAutoLinkMask(Linkify.ALL);
        }
        update();
        return _text;
    }

    @Override
    public void update()
    {
        _text.setText(_modelController.getDisplayText());
        _text.setHint(_modelController.getPlaceholderText());
    }

    /**
     * The text shown.
     */
    @Override
    public String toString()
    {
        return _text == null ? "" : _text.getText().toString();
    }
}
