/*
 * Holds one ayat as plain data: numeric row id, surah number, ayat number and para, their string
 * labels, the Arabic and IndoPak texts, one string per translation and a selection flag. Every
 * field is private and reached through a getter and setter with no checks, so nulls and any
 * numbers pass through unchanged. Only the implicit no-argument constructor exists, so an instance
 * starts empty and is filled through setters.
 */
package com.dormelin.islamina.models;

/**
 * One row of quranic_ayat: the Arabic and IndoPak texts and the 20 translations. Selected marks
 * the ayat being recited.
 */
public class Ayat {

    /**
     * ID is the row key; the accessors keep the field's all-caps spelling in getID and setID.
     */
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

    public int getAyatNo() {
        return AyatNo;
    }

    public void setAyatNo(int ayatNo) {
        AyatNo = ayatNo;
    }

    public int getPara() {
        return Para;
    }

    public void setPara(int para) {
        Para = para;
    }

    public String getAyatNoArab() {
        return AyatNoArab;
    }

    public void setAyatNoArab(String ayatNoArab) {
        AyatNoArab = ayatNoArab;
    }

    public String getParaArab() {
        return ParaArab;
    }

    public void setParaArab(String paraArab) {
        ParaArab = paraArab;
    }

    public String getArabic() {
        return Arabic;
    }

    public void setArabic(String arabic) {
        Arabic = arabic;
    }

    public String getIndoPak() {
        return IndoPak;
    }

    public void setIndoPak(String indoPak) {
        IndoPak = indoPak;
    }

    public String getKanzul_iman() {
        return Kanzul_iman;
    }

    public void setKanzul_iman(String kanzul_iman) {
        Kanzul_iman = kanzul_iman;
    }

    public String getJalandhry() {
        return Jalandhry;
    }

    public void setJalandhry(String jalandhry) {
        Jalandhry = jalandhry;
    }

    public String getIrfan_ul_quran() {
        return Irfan_ul_quran;
    }

    public void setIrfan_ul_quran(String irfan_ul_quran) {
        Irfan_ul_quran = irfan_ul_quran;
    }

    public String getYusufali() {
        return Yusufali;
    }

    public void setYusufali(String yusufali) {
        Yusufali = yusufali;
    }

    public String getShakir() {
        return Shakir;
    }

    public void setShakir(String shakir) {
        Shakir = shakir;
    }

    public String getPickthall() {
        return Pickthall;
    }

    public void setPickthall(String pickthall) {
        Pickthall = pickthall;
    }

    public String getArberry() {
        return Arberry;
    }

    public void setArberry(String arberry) {
        Arberry = arberry;
    }

    public String getMuhammad_ibn_rassoul() {
        return Muhammad_ibn_rassoul;
    }

    public void setMuhammad_ibn_rassoul(String muhammad_ibn_rassoul) {
        Muhammad_ibn_rassoul = muhammad_ibn_rassoul;
    }

    public String getBubenheim_elyas() {
        return Bubenheim_elyas;
    }

    public void setBubenheim_elyas(String bubenheim_elyas) {
        Bubenheim_elyas = bubenheim_elyas;
    }

    public String getZaidan() {
        return Zaidan;
    }

    public void setZaidan(String zaidan) {
        Zaidan = zaidan;
    }

    public String getPiccardo() {
        return Piccardo;
    }

    public void setPiccardo(String piccardo) {
        Piccardo = piccardo;
    }

    public String getMakarem() {
        return Makarem;
    }

    public void setMakarem(String makarem) {
        Makarem = makarem;
    }

    public String getAnsarian() {
        return Ansarian;
    }

    public void setAnsarian(String ansarian) {
        Ansarian = ansarian;
    }

    public String getGhomshei() {
        return Ghomshei;
    }

    public void setGhomshei(String ghomshei) {
        Ghomshei = ghomshei;
    }

    public String getElhayek() {
        return Elhayek;
    }

    public void setElhayek(String elhayek) {
        Elhayek = elhayek;
    }

    public String getKuliev() {
        return Kuliev;
    }

    public void setKuliev(String kuliev) {
        Kuliev = kuliev;
    }

    public String getOsmanov() {
        return Osmanov;
    }

    public void setOsmanov(String osmanov) {
        Osmanov = osmanov;
    }

    public String getPorokhova() {
        return Porokhova;
    }

    public void setPorokhova(String porokhova) {
        Porokhova = porokhova;
    }

    public String getCortes() {
        return Cortes;
    }

    public void setCortes(String cortes) {
        Cortes = cortes;
    }

    public String getOzturk() {
        return Ozturk;
    }

    public void setOzturk(String ozturk) {
        Ozturk = ozturk;
    }

    /**
     * The boolean getter uses the is- prefix; Selected starts false until setSelected is called.
     */
    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    /**
     * Fields have capitalised names; each setter writes its field from a lower-camel parameter, so
     * setSoratNo(int soratNo) stores SoratNo.
     */
    private int ID;
    private int SoratNo;
    /**
     * AyatNo is an int while AyatNoArab is a separate String, so nothing keeps the two in step;
     * each must be set on its own.
     */
    private int AyatNo;
    /**
     * Para likewise has a String twin, ParaArab, that is not derived from it.
     */
    private int Para;
    private String AyatNoArab;
    private String ParaArab;
    /**
     * Arabic and IndoPak are independent strings; either reads as null if never set.
     */
    private String Arabic;
    private String IndoPak;
    /**
     * Translation texts run from here to Ozturk; each stays null until its own setter is called,
     * so a caller must handle a missing translation.
     */
    private String Kanzul_iman;
    private String Jalandhry;
    private String Irfan_ul_quran;
    private String Yusufali;
    private String Shakir;
    private String Pickthall;
    private String Arberry;
    private String Muhammad_ibn_rassoul;
    private String Bubenheim_elyas;
    private String Zaidan;
    private String Piccardo;
    private String Makarem;
    private String Ansarian;
    private String Ghomshei;
    private String Elhayek;
    private String Kuliev;
    private String Osmanov;
    private String Porokhova;
    private String Cortes;
    private String Ozturk;
    private boolean Selected;

}
