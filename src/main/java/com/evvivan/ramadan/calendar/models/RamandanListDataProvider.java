/*
 * Holds one row of a Ramadan list: a Gregorian date, an Islamic date, a sahoor time, an aftar time
 * and a position. All five are plain strings set by the constructor and exposed through getters
 * and setters, with no parsing or validation.
 */
package com.evvivan.ramadan.calendar.models;

public class RamandanListDataProvider {

    private String gregorianDate;
    private String islamicDate;
    private String sahoorTime;
    private String aftarTime;

    public String getGregorianDate() {
        return gregorianDate;
    }

    public void setGregorianDate(String gregorianDate) {
        this.gregorianDate = gregorianDate;
    }

    public String getIslamicDate() {
        return islamicDate;
    }

    public void setIslamicDate(String islamicDate) {
        this.islamicDate = islamicDate;
    }

    public String getSahoorTime() {
        return sahoorTime;
    }

    public void setSahoorTime(String sahoorTime) {
        this.sahoorTime = sahoorTime;
    }

    public String getAftarTime() {
        return aftarTime;
    }

    public void setAftarTime(String aftarTime) {
        this.aftarTime = aftarTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * An ordinary field like the others despite being declared after the accessors; it is kept as
     * text, not as a number.
     */
    private String position;

    /**
     * The only constructor, so every instance starts with all five values exactly as passed, nulls
     * included.
     */
    public RamandanListDataProvider(String gregorianDate, String islamicDate, String sahoorTime, String aftarTime, String position) {
        this.gregorianDate = gregorianDate;
        this.islamicDate = islamicDate;
        this.sahoorTime = sahoorTime;
        this.aftarTime = aftarTime;
        this.position = position;
    }
}
