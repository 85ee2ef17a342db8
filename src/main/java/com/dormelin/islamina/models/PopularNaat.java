package com.dormelin.islamina.models;

/**
 * A naat track, from the naat tables or the popular naats service (Gson keys = field names). The
 * ids are kept as text holding integers.
 */
public class PopularNaat {

    public String getNaatID() {
        return NaatID;
    }

    public void setNaatID(String naatID) {
        NaatID = naatID;
    }

    public String getNaatTitle() {
        return NaatTitle;
    }

    public void setNaatTitle(String naatTitle) {
        NaatTitle = naatTitle;
    }

    public String getNaatKhwanID() {
        return NaatKhwanID;
    }

    public void setNaatKhwanID(String naatKhwanID) {
        NaatKhwanID = naatKhwanID;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public String getNaatKhwanName() {
        return NaatKhwanName;
    }

    public void setNaatKhwanName(String naatKhwanName) {
        NaatKhwanName = naatKhwanName;
    }

    private String NaatID;
    private String NaatTitle;
    private String NaatKhwanID;
    private String Path;
    private String NaatKhwanName;

}
