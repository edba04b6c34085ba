/*
 * Single callback that hands a chosen hour and minute to its implementer.
 */
package com.evvivan.ramadan.calendar.listeners;

public interface onTimeSetListener {
    void onTimeSet(int hour, int minutes);
}
