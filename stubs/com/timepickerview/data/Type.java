/*
 * Stand-in for the time-picker library the app names (not served under this package): which
 * fields the picker shows.
 */
package com.timepickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY
}
