/*
 * Handles taps on the Mine tab's menu rows; MineFragment builds one listener per row, passing the
 * row's index as the action. Actions 0 and 1 open the download and parse-history screens. Action 2
 * asks for confirmation and gives the positive button to DialogClickListener. Actions 3, 6 and 7
 * show text dialogs with a DialogShowListener, 4 opens configured feedback in WebViewActivity, 5
 * copies and shares the configured share text, and any other value runs the update check. Config
 * values are read from ConfigManager.config at tap time, so they reflect the last load.
 */
package app.video;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galtenix.parser.view.DownloadManagerActivity;
import com.galtenix.parser.view.MainActivity;
import com.galtenix.parser.view.ParseHistoryActivity;
import com.galtenix.parser.view.WebViewActivity;

/**
 * Holds only its two final fields, so one instance handles repeated taps the same way.
 */
public final class MineItemClickListener implements View.OnClickListener {
    public final int action;
    public final MineFragment owner;

    public MineItemClickListener(MineFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AppConfig.Feedback feedback = null;
        switch (action) {
            // requireContext needs the fragment to be attached to a context.
            case 0: {
                int init = MineFragment.classInit;
                Context context = this.owner.requireContext();
                context.startActivity(new Intent(context, DownloadManagerActivity.class));
                return;
            }
            case 1: {
                int init = MineFragment.classInit;
                Context context = this.owner.requireContext();
                context.startActivity(new Intent(context, ParseHistoryActivity.class));
                return;
            }
            // The work itself runs only in DialogClickListener kind 2 on the positive button, and
            // the negative button gets no listener.
            case 2: {
                int init = MineFragment.classInit;
                MineFragment mineFragment = this.owner;
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(mineFragment.requireContext())
                        .setTitle(StringDecoder.decode("", ""));
                alertDialogBuilder.params.message = StringDecoder.decode("", "");

                alertDialogBuilder.setPositiveButton(StringDecoder.decode("", ""), new DialogClickListener(2, mineFragment));
                alertDialogBuilder.setNegativeButton(StringDecoder.decode("", ""), null);
                alertDialogBuilder.show();
                return;
            }
            // Falls back to a fixed text when the config has no about content or that content is
            // blank.
            case 3: {
                int init = MineFragment.classInit;
                MineFragment mineFragment = this.owner;
                String info = mineFragment.getInfoText();

                if (info == null || info.trim().isEmpty()) {
                    info = StringDecoder.decode("", "");
                }

                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(mineFragment.requireContext())
                        .setTitle(StringDecoder.decode("", ""));

                StringBuilder sb = new StringBuilder();
                // The text is wrapped by appendDecoded and buildDecoded before it becomes the
                // message; cases 3 and 7 build it the same way and differ only in the
                // DialogShowListener kind.
                RegexUtils.appendDecoded("", "", sb, info);
                String message = ParserUtils.buildDecoded("", "", sb);
                alertDialogBuilder.params.message = message;

                alertDialogBuilder.setPositiveButton(StringDecoder.decode("", ""), null);

                // The dialog is created rather than shown by the builder, so the show listener is
                // attached before it appears.
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.setOnShowListener(new DialogShowListener(mineFragment, dialog, 1));
                dialog.show();
                return;
            }
            case 4: {
                MineFragment mineFragment = this.owner;
                int init = MineFragment.classInit;

                try {
                    // prepare and refresh run only while the fragment still has an activity.
                    if (mineFragment.getActivity() != null) {
                        UiUtils.prepare(mineFragment.getActivity());
                        UiUtils.refresh(mineFragment.getActivity());
                    }
                    // UiUtils.blocked is read after the refresh; when it is set, the tap does
                    // nothing.
                    if (!UiUtils.blocked) {
                        AppConfig appConfig = ConfigManager.config;
                        if (appConfig != null) {
                            feedback = appConfig.getFeedback();
                        }
                        // Nothing happens when the config is missing, has no feedback section, or
                        // the section is not open.
                        if (feedback != null && feedback.isOpen()) {
                            String url = feedback.getUrl();
                            // An open section with an empty URL shows a toast instead of opening a
                            // page.
                            if (TextUtils.isEmpty(url)) {
                                UiUtils.showToast(mineFragment.requireContext(), StringDecoder.decode("", ""));
                            } else {
                                String title = feedback.getTitle();
                                // An empty title falls back to a fixed string.
                                if (TextUtils.isEmpty(title)) {
                                    title = StringDecoder.decode("", "");
                                }
                                Context context = mineFragment.requireContext();
                                String titleKey = WebViewActivity.EXTRA_TITLE;
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
                                intent.putExtra(WebViewActivity.EXTRA_URL, url);
                                context.startActivity(intent);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception on this path ends in a toast instead of reaching the click
                    // dispatcher.
                    UiUtils.showToast(mineFragment.requireContext(), StringDecoder.decode("", ""));
                }
                return;
            }
            case 5: {
                MineFragment mineFragment = this.owner;
                int init = MineFragment.classInit;
                String shareText;
                try {
                    // A missing config, a null text or an exception while reading it all become
                    // the empty string, which the check below reports with a toast.
                    AppConfig appConfig = ConfigManager.config;
                    String configured = appConfig != null ? appConfig.getShareText() : null;
                    shareText = configured != null ? configured : "";
                } catch (Exception ignored) {
                    shareText = "";
                }

                if (TextUtils.isEmpty(shareText)) {
                    UiUtils.showToast(mineFragment.requireContext(), StringDecoder.decode("", ""));
                    return;
                }

                // The clipboard copy and the share sheet are separate tries, so a clipboard
                // failure still lets the chooser open.
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) mineFragment.requireContext().getSystemService(StringDecoder.decode("", ""));
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode("", ""), shareText));
                    }
                    UiUtils.showToast(mineFragment.requireContext(), StringDecoder.decode("", ""));
                } catch (Exception ignored) {}

                try {
                    Intent intent = new Intent(StringDecoder.decode("", ""));
                    intent.setType(StringDecoder.decode("", ""));
                    intent.putExtra(StringDecoder.decode("", ""), shareText);
                    // The chooser is started from the fragment, and a failure to start it shows a
                    // toast.
                    mineFragment.startActivity(Intent.createChooser(intent, StringDecoder.decode("", "")));
                } catch (Exception ex) {
                    UiUtils.showToast(mineFragment.requireContext(), StringDecoder.decode("", ""));
                }
                return;
            }
            // Unlike 3 and 7, the message is a fixed string rather than the config text, and the
            // show listener gets kind 2.
            case 6: {
                int init = MineFragment.classInit;
                MineFragment mineFragment = this.owner;
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(mineFragment.requireContext())
                        .setTitle(StringDecoder.decode("", ""));
                alertDialogBuilder.params.message = StringDecoder.decode("", "");

                alertDialogBuilder.setPositiveButton(StringDecoder.decode("", ""), null);

                AlertDialog dialog = alertDialogBuilder.create();
                // The show listener is attached before show, so it sees the dialog's first
                // appearance.
                dialog.setOnShowListener(new DialogShowListener(mineFragment, dialog, 2));
                dialog.show();
                return;
            }
            case 7: {
                int init = MineFragment.classInit;
                MineFragment mineFragment = this.owner;
                // Same text handling as case 3, with a blank or missing config text replaced by a
                // fixed string.
                String info = mineFragment.getInfoText();

                if (info == null || info.trim().isEmpty()) {
                    info = StringDecoder.decode("", "");
                }

                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(mineFragment.requireContext())
                        .setTitle(StringDecoder.decode("", ""));

                StringBuilder sb = new StringBuilder();
                RegexUtils.appendDecoded("", "", sb, info);
                String message = ParserUtils.buildDecoded("", "", sb);
                alertDialogBuilder.params.message = message;

                alertDialogBuilder.setPositiveButton(StringDecoder.decode("", ""), null);

                AlertDialog dialog = alertDialogBuilder.create();
                // Same dialog as case 3 except that the show listener gets kind 0.
                dialog.setOnShowListener(new DialogShowListener(mineFragment, dialog, 0));
                dialog.show();
                return;
            }
            // The last row, and any index beyond the handled ones, start the update check.
            default: {
                MineFragment mineFragment = this.owner;
                int init = MineFragment.classInit;
                // The check needs MainActivity, because it passes that activity to MultiHandler
                // kind 28 as the callback for ConfigManager.load; from any other host only a toast
                // is shown.
                if (mineFragment.getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) mineFragment.getActivity();
                    UiUtils.prepare(mainActivity);
                    UiUtils.refresh(mainActivity);

                    UiUtils.showToast(mainActivity, StringDecoder.decode("", ""));

                    // The config is loaded again, and the handler receives the result on the main
                    // activity.
                    ConfigManager.load(mainActivity, new MultiHandler(28, mainActivity));
                } else {
                    UiUtils.showToast(mineFragment.requireContext(), StringDecoder.decode("", ""));
                }
                return;
            }
        }
    }
}
