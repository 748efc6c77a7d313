/*
 * Stand-in for the time-picker library's callback: the time picked, in milliseconds.
 */
package com.timepickerview.listener;

import com.timepickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
