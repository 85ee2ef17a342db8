package com.dormelin.islamina.models;

/**
 * The last-read position of a Quran reader, one quran_bookmark row. Extra 185 is the surah-wise
 * reader (SoratNo = surah, counters = paras), 186 the para-wise one (SoratNo = para, counters = surahs).
 */
public class QuranBookmarked {

    public int getSoratNo() {
        return SoratNo;
    }

    public void setSoratNo(int soratNo) {
        SoratNo = soratNo;
    }

    public int getStartCounter() {
        return StartCounter;
    }

    public void setStartCounter(int startCounter) {
        StartCounter = startCounter;
    }

    public int getEndCounter() {
        return EndCounter;
    }

    public void setEndCounter(int endCounter) {
        EndCounter = endCounter;
    }

    public int getScrollPosition() {
        return ScrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        ScrollPosition = scrollPosition;
    }

    public int getRvPosition() {
        return RvPosition;
    }

    public void setRvPosition(int rvPosition) {
        RvPosition = rvPosition;
    }

    public int getWhichWise() {
        return WhichWise;
    }

    public void setWhichWise(int whichWise) {
        WhichWise = whichWise;
    }

    public int getTranslation() {
        return Translation;
    }

    public void setTranslation(int translation) {
        Translation = translation;
    }

    public int getExtra() {
        return Extra;
    }

    public void setExtra(int extra) {
        Extra = extra;
    }

    public int getFont() {
        return Font;
    }

    public void setFont(int font) {
        Font = font;
    }

    public String getSurahName() {
        return SurahName;
    }

    public void setSurahName(String surahName) {
        SurahName = surahName;
    }

    public String getParaName() {
        return ParaName;
    }

    public void setParaName(String paraName) {
        ParaName = paraName;
    }

    public String getSurahNameEnglish() {
        return SurahNameEnglish;
    }

    public void setSurahNameEnglish(String surahNameEnglish) {
        SurahNameEnglish = surahNameEnglish;
    }

    private int SoratNo;
    private int StartCounter;
    private int EndCounter;
    private int ScrollPosition;
    private int RvPosition;
    private int WhichWise;
    private int Translation;
    private int Extra;
    private int Font;
    private String SurahName;
    private String ParaName;
    private String SurahNameEnglish;

}
