package com.evvivan.ramadan.calendar.models.events;

/**
 * Posted through EventBus when an alarm has rung and its next time is stored, so the home screen
 * can show that time under the tag's row.
 */
public class AlarmEvent {
    private int hour;
    private int minute;
    private String tag;

    public AlarmEvent(int hour, int minute, String tag) {
        this.hour = hour;
        this.minute = minute;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
