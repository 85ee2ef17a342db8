package com.dormelin.islamina.models;

/**
 * One row of quranic_surahs or quranic_para, filled by DataBaseHelper.getAllSurah and
 * getDailySurah. Para rows carry empty audio URLs.
 */
public class Surah {

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public int getSoratNo() {
        return SoratNo;
    }

    public void setSoratNo(int soratNo) {
        SoratNo = soratNo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEnglish() {
        return English;
    }

    public void setEnglish(String english) {
        English = english;
    }

    public String getArabic() {
        return Arabic;
    }

    public void setArabic(String arabic) {
        Arabic = arabic;
    }

    public String getParaNumber() {
        return ParaNumber;
    }

    public void setParaNumber(String paraNumber) {
        ParaNumber = paraNumber;
    }

    public String getArabicAudio() {
        return ArabicAudio;
    }

    public void setArabicAudio(String arabicAudio) {
        ArabicAudio = arabicAudio;
    }

    public String getUrduAudio() {
        return UrduAudio;
    }

    public void setUrduAudio(String urduAudio) {
        UrduAudio = urduAudio;
    }

    public String getEnglishAudio() {
        return EnglishAudio;
    }

    public void setEnglishAudio(String englishAudio) {
        EnglishAudio = englishAudio;
    }

    private int ID;
    private int SoratNo;
    private String Name;
    private String English;
    private String Arabic;
    private String ParaNumber;
    private String ArabicAudio;
    private String UrduAudio;
    private String EnglishAudio;

}
