// Stand-in for the date slider dialog library (com.googlecode.android.widgets.DateSlider): the dialog (layout dateslider_dialog) whose Done button calls back with the picked value and whose Cancel (or back) reports cancelled.
package com.googlecode.android.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.jio.telco.workmanager.R;

import java.util.Calendar;

public abstract class DateSliderCore extends Dialog {
    public interface OnDateSetListener {
        void cancelled();

        void onDateSet(DateSliderCore view, Calendar selectedDate, boolean wasSpecialValue);
    }

    private final OnDateSetListener listener;
    private final TextView titleView;

    protected DateSliderCore(Context context, int theme, final OnDateSetListener listener) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.dateslider_dialog);
        titleView = (TextView) findViewById(R.id.dateSliderTitle);
        findViewById(R.id.dateSliderDoneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(getTime(), false);
            }
        });
        findViewById(R.id.dateSliderCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.cancelled();
                }
            }
        });
    }

    /** The value the fields show now. */
    protected abstract Calendar getTime();

    protected void deliver(Calendar value, boolean wasSpecialValue) {
        dismiss();
        if (listener != null) {
            listener.onDateSet(this, value, wasSpecialValue);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }
}
