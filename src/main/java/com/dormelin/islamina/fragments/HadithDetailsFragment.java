/*
 * Shows one hadith of a chapter in Arabic, English and Urdu, lets the reader step through a
 * numbered range of hadith, and shares the shown text by a messaging app package, SMS, email or a
 * tweet URL. onCreate reads the book, chapter, hadith number and range from the arguments.
 * onCreateView then creates the list and the optional local database helper, binds views and click
 * handlers, and loads the first hadith. A load uses the local database when dbDownloader exists
 * and its check passes, and a web request otherwise; both paths fill hadithDetailsList, show its
 * first entry and refresh the heading and prev/next labels through managePrevNextText. The share
 * handlers read the text views at click time, so they send whatever hadith is on screen.
 */
package com.dormelin.islamina.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dormelin.islamina.R;
import com.dormelin.islamina.activities.MainActivity;
import com.dormelin.islamina.interfaces.IResponseJArray;
import com.dormelin.islamina.models.HadithDetails;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.DataBaseHadithDownloader;
import com.dormelin.islamina.utils.Global;
import com.dormelin.islamina.webservices.PostRequestJArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * State lives in plain fields: the range fields are read from the arguments once, while
 * hadithNumber, the text views and the heading strings change with each navigation.
 */
@SuppressWarnings("deprecation")
public class HadithDetailsFragment extends Fragment {
    /**
     * Number of hadith in the chapter; it is read only in onCreate, to derive endNumber.
     */
    int hadithCount = 0;
    int chapterId = 0;
    int bookId = 0;
    /**
     * Current hadith number. The prev/next handlers change it before loading, and every request
     * and heading is built from it.
     */
    int hadithNumber = 0;
    /**
     * First hadith number of the chapter and the lower bound for the previous button; without a
     * "start" argument it stays 0.
     */
    int startNumber = 0;
    /**
     * Last hadith number, inclusive: onCreate sets it to startNumber + hadithCount - 1, so start
     * 11 with 5 hadith gives 15.
     */
    int endNumber = 0;
    /**
     * Root directory path from Global. An empty value keeps the local database helper from being
     * created, and the database check receives this path plus a trailing slash.
     */
    String rootDirPath = "";

    String bookName = "";
    /**
     * Both are copied from hadithNumber in managePrevNextText; the labels show them minus or plus
     * one.
     */
    int prevNumber = 0;
    int nextNumber = 0;

    /**
     * Created in setReferenceControls, shown when a web request starts, and cancelled by either
     * web callback.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the rows of the last load, and only element 0 is displayed. Both load paths append to
     * it, so it is cleared before each reload.
     */
    List<HadithDetails> hadithDetailsList;
    ImageView previousImage, nextImage;
    /**
     * Local hadith database helper; while it is null, every load goes to the web.
     */
    DataBaseHadithDownloader dbDownloader;

    ScrollView scrollView;
    TextView arabicText, englishText, urduText, pageText, chapterNameText, bookNameText, bookScreenText, prevText, nextText, headingView;
    /**
     * Share suffix and email subject, both derived from the heading text.
     */
    String shareHeading, heading;

    /**
     * Rebuilds the share strings from the heading and sets the neighbour labels, which are blank
     * at either end of the range. With start 11, end 15 and hadithNumber 11, the previous label is
     * empty and the next shows 12; at 15, the previous shows 14 and the next is empty. It must run
     * after the heading text is updated, because both share strings are read from it.
     */
    private void managePrevNextText(){
        shareHeading = "\n(" + headingView.getText().toString() + ")";
        heading = headingView.getText().toString() + " - ISLAMUNA";
        prevNumber = nextNumber = hadithNumber;

        if (prevNumber <= startNumber)
            prevText.setText("");
        else
            prevText.setText("" + (prevNumber - 1));

        if (nextNumber >= endNumber)
            nextText.setText("");
        else
            nextText.setText("" + (nextNumber + 1));
    }

