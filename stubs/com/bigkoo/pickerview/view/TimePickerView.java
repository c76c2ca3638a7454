// Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not on Maven Central: the date wheel
// the app embeds, here an android.widget.DatePicker put into the given container. Written from the
// app's calls only.
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/** A date picker shown in the builder's container; each change is reported to the change listener. */
public class TimePickerView {
    private final TimePickerBuilder options;
    private final DatePicker picker;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        this.picker = new DatePicker(options.context);
        if (options.startDate != null) picker.setMinDate(options.startDate.getTimeInMillis());
        if (options.endDate != null) picker.setMaxDate(options.endDate.getTimeInMillis());
        Calendar start = options.date != null ? options.date : Calendar.getInstance();
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), (view, y, m, d) -> {
            if (options.changeListener != null) options.changeListener.onTimeSelectChanged(getDate().getTime());
        });
    }

    /** The date the picker shows now. */
    public Calendar getDate() {
        Calendar c = Calendar.getInstance();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c;
    }

    public DatePicker getPicker() {
        return picker;
    }

    public void show() {
        ViewGroup parent = options.decorView;
        if (parent != null && picker.getParent() == null) parent.addView(picker);
    }
}
