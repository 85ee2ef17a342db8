package com.dormelin.islamina.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chapter list shipped with the app, per hadith book (ids 1, 2, 3, 4 and 6, as
 * HadithMainFragment names them). Each record reads
 * "number@@@title@@@urduTitle@@@arabicTitle@@@chapterId@@@hadithCount@@@startHadithNo":
 * HadithChaptersAdapter shows fields 0 to 2 and HadithChaptersFragment passes fields 4 to 6 on.
 * Hadith numbers run on through a book, so each chapter starts where the previous one ended.
 * A handful of chapters per book, with short titles; the hadith ranges are placeholders.
 */
public class DataChapters {

    private static final Map<Integer, List<String>> CHAPTERS = new HashMap<>();

    static {
        // Sahih Bukhari
        CHAPTERS.put(1, Arrays.asList(
                "1@@@Revelation@@@\u0648\u062d\u06cc@@@\u0628\u062f\u0621 \u0627\u0644\u0648\u062d\u064a@@@1@@@7@@@1",
                "2@@@Belief@@@\u0627\u06cc\u0645\u0627\u0646@@@\u0627\u0644\u0625\u064a\u0645\u0627\u0646@@@2@@@8@@@8",
                "3@@@Knowledge@@@\u0639\u0644\u0645@@@\u0627\u0644\u0639\u0644\u0645@@@3@@@8@@@16",
                "4@@@Ablution@@@\u0648\u0636\u0648@@@\u0627\u0644\u0648\u0636\u0648\u0621@@@4@@@8@@@24",
                "5@@@Bathing@@@\u063a\u0633\u0644@@@\u0627\u0644\u063a\u0633\u0644@@@5@@@6@@@32"));
        // Sahih Muslim
        CHAPTERS.put(2, Arrays.asList(
                "1@@@Faith@@@\u0627\u06cc\u0645\u0627\u0646@@@\u0627\u0644\u0625\u064a\u0645\u0627\u0646@@@1@@@8@@@1",
                "2@@@Purification@@@\u0637\u06c1\u0627\u0631\u062a@@@\u0627\u0644\u0637\u0647\u0627\u0631\u0629@@@2@@@6@@@9",
                "3@@@Prayer@@@\u0646\u0645\u0627\u0632@@@\u0627\u0644\u0635\u0644\u0627\u0629@@@3@@@8@@@15",
                "4@@@Zakat@@@\u0632\u06a9\u0648\u0670\u0629@@@\u0627\u0644\u0632\u0643\u0627\u0629@@@4@@@6@@@23",
                "5@@@Fasting@@@\u0631\u0648\u0632\u06c1@@@\u0627\u0644\u0635\u064a\u0627\u0645@@@5@@@6@@@29"));
        // Jamia Tirmazi
        CHAPTERS.put(3, Arrays.asList(
                "1@@@Purification@@@\u0637\u06c1\u0627\u0631\u062a@@@\u0627\u0644\u0637\u0647\u0627\u0631\u0629@@@1@@@8@@@1",
                "2@@@Prayer@@@\u0646\u0645\u0627\u0632@@@\u0627\u0644\u0635\u0644\u0627\u0629@@@2@@@8@@@9",
                "3@@@Witr@@@\u0648\u062a\u0631@@@\u0627\u0644\u0648\u062a\u0631@@@3@@@5@@@17",
                "4@@@Friday@@@\u062c\u0645\u0639\u06c1@@@\u0627\u0644\u062c\u0645\u0639\u0629@@@4@@@5@@@22",
                "5@@@The Two Eids@@@\u0639\u06cc\u062f\u06cc\u0646@@@\u0627\u0644\u0639\u064a\u062f\u064a\u0646@@@5@@@4@@@27"));
        // Sunan Abu Dawood
        CHAPTERS.put(4, Arrays.asList(
                "1@@@Purification@@@\u0637\u06c1\u0627\u0631\u062a@@@\u0627\u0644\u0637\u0647\u0627\u0631\u0629@@@1@@@8@@@1",
                "2@@@Prayer@@@\u0646\u0645\u0627\u0632@@@\u0627\u0644\u0635\u0644\u0627\u0629@@@2@@@8@@@9",
                "3@@@Zakat@@@\u0632\u06a9\u0648\u0670\u0629@@@\u0627\u0644\u0632\u0643\u0627\u0629@@@3@@@6@@@17",
                "4@@@Fasting@@@\u0631\u0648\u0632\u06c1@@@\u0627\u0644\u0635\u0648\u0645@@@4@@@6@@@23",
                "5@@@Jihad@@@\u062c\u06c1\u0627\u062f@@@\u0627\u0644\u062c\u0647\u0627\u062f@@@5@@@5@@@29"));
        // Sunan Ibn Majah
        CHAPTERS.put(6, Arrays.asList(
                "1@@@The Sunnah@@@\u0633\u0646\u062a@@@\u0627\u0644\u0633\u0646\u0629@@@1@@@8@@@1",
                "2@@@Purification@@@\u0637\u06c1\u0627\u0631\u062a@@@\u0627\u0644\u0637\u0647\u0627\u0631\u0629@@@2@@@8@@@9",
                "3@@@Prayer@@@\u0646\u0645\u0627\u0632@@@\u0627\u0644\u0635\u0644\u0627\u0629@@@3@@@8@@@17",
                "4@@@The Call to Prayer@@@\u0627\u0630\u0627\u0646@@@\u0627\u0644\u0623\u0630\u0627\u0646@@@4@@@5@@@25",
                "5@@@The Mosques@@@\u0645\u0633\u0627\u062c\u062f@@@\u0627\u0644\u0645\u0633\u0627\u062c\u062f@@@5@@@5@@@30"));
    }

    /**
     * The chapter records of a book. An unknown book gives null, so the caller's addAll throws
     * the NullPointerException it catches.
     */
    public static List<String> getChapterDetails(int bookId) {
        List<String> chapters = CHAPTERS.get(bookId);
        return chapters == null ? null : new ArrayList<>(chapters);
    }
}
