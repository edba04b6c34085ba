/*
 * Callback pair: one maps a Calendar, another receives hour, minute and flag.
 */
package com.evvivan.ramadan.calendar.listeners;

import java.util.Calendar;

public interface clickMe {
    Calendar onAlarmRing(Calendar calendar);

    void onOkTimeSetClick(int hour, int min, boolean check);
}
