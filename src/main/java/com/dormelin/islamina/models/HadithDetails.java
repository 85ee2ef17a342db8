package com.dormelin.islamina.models;

/**
 * The texts of one hadith, from the hadith details service (Gson keys = field names) or the
 * downloaded hadith database. The screens read the fields directly.
 */
public class HadithDetails {

    public String Arabic;
    public String English;
    public String Urdu;

}
