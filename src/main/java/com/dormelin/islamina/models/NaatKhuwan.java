/*
 * Carries a reciter's id, name, Urdu name and naat count through plain getters and setters; the
 * two ints default to 0 and the names to null.
 */
package com.dormelin.islamina.models;

/**
 * A naat reciter, one naat_author row.
 */
public class NaatKhuwan {

    public int getNaatkhwanID() {
        return NaatkhwanID;
    }

    public void setNaatkhwanID(int naatkhwanID) {
        NaatkhwanID = naatkhwanID;
    }

    public String getNaatKhwanName() {
        return NaatKhwanName;
    }

    public void setNaatKhwanName(String naatKhwanName) {
        NaatKhwanName = naatKhwanName;
    }

    public String getNaatKhwanNameUrdu() {
        return NaatKhwanNameUrdu;
    }

    public void setNaatKhwanNameUrdu(String naatKhwanNameUrdu) {
        NaatKhwanNameUrdu = naatKhwanNameUrdu;
    }

    /**
     * NaatCount is stored exactly as given; nothing here ties it to an actual list of naats.
     */
    public int getNaatCount() {
        return NaatCount;
    }

    public void setNaatCount(int naatCount) {
        NaatCount = naatCount;
    }

    private int NaatkhwanID;
    private String NaatKhwanName;
    private String NaatKhwanNameUrdu;
    private int NaatCount;

}