    /**
     * Reads the current hadith from the local database. When at least one row comes back, it shows
     * the first row in all three languages, rewrites the heading, refreshes the labels and scrolls
     * to the top. A null or empty result leaves the views as they were. Rows are appended, so
     * callers clear hadithDetailsList first when it may hold an older row.
     */
    private void offlineLoadHadithDetails() {
        if (dbDownloader.getHadithDetails(bookId, chapterId, hadithNumber) != null) {
            hadithDetailsList.addAll(dbDownloader.getHadithDetails(bookId, chapterId, hadithNumber));
            if (hadithDetailsList != null && hadithDetailsList.size() > 0) {
                arabicText.setText(hadithDetailsList.get(0).Arabic);
                englishText.setText(hadithDetailsList.get(0).English);
                urduText.setText(hadithDetailsList.get(0).Urdu);
                // The heading is set before managePrevNextText because that method builds the
                // share strings from it.
                headingView.setText(bookName + ": Hadith No. " + hadithNumber);

                managePrevNextText();

                // The scroll is posted to the view's queue so it runs after the text change rather
                // than inside it, and the reader starts at the top of the new hadith.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        }

    }

    /**
     * dbDownloader stays null when the root dir path is empty or the constructor throws
     * SQLiteException. Every later load then falls back to the web instead of calling checkdatabase.
     */
    private void setDeclaredCollections() {
        // A new list is made each time the view is created, so a recreated view starts empty.
        hadithDetailsList = new ArrayList<>();
        rootDirPath = Global.getRootDirPath(getActivity());
        if (!rootDirPath.isEmpty()) {
            try {
                dbDownloader = new DataBaseHadithDownloader(getActivity());
            } catch (SQLiteException e) {
            }
        }

    }

    /**
     * Binds views, fonts, initial texts and every click handler. It relies on onCreate having
     * already read the arguments, since the heading and page range are built from bookName,
     * hadithNumber, startNumber and endNumber.
     */
    private void setReferenceControls(View fragmentView) {
        // Writes the shared static MainActivity.TAG from a string resource each time this view is
        // built.
        MainActivity.TAG = getString(R.string.KEY_BACK_ALLOW);
        progressDialog = Global.getProgessDialog(getActivity(), getString(R.string.loading));

        headingView = (TextView) fragmentView.findViewById(R.id.tvHeading);
        arabicText = (TextView) fragmentView.findViewById(R.id.tvArabic);
        englishText = (TextView) fragmentView.findViewById(R.id.tvEnglish);
        urduText = (TextView) fragmentView.findViewById(R.id.tvUrdu);
        pageText = (TextView) fragmentView.findViewById(R.id.tvPage);
        chapterNameText = (TextView) fragmentView.findViewById(R.id.tvChapterName);
        bookNameText = (TextView) fragmentView.findViewById(R.id.tvBookName);
        bookScreenText = (TextView) fragmentView.findViewById(R.id.tvBookScreen);
        prevText = (TextView) fragmentView.findViewById(R.id.tvPrev);
        nextText = (TextView) fragmentView.findViewById(R.id.tvNext);

        scrollView = (ScrollView) fragmentView.findViewById(R.id.sv);


        Typeface englishFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        Typeface englishBoldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans_bold.ttf");

        Typeface.createFromAsset(getActivity().getAssets(), "fonts/d2.otf");

        englishText.setTypeface(englishFont);
        headingView.setTypeface(englishBoldFont);

        // Initial heading, shown before any load finishes; both load paths rewrite it in the same
        // format.
        headingView.setText(bookName + ": Hadith No. " + hadithNumber);
        // The page label shows the inclusive range, for example "11 - 15".
        pageText.setText(startNumber + " - " + endNumber);


        previousImage = (ImageView) fragmentView.findViewById(R.id.ivPrevious);
        previousImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down only while above startNumber. hadithNumber moves first, so the
                // request uses the new number, and the heading and labels catch up only when a
                // load shows a row. For example, at 12 with start 11 it loads 11; at 11 it shows
                // the toast.
                if (startNumber < hadithNumber) {
                    hadithNumber--;
                    // Same source choice as in onCreateView: the web when there is no helper or
                    // the database check fails.
                    if (dbDownloader == null || !dbDownloader.checkdatabase(rootDirPath + "/")) {
                        webCallGetHadithDetails();//offline not found so we will get from web
                    } else {
                        // The list is cleared before the offline read appends to it; otherwise
                        // element 0 would still be the previous hadith.
                        if (hadithDetailsList.size() > 0)
                            hadithDetailsList.clear();
                        offlineLoadHadithDetails();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Previous Hadith available for this chapter", Toast.LENGTH_SHORT).show();
                }

            }
        });


        nextImage = (ImageView) fragmentView.findViewById(R.id.ivNext);
        nextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the previous handler, bounded by endNumber inclusive: at 14 with end
                // 15 it loads 15, and at 15 it shows the toast. With hadithCount 0, endNumber is
                // startNumber - 1, so from startNumber this branch is not taken.
                if (hadithNumber < endNumber) {
                    hadithNumber++;

                    if (dbDownloader == null || !dbDownloader.checkdatabase(rootDirPath + "/")) {
                        webCallGetHadithDetails();//offline not found so we will get from web
                    } else {
                        if (hadithDetailsList.size() > 0)
                            hadithDetailsList.clear();
                        offlineLoadHadithDetails();
                    }
                } else {
                    Toast.makeText(getActivity(), "No Next Hadith available for this chapter", Toast.LENGTH_SHORT).show();
                }


            }
        });


        // Kept in step with the heading: managePrevNextText renews both after prev/next.
        shareHeading = "\n(" + headingView.getText().toString() + ")";
        heading = headingView.getText().toString() + " - ISLAMUNA";

        ImageView whatsAppImage = (ImageView) fragmentView.findViewById(R.id.ivWhatAppArabic);
        whatsAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getPackageManager();

                try {

                    Intent WhatsappIntent = new Intent(Intent.ACTION_SEND);
                    WhatsappIntent.setType("text/plain");
                    // The message is the Arabic text plus the bracketed heading, passed through
                    // Global.ShareIslamunaInAll. setPackage limits the send intent to one app
                    // package before it is wrapped in a chooser.
                    String message = arabicText.getText().toString() + shareHeading;
                    message = Global.ShareIslamunaInAll(message);
                    WhatsappIntent.setPackage("com.whatsapp");
                    WhatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(WhatsappIntent, "Share with"));

                } catch (Exception e) {
                    // Shown for any exception thrown while building or starting this share.
                    Toast.makeText(getActivity(), "Unable to find Whatsapp App", Toast.LENGTH_SHORT).show();
                }

            }
        });

        ImageView smsImage = (ImageView) fragmentView.findViewById(R.id.ivSmsArabic);
        smsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The SMS compose screen is requested through ACTION_VIEW with the mms-sms
                    // type, and the text is carried in the "sms_body" extra.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    String message = Global.ShareIslamunaInAll(arabicText.getText().toString() + shareHeading);
                    sendIntent.putExtra("sms_body", message);
                    startActivity(sendIntent);
                } catch (Exception e) {


                }

            }
        });

        ImageView emailImage = (ImageView) fragmentView.findViewById(R.id.ivEmailArabic);
        emailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                    // that scheme. The subject is heading, and the body is the Arabic text plus
                    // shareHeading.
                    Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    Email.putExtra(Intent.EXTRA_SUBJECT, heading);
                    String message = arabicText.getText().toString() + shareHeading;
                    message = Global.ShareIslamunaInAll(message);
                    Email.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(Email, "Send email..."));

                } catch (Exception e) {


                }

            }
        });


        ImageView twitterImage = (ImageView) fragmentView.findViewById(R.id.ivTwitterArabic);
        twitterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The shared text, heading and store link are encoded together as the text
                    // parameter of the URL.
                    String url = "http://www.twitter.com/intent/tweet?text=" + Uri.encode(arabicText.getText().toString() + heading + "  " + Constants.GOOGLEPLAYSTORE_LINK);
                    // ACTION_VIEW on the URL lets a browser or any app that handles it open the
                    // compose page. This path uses heading rather than shareHeading and does not
                    // pass the text through ShareIslamunaInAll.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                } catch (Exception e) {

                }
            }
        });

        // EngHadith..................................................................

        ImageView whatsAppEngImage = (ImageView) fragmentView.findViewById(R.id.ivWhatAppEng);
        whatsAppEngImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getPackageManager();

                try {

                    Intent WhatsappIntent = new Intent(Intent.ACTION_SEND);
                    WhatsappIntent.setType("text/plain");
                    // Same flow as the Arabic message share, but with the English text.
                    String message = englishText.getText().toString() + shareHeading;
                    message = Global.ShareIslamunaInAll(message);
                    WhatsappIntent.setPackage("com.whatsapp");
                    WhatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(WhatsappIntent, "Share with"));


                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Unable to find Whatsapp App", Toast.LENGTH_SHORT).show();


                }

            }
        });

        ImageView smsEngImage = (ImageView) fragmentView.findViewById(R.id.ivSmsEng);
        smsEngImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    // Same SMS flow as the Arabic one, with the English text.
                    String message = Global.ShareIslamunaInAll(englishText.getText().toString() + shareHeading);
                    sendIntent.putExtra("sms_body", message);
                    startActivity(sendIntent);
                } catch (Exception e) {


                }

            }
        });

        ImageView emailEngImage = (ImageView) fragmentView.findViewById(R.id.ivEmailEng);
        emailEngImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    Email.putExtra(Intent.EXTRA_SUBJECT, heading);
                    // Same email flow as the Arabic one: subject heading, body the English text
                    // plus shareHeading.
                    String message = englishText.getText().toString() + shareHeading;
                    message = Global.ShareIslamunaInAll(message);
                    Email.putExtra(Intent.EXTRA_TEXT, message);

                    startActivity(Intent.createChooser(Email, "Send email..."));

                } catch (Exception e) {


                }

            }
        });


        ImageView twitterEngImage = (ImageView) fragmentView.findViewById(R.id.ivTwitterEng);
        twitterEngImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Same URL shape as the Arabic tweet, with the English text, heading and store
                    // link encoded together.
                    String url = "http://www.twitter.com/intent/tweet?text=" + Uri.encode(englishText.getText().toString() + heading + "  " + Constants.GOOGLEPLAYSTORE_LINK);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);


                } catch (Exception e) {


                }
            }
        });

        // Urdu Hadith..................................................................

        ImageView whatsAppUrduImage = (ImageView) fragmentView.findViewById(R.id.ivWhatAppUrdu);
        whatsAppUrduImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getPackageManager();

                try {

                    Intent WhatsappIntent = new Intent(Intent.ACTION_SEND);
                    WhatsappIntent.setType("text/plain");
                    // Same flow as the Arabic message share, but with the Urdu text.
                    String message = urduText.getText().toString() + shareHeading;
                    message = Global.ShareIslamunaInAll(message);
                    WhatsappIntent.setPackage("com.whatsapp");
                    WhatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(WhatsappIntent, "Share with"));


                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Unable to find Whatsapp App", Toast.LENGTH_SHORT).show();


                }

            }
        });

        ImageView smsUrduImage = (ImageView) fragmentView.findViewById(R.id.ivSmsUrdu);
        smsUrduImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    // Same SMS flow as the Arabic one, with the Urdu text.
                    String message = Global.ShareIslamunaInAll(urduText.getText().toString() + shareHeading);
                    sendIntent.putExtra("sms_body", message);
                    startActivity(sendIntent);
                } catch (Exception e) {

                }

            }
        });

        ImageView emailUrduImage = (ImageView) fragmentView.findViewById(R.id.ivEmailUrdu);
        emailUrduImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    Email.putExtra(Intent.EXTRA_SUBJECT, heading);
                    // Same email flow as the Arabic one, with the Urdu text as the body.
                    String message = urduText.getText().toString() + shareHeading;
                    message = Global.ShareIslamunaInAll(message);
                    Email.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(Email, "Send email..."));

                } catch (Exception e) {


                }

            }
        });

        ImageView twitterUrduImage = (ImageView) fragmentView.findViewById(R.id.ivTwitterUrdu);
        twitterUrduImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same URL shape as the Arabic tweet, with the Urdu text encoded in.
                    String url = "http://www.twitter.com/intent/tweet?text=" + Uri.encode(urduText.getText().toString() + heading + "  " + Constants.GOOGLEPLAYSTORE_LINK);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                } catch (Exception e) {


                }
            }
        });

        // The chapter label goes back one screen through the activity's back handling.
        chapterNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        // The book label clears the fragments through Global and opens the chapter list for this
        // book, passing bookName as the title, bookId, and back set to true.
        bookNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    MainActivity.TAG = "Hadith Chapter";// assign chapter tag
                    Global.clearAllFragments(getActivity());
                    HadithChaptersFragment hadithChaptersFrag = new HadithChaptersFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", bookName);
                    bundle.putInt("bookId", bookId);
                    bundle.putBoolean("back",true);
                    Global.moveFromOneFragmentToAnother(getActivity(), hadithChaptersFrag, bundle);
                }
            }
        });

        // The books label clears the fragments and opens the main hadith screen with an empty
        // bundle.
        bookScreenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    MainActivity.TAG = "Hadith Books";// assign books tag
                    Global.clearAllFragments(getActivity());
                    HadithMainFragment dailyAmalFrag = new HadithMainFragment();
                    Bundle bundle = new Bundle();
                    Global.moveFromOneFragmentToAnother(getActivity(), dailyAmalFrag, bundle);
                }

            }
        });

    }

    /**
     * Requests the current hadith from the web service and shows the progress dialog, which the
     * callbacks cancel. Both callbacks check that the activity is still attached and not finishing
     * before touching the dialog or views, because the response can arrive after the user has
     * left.
     */
    private void webCallGetHadithDetails() {
        IResponseJArray IJSONArrCallBack = new IResponseJArray() {
            @Override
            public void errorResponse(int responseCode, String responseMessage) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                        Toast.makeText(getActivity(), responseMessage, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void jsonResponse(JSONArray array) {
                // Cleared before adding, since the same list also holds offline results.
                if (hadithDetailsList.size() > 0)
                    hadithDetailsList.clear();

                Gson gson = new Gson();
                try {
                    // Gson maps the JSON array onto HadithDetails objects; only the first one is
                    // displayed below.
                    HadithDetails[] arrResult = gson.fromJson(array.toString(), HadithDetails[].class);
                    if (arrResult != null) {
                        hadithDetailsList.addAll(Arrays.asList(arrResult));
                    }

                    // The list is filled even when the activity is gone, but the views are updated
                    // only while it is still active.
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.cancel();
                        if (hadithDetailsList != null && hadithDetailsList.size() > 0) {
                            arabicText.setText(hadithDetailsList.get(0).Arabic);
                            englishText.setText(hadithDetailsList.get(0).English);
                            urduText.setText(hadithDetailsList.get(0).Urdu);
                            headingView.setText(bookName + ": Hadith No. " + hadithNumber);

                            managePrevNextText();

                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                }
                            });

                        }

                    }


                } catch (Exception ex) {
                    // A parse or display exception only closes the dialog, and the previous hadith
                    // stays on screen.
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null)
                        progressDialog.cancel();
                }

            }
        };
        // The query is built from the ids and the current hadithNumber. For example, bookId 2,
        // chapter 7 and hadith 11 give GET_HADITH_DETAILS followed by "2&ChapterID=7&HAdithNo=11".
        // The body sent is an empty JSON array.
        String urlLastPart = Constants.GET_HADITH_DETAILS + bookId + "&ChapterID=" + chapterId + "&HAdithNo=" + hadithNumber;
        PostRequestJArray webReqPostCall = new PostRequestJArray(getActivity(), IJSONArrCallBack, urlLastPart, "[]");
        webReqPostCall.postDataWithoutParameters(false);

        // The dialog is shown once the request is started, and the isShowing check stops a second
        // show when loads overlap.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Reads the arguments. Each key is optional, and a missing one keeps the field's default of 0
     * or an empty string. endNumber is derived only when arguments exist, after startNumber and
     * hadithCount have been read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey("hadith_count")) {
                hadithCount = getArguments().getInt("hadith_count");
            }
            if (getArguments().containsKey("bookId")) {
                bookId = getArguments().getInt("bookId");
            }

            if (getArguments().containsKey("chapterId")) {
                chapterId = getArguments().getInt("chapterId");
            }

            if (getArguments().containsKey("title")) {
                getArguments().getString("title");
            }

            if (getArguments().containsKey("hadithNumber")) {
                hadithNumber = getArguments().getInt("hadithNumber");
            }

            if (getArguments().containsKey("start")) {
                startNumber = getArguments().getInt("start");
            }

            if (getArguments().containsKey("bookName")) {
                bookName = getArguments().getString("bookName");
            }
            // Inclusive end: start 1 with 7 hadith gives 7, and start 5 with 0 hadith gives 4.
            endNumber = startNumber + hadithCount - 1;

        }
    }

    /**
     * Order matters here. The list and database helper must exist before setReferenceControls
     * wires handlers that use them, and the first load runs only after the views are bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_hadith_details, container, false);
        setDeclaredCollections();
        setReferenceControls(rootView);

        try {
            // A SQLiteException from the check or the offline read is caught here, which leaves
            // only the initial heading and page range on screen.
            if (dbDownloader == null || !dbDownloader.checkdatabase(rootDirPath + "/")) {
                webCallGetHadithDetails();//offline not found so we will get from web
            } else {
                offlineLoadHadithDetails();
            }
        } catch (SQLiteException e) {
        }

        return rootView;
    }


}
