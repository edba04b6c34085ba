/*
 * Data holder for one dua entry: an id, the text, a topic, a transliteration, a translation and a
 * reference, all kept as strings. Values are stored exactly as passed, with no parsing or checks,
 * and every field can be read and replaced through its getter and setter.
 */
package com.evvivan.ramadan.calendar.models;

public class DuaDataProvider {
    private String duaID,dua,duaTopic,transliteration,translation,reference;

    /**
     * Leaves all six fields null until setters fill them, so readers must expect null from any
     * getter.
     */
    public DuaDataProvider() {
    }

    public DuaDataProvider(String duaID, String dua, String duaTopic, String transliteration, String translation, String reference) {
        this.duaID = duaID;
        this.dua = dua;
        this.duaTopic = duaTopic;
        this.transliteration = transliteration;
        this.translation = translation;
        this.reference = reference;
    }

    public String getDuaID() {
        return duaID;
    }

    public void setDuaID(String duaID) {
        this.duaID = duaID;
    }

    public String getDua() {
        return dua;
    }

    public void setDua(String dua) {
        this.dua = dua;
    }

    public String getDuaTopic() {
        return duaTopic;
    }

    public void setDuaTopic(String duaTopic) {
        this.duaTopic = duaTopic;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public void setTransliteration(String transliteration) {
        this.transliteration = transliteration;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
