package com.evvivan.ramadan.calendar.views.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.evvivan.ramadan.calendar.mangers.AlarmManager;

import java.util.GregorianCalendar;

/**
 * A dialog that picks a time, then reports it to the optional listener and to this app's
 * AlarmManager.
 */
public class TimePickerFragment extends DialogFragment

        implements TimePickerDialog.OnTimeSetListener {

    private int code;
    private int startMinute;
    private int startHour;
    private ImageView imageView;
    private String alarmTag;
    private GregorianCalendar calendar;

    private TimePickerDialog.OnTimeSetListener listener;

    /**
     * Values are stored in fields. Call this before the dialog is shown. The tag, code and
     * calendar are saved with the fragment's state; the dialog keeps the time it shows.
     */
    public void setArguments(int hour, int min, String tag, GregorianCalendar currentCalendar, int code, ImageView imageView, TimePickerDialog.OnTimeSetListener listener) {
        this.code = code;
        this.startMinute = min;
        this.calendar = currentCalendar;
        this.alarmTag = tag;
        this.startHour = hour;
        this.imageView = imageView;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the alarm comes back from the saved state. The image view and the
        // listener belonged to the view that was destroyed, so they stay null and are skipped.
        if (savedInstanceState != null) {
            code = savedInstanceState.getInt("code");
            alarmTag = savedInstanceState.getString("alarmTag");
            calendar = (GregorianCalendar) savedInstanceState.getSerializable("calendar");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("code", code);
        outState.putString("alarmTag", alarmTag);
        outState.putSerializable("calendar", calendar);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog opens at the given hour and minute, and uses 24-hour mode when the device is
        // set to it.
        return new TimePickerDialog(getActivity(),
                TimePickerDialog.THEME_DEVICE_DEFAULT_DARK, this, startHour, startMinute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The caller's listener runs first. The alarm is set afterwards, whether or not a listener
        // exists.
        if(listener!=null)
            listener.onTimeSet(view,hourOfDay,minute);

        AlarmManager.getInstance().setAlarm(hourOfDay, minute, calendar, alarmTag, code, imageView);
    }
}
