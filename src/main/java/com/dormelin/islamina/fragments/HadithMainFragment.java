/*
 * Shows a two-column grid of five hadith books and, on a tap, opens a chapters fragment with that
 * book's title, id and Urdu title as arguments. The download link first asks for media
 * permissions. Once they are granted, an alert offers online reading or a download, and choosing
 * download opens a dialog that runs a PRDownloader transfer of a zip into the directory returned
 * by Global. After the transfer, an AsyncTask unpacks the zip, stores a boolean flag and hides the
 * download link; the same flag is read at startup. The fields askDialogShown and
 * downloadInProgress keep either dialog from being opened twice.
 */
package com.dormelin.islamina.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;
import com.dormelin.islamina.R;
import com.dormelin.islamina.adapters.HadithBooksAdapter;
import com.dormelin.islamina.interfaces.IItemClickedPosition;
import com.dormelin.islamina.models.HadithBook;
import com.dormelin.islamina.utils.Constants;
import com.dormelin.islamina.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class HadithMainFragment extends Fragment {
    TextView headingView, downloadView, heading4View;
    RecyclerView booksRecycler;
    HadithBooksAdapter booksAdapter;
    List<HadithBook> books;
    /**
     * Handles a tap on a grid cell, where pos is the adapter position and indexes books directly.
     */
    IItemClickedPosition itemClickListener = new IItemClickedPosition() {
        @Override
        public void performAction(int pos) {
            // Skips the navigation when the fragment is detached or the list is empty, so
            // books.get(pos) is never reached without both an activity and at least one book.
            if(getActivity() != null && books.size() > 0) {
                Fragment fragment = new HadithChaptersFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", books.get(pos).getTitle());
                bundle.putInt("bookId", books.get(pos).getBookID());
                bundle.putString("urdu_title", books.get(pos).getUrdu());
                fragment.setArguments(bundle);
                Global.moveFromOneFragmentToAnother(getActivity(), fragment, bundle);
            }
        }
    };

    // download dialog state
    AlertDialog askDownloadDialog = null;
    /**
     * Set to true while the online-or-download alert is open, and cleared by either of its
     * buttons, so a second permission grant cannot stack a second alert.
     */
    boolean askDialogShown = false;
    Dialog downloadDialog = null;
    /**
     * Set to true when the download dialog is built, and cleared by Cancel or when extraction
     * ends, so only one download dialog exists at a time.
     */
    boolean downloadInProgress = false;
    /**
     * PRDownloader request id. It is reset to 0 on cancel or error, so the next Start builds a new
     * request instead of querying the old one.
     */
    int downloadId = 0;

    /**
     * Builds the fixed book list. The positions 0 to 4 carry book IDs 1, 2, 3, 4 and 6, and it is
     * the ID, not the position, that is passed on as bookId.
     */
    private void setDeclaredCollections() {
        books = new ArrayList<>();
        HadithBook h = new HadithBook();
        h.setBookID(1);
        h.setTitle("Sahih Bukhari");
        h.setUrdu("\u0635\u062d\u06cc\u062d \u0628\u062e\u0627\u0631\u06cc \u0634\u0631\u06cc\u0641");
        h.setImage("");
        books.add(h);

        HadithBook h1 = new HadithBook();
        h1.setBookID(2);
        h1.setTitle("Sahih Muslim");
        h1.setUrdu("\u0635\u062d\u06cc\u062d \u0645\u0633\u0644\u0645");
        h1.setImage("");
        books.add(h1);

        HadithBook h2 = new HadithBook();
        h2.setBookID(3);
        h2.setTitle("Jamia Tirmazi");
        h2.setUrdu("\u062c\u0627\u0645\u0639 \u0627\u0644\u062a\u0631\u0645\u0630\u064a");
        h2.setImage("");
        books.add(h2);

        HadithBook h3 = new HadithBook();
        h3.setBookID(4);
        h3.setTitle("Sunan Abu Dawood");
        h3.setUrdu("\u0633\u0646\u0646 \u0623\u0628\u064a \u062f\u0627\u0648\u0674\u062f");
        h3.setImage("");
        books.add(h3);

        HadithBook h5 = new HadithBook();
        h5.setBookID(6);
        h5.setTitle("Sunan Ibn Majah");
        h5.setUrdu("\u0633\u0646\u0646 \u0627\u0628\u0646 \u0645\u0627\u062c\u06c1");
        h5.setImage("");
        books.add(h5);

    }

    /**
     * Must run after setDeclaredCollections, because the adapter is built from books. PRDownloader
     * is initialized here, before any download call can happen.
     */
    private void setReferenceControls(View v) {
        PRDownloader.initialize(getActivity());

        headingView = v.findViewById(R.id.tvHeading);
        downloadView = v.findViewById(R.id.tvDownload);
        heading4View = v.findViewById(R.id.tvHeading4);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result arrives in onRequestPermissionsResult, which opens the choice alert
                // only when the permission is granted.
                requestPermissions(Global.PERMISSIONS_MEDIA, Global.PERMISSION_MD);
            }
        });
        final ImageView shareView = v.findViewById(R.id.ivShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Global.showSharingWindow(shareView, getActivity(), Constants.SHARING_HADITH);
                }
            }
        });

        // The heading and the adapter share this one typeface, so the book cells match the
        // heading.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droid_sans.ttf");
        headingView.setTypeface(typeface);
        // This flag is written only after a successful unpack. When it is set, the download link
        // and its heading stay hidden for the rest of this view's life.
        boolean isFileDownloaded = Global.getStoredBooleanValue(getActivity(), getString(R.string.KEY_HADITH_BOOK_DOWNLOADED));
        if(isFileDownloaded) {
            downloadView.setVisibility(View.GONE);
            heading4View.setVisibility(View.GONE);
        }
        // initialize recycler views
        booksRecycler = v.findViewById(R.id.rvHadithBook);
        // initialize the layout manager
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2); // 2 arg shows the columns size
        // Both the grid and the adapter are built once from the same list.
        booksRecycler.setHasFixedSize(true);
        // set layout manager to recycler view
        booksRecycler.setLayoutManager(linearLayoutManager);
        booksAdapter = new HadithBooksAdapter(getActivity(), books, itemClickListener, typeface);
        booksRecycler.setAdapter(booksAdapter);
    }

    /**
     * Builds and shows the download dialog. It returns early when the fragment is detached or a
     * download dialog already exists.
     */
    private void showCustomDialogDownloader() {
        if (getActivity() == null || downloadInProgress)
            return;

        downloadInProgress = true;
        downloadDialog = new Dialog(getActivity(), R.style.Theme_Dialog_NintyNine);
        // Because the dialog is not cancelable, the back key cannot close it; only the Cancel
        // button or the end of extraction does.
        downloadDialog.setCancelable(false);
        downloadDialog.setContentView(R.layout.custom_dialog_download_hadith_books);

        final ProgressBar progressBar = downloadDialog.findViewById(R.id.progressBar);
        final TextView progressText = downloadDialog.findViewById(R.id.textViewProgress);
        final Button cancelButton = downloadDialog.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the guard, cancels whatever id is current (0 if nothing has started) and
                // closes the dialog.
                downloadInProgress = false;
                PRDownloader.cancel(downloadId);
                if (downloadDialog != null)
                    downloadDialog.cancel();
            }
        });

        final Button startButton = downloadDialog.findViewById(R.id.btnStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String rootDirPath = Global.getRootDirPath(getActivity());

                // An empty root path means there is nowhere to save the zip, so the download is
                // refused.
                if (rootDirPath.isEmpty()) {
                    Toast.makeText(getActivity(), "Device is not support offline mode.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The Start button cycles through states by download status. The first tap starts
                // a download, a tap while RUNNING pauses it, and a tap while PAUSED resumes it.
                if (Status.RUNNING == PRDownloader.getStatus(downloadId)) {
                    PRDownloader.pause(downloadId);
                    return;
                }
                // On a start or resume, the button is disabled and the bar spins until
                // onStartOrResume enables it again and relabels it Pause.
                startButton.setEnabled(false);
                progressBar.setIndeterminate(true);
                progressBar.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
                if (Status.PAUSED == PRDownloader.getStatus(downloadId)) {
                    PRDownloader.resume(downloadId);
                    return;
                }

                // Saves the file as hadith.zip in the root directory. The returned id is kept so
                // later taps can query its status, pause it, resume it or cancel it.
                downloadId = PRDownloader.download(Constants.HADITH_DOWNLOAD_URL, rootDirPath, "hadith.zip").build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {
                                progressBar.setIndeterminate(false);
                                startButton.setEnabled(true);
                                startButton.setText(R.string.pause);
                                cancelButton.setEnabled(true);
                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {
                                startButton.setText("Resume");
                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                startButton.setText("Start");
                                progressBar.setProgress(0);
                                progressText.setText("");
                                // Clearing the id makes the next Start tap go down the
                                // new-download path.
                                downloadId = 0;
                                progressBar.setIndeterminate(false);
                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                // The bytes are multiplied before dividing, in long arithmetic.
                                // For example, 13,000,000 of 26,000,000 bytes gives 1,300,000,000
                                // / 26,000,000 = 50 percent.
                                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                progressBar.setProgress((int) progressPercent);
                                progressText.setText(Global.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                                progressBar.setIndeterminate(false);
                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Both buttons are disabled during extraction, so the user can
                                // neither cancel nor restart while the zip is being unpacked.
                                startButton.setEnabled(false);
                                cancelButton.setEnabled(false);
                                progressText.setText("Please wait few seconds");
                                // extract zip file in background
                                useAsyncTask(rootDirPath);
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                // Puts the dialog back into its initial state so the user can try
                                // a fresh download.
                                startButton.setText("Start");
                                Toast.makeText(getActivity(), "Some error found", Toast.LENGTH_SHORT).show();
                                progressText.setText("");
                                progressBar.setProgress(0);
                                downloadId = 0;
                                progressBar.setIndeterminate(false);
                                startButton.setEnabled(true);
                            }
                        });
            }

            // Unpacks the zip in doInBackground, off the main thread. onPostExecute runs on the
            // main thread and updates the views.
            private void useAsyncTask(final String rootDirPath) {
                AsyncTask<Boolean, Boolean, Boolean> asyncTask = new AsyncTask<Boolean, Boolean, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Boolean... booleans) {
                        return Global.unpackZip(rootDirPath + "/", "hadith.zip");
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        // On success, the guard is cleared, the dialog closes, the downloaded flag
                        // is stored and the download link is hidden. Each step first checks that
                        // the fragment is still attached and the dialog still exists.
                        if (getActivity() != null && result) {
                            if (downloadDialog == null) {
                                return;
                            }
                            downloadInProgress = false;
                            downloadDialog.dismiss();
                            if (getActivity() != null) {
                                Global.storeBooleanValue(getActivity(), getActivity().getString(R.string.KEY_HADITH_BOOK_DOWNLOADED), true);
                                downloadView.setVisibility(View.GONE);
                                heading4View.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "Books Downloaded Completely.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (getActivity() == null) {
                                return;
                            } else if (downloadDialog == null) {
                                return;
                            }
                            // On failure, the flag is not stored, so the download link stays
                            // visible and the user can try again.
                            downloadInProgress = false;
                            downloadDialog.dismiss();
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Failed to extract books.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                };
                asyncTask.execute();
            }
        });
        if (downloadDialog != null) {
            downloadDialog.show();
        }
    }

    /**
     * Builds the choice alert. The negative button means download and the positive button means
     * online reading, and both reset askDialogShown.
     */
    private void showDialogAskForDownloadBooks() {
        if (getActivity() == null || askDialogShown)
            return;
        askDialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("You have Two Options of Reading (1) Online   (2) Download")
                .setCancelable(false)
                .setNegativeButton("2. Download (26MB)    ", new DialogInterface.OnClickListener() {
                    // Closes the alert and clears its guard before opening the downloader, so both
                    // flags reflect which dialog is current.
                    public void onClick(DialogInterface dialog, int id) {
                        // hide dialog
                        dialog.cancel();
                        askDialogShown = false;

                        // now show downloader here
                        showCustomDialogDownloader();
                    }
                })
                .setPositiveButton("1. Yes, Online Reading", new DialogInterface.OnClickListener() {
                    // Choosing online reading only closes the alert; the grid already works
                    // without a download.
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                        askDialogShown = false; // reset it
                    }
                });
        askDownloadDialog = builder.create();
        if (askDownloadDialog != null) {
            askDownloadDialog.show();

            // The alert's buttons exist only after show(), which is why the text colors are set
            // afterwards.
            Button nb = askDownloadDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button pb = askDownloadDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (nb != null)
                nb.setTextColor(Color.GRAY); // show gray button
            if (pb != null)
                pb.setTextColor(Color.GRAY); // show gray button
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_hadith_main_screen, container, false);
        // The list must exist before setReferenceControls builds the adapter from it.
        setDeclaredCollections();
        setReferenceControls(v);
        return v;
    }

    @Override
    public void onDestroy() {
        // Closes any open dialog so that it does not outlive the fragment.
        if (askDownloadDialog != null)
            askDownloadDialog.cancel();
        if (downloadDialog != null)
            downloadDialog.cancel();
        super.onDestroy();
    }

    // handle permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked. An empty result array, as when the request is
        // interrupted, falls through to the error toast.
        if (requestCode == Global.PERMISSION_MD
                && grantResults.length > 0 // if granted results is not empty
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // if permission is granted
            showDialogAskForDownloadBooks();
        }
        // if permission is not granted then show error
        else {
            Toast.makeText(getActivity(), "Please accept the Media permission to download Hadith Books", Toast.LENGTH_LONG).show();
        }
    }
}
