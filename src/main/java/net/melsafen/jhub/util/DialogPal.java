/*
 * Shows themed dialogs with no title bar and a transparent window background: one-button alerts,
 * multi-line and HTML alerts, a two-button question, and a single progress dialog that later calls
 * can update, cancel or dismiss. Every public entry point posts its work to a Handler on the
 * context's main looper, so callers on any thread return at once and the dialog is built
 * afterwards on the UI thread. All state is static and shared: the last context passed in, the
 * current question dialog, the current progress dialog and its texts. startProgress must run
 * before the update, cancel and dismiss calls have a dialog to act on. The context-free calls also
 * need some earlier call to have supplied a context.
 */
package net.melsafen.jhub.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.melsafen.jhub.inappsdk.R;
import net.melsafen.util.SystemUtils;

public class DialogPal {

    // universal settings,

    public static final int PROGRESS_INDETERMINATE = -1;

    /**
     * Every dialog wraps the caller's context in this theme when it is created, so a change here
     * affects only dialogs created afterwards.
     */
    protected static int themeId = R.style.dialogpal_theme;

    /**
     * Progress title shared between startProgress and progress(). Only a non-null argument
     * replaces it, and progress(int) reuses it.
     */
    private static String title;

    /**
     * Set on every call that builds a Handler. progress(int), progress(int, String),
     * cancelProgress and dismissProgress take their looper from it, so a context-taking method
     * must have run first, or getMainLooper is called on null.
     */
    private static Context uiContext;
    /**
     * Secondary progress text. It is kept across calls and replaced only by a non-null argument.
     */
    private static String message2;
    private static String message;
    /**
     * The one progress dialog. startProgress replaces it after dismissing the old one. The cancel
     * button, cancelProgress and dismissProgress set it back to null.
     */
    private static Dialog progressDialog = null;
    private static int layoutAlertId = R.layout.dialogpal_alert;
    private static int layoutMultiLineAlertId = R.layout.dialogpal_multi_line_alert;
    private static int layoutAskId = R.layout.dialogpal_ask;
    private static int layoutHorizontalProgressId = -1;
    private static int layoutCircularProgressId = R.layout.dialogpal_progress_circular;

    /**
     * Uses the layout's default button text and a non-cancelable dialog, with no callback.
     */
    public static void alert(final Context context, final String title, final String message) {
        alert(context, title, message, null);
    }

    public static void alert(final Context context, final String title, final String message,
            final DialogInterface.OnDismissListener dismissListener) {
        alert(context, title, message, null, null, dismissListener);
    }

