// Stand-in for Android-PickerView's com.bigkoo.pickerview.TimePickerView (not served by any
// registry here): written from the app's callers, called members only. Year / month / day wheels
// (the days follow the month and leap years) within a range of years; 确定 calls back the date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds three Android NumberPicker wheels for year, month and day, and recomputes the day range
 * from the chosen year and month; the library draws its own wheel views instead. This stub's
 * constructor ignores its Type argument and always builds these three wheels.
 */
public class TimePickerView extends BasePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        yearWheel = addWheel();
        monthWheel = addWheel();
        dayWheel = addWheel();
        yearWheel.setFormatter(new SuffixFormatter("年"));
        monthWheel.setFormatter(new SuffixFormatter("月"));
        dayWheel.setFormatter(new SuffixFormatter("日"));
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        dayWheel.setMinValue(1);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshDays();
            }
        };
        yearWheel.setOnValueChangedListener(dayRange);
        monthWheel.setOnValueChangedListener(dayRange);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        setRange(year - 100, year + 100);
        setTime(new Date());
    }

    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setRange(int startYear, int endYear) {
        yearWheel.setMinValue(startYear);
        yearWheel.setMaxValue(endYear);
        refreshDays();
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearWheel.setValue(calendar.get(Calendar.YEAR));
        monthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
        refreshDays();
        dayWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setWrapSelectorWheel(cyclic);
        monthWheel.setWrapSelectorWheel(cyclic);
        dayWheel.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    protected void onConfirm() {
        if (timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel.getValue());
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
    }

    private static class SuffixFormatter implements NumberPicker.Formatter {
        private final String suffix;

        SuffixFormatter(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public String format(int value) {
            return value + suffix;
        }
    }
}
