// Stand-in for the date slider dialog library (com.googlecode.android.widgets.DateSlider): picks a date, a time of day or a duration with number pickers, within optional bounds, with an optional special-value button.
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.googlecode.android.widgets.DateSlider.util.CalendarUtil;
import com.jio.telco.workmanager.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateSliderMain extends DateSliderCore {
    public static class Config {
        boolean hasDate = true;
        boolean hasHours;
        boolean hasSeconds;
        boolean isDuration;
        String hourLabel = "h";
        String minuteLabel = "min";
        String secondLabel = "s";

        public void setHasDate(boolean hasDate) {
            this.hasDate = hasDate;
        }

        public void setHasHours() {
            hasHours = true;
        }

        public void setHasSeconds() {
            hasSeconds = true;
        }

        public void setIsDuration() {
            isDuration = true;
            hasDate = false;
        }

        public void setHourLabel(String label) {
            hourLabel = label;
        }

        public void setMinuteLabel(String label) {
            minuteLabel = label;
        }

        public void setSecondLabel(String label) {
            secondLabel = label;
        }
    }

    private final Config config;
    private final Calendar minTime;
    private final Calendar maxTime;
    private final boolean hasTime;
    private final NumberPicker year, month, day, hour, minute, second;
    private Calendar time;

    public DateSliderMain(Context context, Config config, OnDateSetListener listener, Calendar initialTime,
            Calendar minTime, Calendar maxTime, int theme) {
        super(context, theme, listener);
        this.config = config;
        this.minTime = minTime;
        this.maxTime = maxTime;
        hasTime = config.isDuration || config.hasHours || config.hasSeconds;
        year = (NumberPicker) findViewById(R.id.dateSliderYear);
        month = (NumberPicker) findViewById(R.id.dateSliderMonth);
        day = (NumberPicker) findViewById(R.id.dateSliderDay);
        hour = (NumberPicker) findViewById(R.id.dateSliderHour);
        minute = (NumberPicker) findViewById(R.id.dateSliderMinute);
        second = (NumberPicker) findViewById(R.id.dateSliderSecond);

        final View datePane = findViewById(R.id.dateSliderDatePane);
        final View timePane = findViewById(R.id.dateSliderTimePane);
        datePane.setVisibility(config.hasDate ? View.VISIBLE : View.GONE);
        timePane.setVisibility(hasTime && !config.hasDate ? View.VISIBLE : View.GONE);
        RadioGroup mode = (RadioGroup) findViewById(R.id.dateSliderModeGroup);
        if (config.hasDate && hasTime) {
            // date and time share the dialog: the date/time buttons switch between them
            mode.setVisibility(View.VISIBLE);
            mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    boolean showTime = checkedId == R.id.timeButton;
                    datePane.setVisibility(showTime ? View.GONE : View.VISIBLE);
                    timePane.setVisibility(showTime ? View.VISIBLE : View.GONE);
                }
            });
        }
        findViewById(R.id.dateSliderHourColumn).setVisibility(config.hasHours ? View.VISIBLE : View.GONE);
        findViewById(R.id.dateSliderSecondColumn).setVisibility(config.hasSeconds ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.dateSliderHourLabel)).setText(config.hourLabel);
        ((TextView) findViewById(R.id.dateSliderMinuteLabel)).setText(config.minuteLabel);
        ((TextView) findViewById(R.id.dateSliderSecondLabel)).setText(config.secondLabel);

        Calendar start = initialTime != null ? initialTime
                : config.isDuration ? CalendarUtil.getDurFrom(0, 0, 0) : new GregorianCalendar();
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(shortMonths());
        day.setMinValue(1);
        int y = start.get(Calendar.YEAR);
        year.setMinValue(minTime != null ? Math.min(y, minTime.get(Calendar.YEAR)) : y - 100);
        year.setMaxValue(maxTime != null ? Math.max(y, maxTime.get(Calendar.YEAR)) : y + 100);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        hour.setMinValue(0);
        hour.setMaxValue(config.isDuration ? (maxTime != null ? (int) CalendarUtil.getDurNumHours(maxTime) : 99) : 23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        second.setMinValue(0);
        second.setMaxValue(59);
        setTime(start);
    }

    private static String[] shortMonths() {
        String[] names = new String[12];
        System.arraycopy(new DateFormatSymbols().getShortMonths(), 0, names, 0, 12);
        return names;
    }

    private void fitDays() {
        Calendar c = new GregorianCalendar(year.getValue(), month.getValue(), 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setTime(Calendar c) {
        time = (Calendar) c.clone();
        if (config.isDuration) {
            long secs = Math.max(0, CalendarUtil.getDurNumSecs(c));
            long h = config.hasHours ? secs / 3600 : 0;
            long m = (secs - h * 3600) / 60;
            hour.setValue((int) Math.min(h, hour.getMaxValue()));
            minute.setValue((int) Math.min(m, minute.getMaxValue()));
            second.setValue((int) (secs % 60));
            return;
        }
        int y = c.get(Calendar.YEAR);
        year.setMinValue(Math.min(year.getMinValue(), y));
        year.setMaxValue(Math.max(year.getMaxValue(), y));
        year.setValue(y);
        month.setValue(c.get(Calendar.MONTH));
        fitDays();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        second.setValue(c.get(Calendar.SECOND));
    }

    public void setTimeDisplay(CharSequence text) {
        TextView display = (TextView) findViewById(R.id.dateSliderTimeDisplay);
        display.setText(text);
        display.setVisibility(View.VISIBLE);
    }

    public void setSpecialValue(CharSequence text, final Calendar value) {
        Button special = (Button) findViewById(R.id.dateSliderSpecialButton);
        special.setText(text);
        special.setVisibility(View.VISIBLE);
        special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(value, true);
            }
        });
    }

    @Override
    protected Calendar getTime() {
        Calendar c;
        if (config.isDuration) {
            int h = config.hasHours ? hour.getValue() : 0;
            c = CalendarUtil.getDurFrom(h, minute.getValue(), config.hasSeconds ? second.getValue() : 0);
        } else {
            c = (Calendar) time.clone();
            if (config.hasDate) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.set(Calendar.YEAR, year.getValue());
                c.set(Calendar.MONTH, month.getValue());
                c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            if (hasTime) {
                c.set(Calendar.HOUR_OF_DAY, hour.getValue());
                c.set(Calendar.MINUTE, minute.getValue());
                c.set(Calendar.SECOND, config.hasSeconds ? second.getValue() : 0);
                c.set(Calendar.MILLISECOND, 0);
            }
        }
        if (minTime != null && c.before(minTime)) {
            c = (Calendar) minTime.clone();
        }
        if (maxTime != null && c.after(maxTime)) {
            c = (Calendar) maxTime.clone();
        }
        return c;
    }
}
