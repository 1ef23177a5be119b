package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still showing.
 */
public class ToastManager {

    private final Context _context;
    private Toast _toast;

    public ToastManager(Context context) {
        _context = context;
    }

    public void show(String message) {
        cancel();
        _toast = Toast.makeText(_context, message, Toast.LENGTH_LONG);
        _toast.show();
    }

    public void cancel() {
        if (_toast != null) {
            _toast.cancel();
            _toast = null;
        }
    }
}
