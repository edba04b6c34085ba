package com.evvivan.ramadan.calendar.listeners;

import java.util.Calendar;

/**
 * A listener used to get a date.
 *
 */

public interface MyDate {
    /**
     * Implementers return the date to use, as a Calendar.
     */
    Calendar getValue();
}