    /**
     * A null btnStr keeps the button text from the layout, and a null cancelAble makes the dialog
     * non-cancelable. The dismiss callback is not registered on the dialog. Only the button
     * invokes it, so a back-press dismissal allowed by cancelAble=true never reaches it.
     */
    public static void alert(final Context context, final String title, final String message,
            final String btnStr, final Boolean cancelAble,
            final DialogInterface.OnDismissListener dismissListener) {
        Handler handler = createOrGetHandlerFromContext(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Dialog dlg = new Dialog(new ContextThemeWrapper(context, themeId));
                // requestFeature has to run before any content is attached, so it comes before
                // show() and setContentView.
                dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // Color 0 is fully transparent, so only the layout's own background is visible.
                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                // show() runs before setContentView. If showing throws, the exception is printed
                // and the runnable returns without filling in the views or wiring the button.
                try {
                    dlg.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                dlg.setContentView(layoutAlertId);
                if (cancelAble != null) {
                    dlg.setCancelable(cancelAble);
                } else {
                    // default
                    dlg.setCancelable(false);
                }
                TextView tv = (TextView) dlg.findViewById(R.id.dialogpal_title);
                tv.setText(title);
                TextView tv1 = (TextView) dlg.findViewById(R.id.dialogpal_message);
                tv1.setText(message);
                Button btn = (Button) dlg.findViewById(android.R.id.button1);
                if (btnStr != null) {
                    btn.setText(btnStr);
                }
                // The callback receives the dialog itself as its DialogInterface and runs before
                // dismiss().
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dlg);
                        }
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                    }
                });
            }
        });

    }

    /**
     * The single-message overloads wrap the text in a one-element array, so it becomes a single
     * row.
     */
    public static void multiLineAlert(final Context context, final String title, final String message) {
        multiLineAlert(context, title, new String[] {
            message
        }, null);
    }

    public static void multiLineAlert(final Context context, final String title, final String message,
            final DialogInterface.OnDismissListener dismissListener) {
        multiLineAlert(context, title, new String[] {
            message
        }, dismissListener);
    }

    public static void multiLineAlert(final Context context, final String title, final String messages[]) {
        multiLineAlert(context, title, messages, null);
    }

    /**
     * Adds one right-aligned 16dip TextView per array element below the title, each passed through
     * SystemUtils.getPersianText, inside the layout's linear container. The dialog is never
     * cancelable, and the callback fires only from the button. An empty array gives a dialog with
     * just a title and a button.
     */
    public static void multiLineAlert(final Context context, final String title, final String messages[],
            final DialogInterface.OnDismissListener dismissListener) {
        Handler handler = createOrGetHandlerFromContext(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Dialog dlg = new Dialog(new ContextThemeWrapper(context, themeId));
                dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                try {
                    dlg.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                dlg.setContentView(layoutMultiLineAlertId);
                dlg.setCancelable(false);

                TextView tv = (TextView) dlg.findViewById(R.id.dialogpal_title);
                tv.setText(title);

                ViewGroup parentLayout = (ViewGroup) dlg.findViewById(R.id.view_linear_layout);
                for (String message : messages) {
                    TextView lineTV = new TextView(context);
                    lineTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    lineTV.setTextColor(GeneralUtil.getColorWrapper(context, R.color.title_color));
                    // Right gravity aligns each line for right-to-left text.
                    lineTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    lineTV.setText(SystemUtils.getPersianText(message));
                    // Adds 1 pixel of extra spacing with a multiplier of 1, so the line height
                    // stays close to the default.
                    lineTV.setLineSpacing(1, 1);
                    lineTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    parentLayout.addView(lineTV);
                }

                Button btn = (Button) dlg.findViewById(android.R.id.button1);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dlg);
                        }
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                    }
                });
            }
        });
    }

    public static void htmlFormatAlert(final Context context, final String title, final String messageHtml) {
        htmlFormatAlert(context, title, messageHtml, null);
    }

    /**
     * Reuses the multi-line layout but adds a single TextView holding Html.fromHtml(messageHtml),
     * so markup such as bold text or line breaks is rendered. Unlike multiLineAlert, the text does
     * not go through getPersianText.
     */
    public static void htmlFormatAlert(final Context context, final String title, final String messageHtml,
            final DialogInterface.OnDismissListener dismissListener) {
        Handler handler = createOrGetHandlerFromContext(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Dialog dlg = new Dialog(new ContextThemeWrapper(context, themeId));
                dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                try {
                    dlg.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                dlg.setContentView(layoutMultiLineAlertId);
                dlg.setCancelable(false);

                TextView tv = (TextView) dlg.findViewById(R.id.dialogpal_title);
                tv.setText(title);

                TextView lineTV = new TextView(context);
                lineTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                lineTV.setTextColor(GeneralUtil.getColorWrapper(context, R.color.title_color));
                lineTV.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                lineTV.setText(Html.fromHtml(messageHtml));
                lineTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                ViewGroup parentLayout = (ViewGroup) dlg.findViewById(R.id.view_linear_layout);
                parentLayout.addView(lineTV);

                Button btn = (Button) dlg.findViewById(android.R.id.button1);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dlg);
                        }
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * At most one question dialog exists at a time: any previous one in dlgAsk is dismissed first,
     * and an error doing so is printed and ignored. The dialog is non-cancelable, and neither
     * callback is registered on it, so both fire only from their buttons.
     */
    public static void ask(final Context context, final String title, final String message,
            final String positiveText, final String negativeText,
            final DialogInterface.OnDismissListener dismiss, final DialogInterface.OnCancelListener cancel) {
        Handler handler = createOrGetHandlerFromContext(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dlgAsk != null) {
                        dlgAsk.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dlgAsk = new Dialog(new ContextThemeWrapper(context, themeId));
                dlgAsk.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dlgAsk.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                try {
                    dlgAsk.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }

                dlgAsk.setContentView(layoutAskId);
                dlgAsk.setCancelable(false);

                TextView tv = (TextView) dlgAsk.findViewById(R.id.dialogpal_title);
                tv.setText(title);
                TextView tv1 = (TextView) dlgAsk.findViewById(R.id.dialogpal_message);
                tv1.setText(message);
                Button btn1 = (Button) dlgAsk.findViewById(android.R.id.button1);
                if (positiveText != null) {
                    btn1.setText(positiveText);
                }
                // The click handlers read the static dlgAsk when clicked, so they act on whichever
                // question dialog is current at that moment.
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positive path dismisses first and then calls the dismiss callback
                        // with the dialog.
                        if (dlgAsk != null) {
                            dlgAsk.dismiss();
                        }
                        if (dismiss != null) {
                            dismiss.onDismiss(dlgAsk);
                        }
                    }
                });
                Button btn2 = (Button) dlgAsk.findViewById(android.R.id.button2);
                if (negativeText != null) {
                    btn2.setText(negativeText);
                }
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative path calls the cancel callback first and then cancels the
                        // dialog.
                        if (cancel != null) {
                            cancel.onCancel(dlgAsk);
                        }
                        if (dlgAsk != null) {
                            dlgAsk.cancel();
                        }
                    }
                });
            }
        });
    }

    public interface OnOptionSelectedListener {
        void selected(int option);
    }

    public interface OnScheduleDownload {

        // callback methods

        public void scheduleDownload(long proposedHour, long proposedDay, boolean allowShowingAgain);

        public void downloadNow(boolean allowShowingAgain);

    }

    /**
     * A new Handler is built on every call. The call also records the context in uiContext, which
     * is how the context-free methods find a looper.
     */
    private static Handler createOrGetHandlerFromContext(final Context context) {
        uiContext = context;
        return new Handler(context.getMainLooper());
    }

    /**
     * A true horizontal flag throws IllegalArgumentException at once, before anything is posted,
     * so only the circular layout is ever shown. Title and message are stored synchronously, so a
     * progress(int) issued right after this call already sees them even before the runnable has
     * run.
     */
    public static void startProgress(final Context context, final String title, final String message,
            final boolean horizontal, final boolean cancelableOnBackPressed, final DialogInterface.OnCancelListener cancel) {
        if (horizontal) {
            throw new IllegalArgumentException("horizontal progressbar resources removed.");
        }
        Handler handler = createOrGetHandlerFromContext(context);
        DialogPal.title = title;
        DialogPal.message = message;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissing the old dialog first keeps at most one progress dialog on screen. A
                // failure there is printed and ignored.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressDialog = new Dialog(new ContextThemeWrapper(context, themeId));
                progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                progressDialog.setContentView(horizontal ? layoutHorizontalProgressId : layoutCircularProgressId);
                // The dialog is non-cancelable whatever cancelableOnBackPressed says; that flag
                // only shows or hides the cancel button. The registered OnCancelListener fires
                // when cancel() is called, as cancelProgress does.
                progressDialog.setCancelable(false);
                progressDialog.setOnCancelListener(cancel);

                TextView tv = (TextView) progressDialog.findViewById(R.id.dialogpal_title);
                tv.setText(DialogPal.title);
                TextView tv1 = (TextView) progressDialog.findViewById(R.id.dialogpal_message);
                tv1.setText(DialogPal.message);
                Button btnCancel = (Button) progressDialog.findViewById(android.R.id.button2);
                if (cancelableOnBackPressed) {
                    // The button dismisses rather than cancels, so the registered listener would
                    // not fire and is invoked by hand here. Clearing the field then turns later
                    // progress() calls into no-ops.
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (cancel != null) {
                                cancel.onCancel(progressDialog);
                            }
                            progressDialog = null;
                        }
                    });

                    btnCancel.setVisibility(View.VISIBLE);
                } else {
                    btnCancel.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Updates the current progress dialog and does nothing when none exists. Non-null title,
     * message and message2 replace the stored texts, and null ones keep them. Any error, such as a
     * missing view, is swallowed silently.
     */
    public static void progress(final Context context, final String title, final String message, final String message2, final int progress) {
        Handler handler = createOrGetHandlerFromContext(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        if (title != null) {
                            DialogPal.title = title;
                        }
                        if (message != null) {
                            DialogPal.message = message;
                        }
                        if (message2 != null) {
                            DialogPal.message2 = message2;
                        }
                        ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(android.R.id.progress);
                        // A value of 40 switches the bar to determinate and sets it to 40 of the
                        // maximum defined by the layout. A value of -1 skips this.
                        if (progress != PROGRESS_INDETERMINATE) {
                            progressBar.setIndeterminate(false);
                            progressBar.setProgress(progress);
                        }
                        TextView tv = (TextView) progressDialog.findViewById(R.id.dialogpal_title);
                        tv.setText(DialogPal.title);
                        TextView tv1 = (TextView) progressDialog.findViewById(R.id.dialogpal_message);
                        tv1.setText(DialogPal.message);
                        tv1 = null;
                        if (tv1 != null) {
                            if (DialogPal.message2 != null) {
                                tv1.setVisibility(View.VISIBLE);
                                tv1.setText(DialogPal.message2);
                            } else {
                                tv1.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Reuses the stored context and texts, so only the bar value changes.
     */
    public static void progress(int progress) {
        progress(uiContext, title, message, message2, progress);
    }

    /**
     * Null title and message keep the stored ones; message2 replaces the stored text when it is
     * non-null.
     */
    public static void progress(int progress, String message2) {
        progress(uiContext, null, null, message2, progress);
    }

    /**
     * cancel() triggers the OnCancelListener given to startProgress. The field is cleared only if
     * cancel() did not throw.
     */
    public static void cancelProgress() {
        Handler handler = createOrGetHandlerFromContext(uiContext);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    try {
                        progressDialog.cancel();
                        progressDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Unlike cancelProgress, dismiss() does not invoke the cancel listener.
     */
    public static void dismissProgress() {
        Handler handler = createOrGetHandlerFromContext(uiContext);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                        progressDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The question dialog from the most recent ask(), replaced by each call.
     */
    private static Dialog dlgAsk;

}
