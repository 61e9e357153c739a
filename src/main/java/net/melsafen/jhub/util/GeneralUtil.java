/*
 * Static helpers used across the app's screens: recursive file deletion, price labels with a
 * struck-through old price, and tier lookup against a fixed threshold table. Others turn numeric
 * error codes into localized messages, check input, control the soft keyboard, hash text with
 * SHA-1, fade visibility changes and launch activities with a scale-up animation. The methods are
 * independent and keep no state. They share only colour lookups through getColorWrapper and the
 * application object from IxlaviaSdkApp.getMe(), which dpToPx uses. toggleRetryStripView and
 * getErrorDetailStr map the same codes to the same strings, one into a view and one into a
 * returned String.
 */
package net.melsafen.jhub.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import net.melsafen.jhub.IxlaviaSdkApp;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.util.SystemUtils;

public class GeneralUtil {

    private static final String TAG = "GeneralUtil";

    /**
     * With parentCheck, after each entry the immediate parent directory is deleted if it is now
     * empty; listFiles returning null also counts as empty. Only one level up is removed: deleting
     * a/b/x.txt removes b if x.txt was its last entry, but never a.
     */
    public static void delete(List<File> fileList, boolean parentCheck) {
        for (final File f : fileList) {
            delete(f);
            if (parentCheck) {
                File[] content = f.getParentFile().listFiles();
                if (content == null || content.length == 0) {
                    f.getParentFile().delete();
                }
            }
        }
    }

    /**
     * Depth-first: children are removed before the directory itself, because File.delete removes
     * only empty directories.
     */
    public static void delete(File f) {
        if (f.isDirectory()) {
            if (f.list().length == 0) {
                f.delete();
            } else {
                String files[] = f.list();
                for (String temp : files) {
                    File fileDelete = new File(f, temp);
                    delete(fileDelete);
                }

                // Checked again because any child that failed to delete leaves the directory in
                // place.
                if (f.list().length == 0) {
                    f.delete();
                }
            }
        } else {
            f.delete();
        }
    }

    /**
     * getLowerFibIndex searches only indexes 0 to 10 of fibList.
     */
    private static int MAX_FIB_COUNT = 11;

    /**
     * Thresholds in ascending order. The downward search relies on this order to return the
     * highest one reached.
     */
    public static int[] fibList = new int[] {
            0,
            100,
            200,
            300,
            600,
            1100,
            2000,
            3700,
            6800,
            12500,
            23000,
            42300,
            77800,
            143100,
            263200,
            484100,
            890400,
            1637700,
            3012200,
            5540300
    };

    /**
     * Scans from index 10 downward and returns the first index whose threshold is at most derik.
     * For example, 5000 reaches 3700 at index 7 and returns 7. Any value of 23000 or more returns
     * 10, and a negative value falls through to 0. derik is unboxed, so null throws
     * NullPointerException.
     */
    public static int getLowerFibIndex(Long derik) {
        int i = 0;
        for (i = MAX_FIB_COUNT - 1; i >= 0; i--) {
            if (derik >= fibList[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * When itemOffPrice holds, the old price comes first and is struck through in the discount
     * colour, followed by the current price. A trial flag or a positive derik replaces the whole
     * string and removes the strike. Otherwise "free" is appended after any old price.
     */
    public static SpannableString getPriceTag(Context context, Long preCost, Long cost, Boolean trial,
            Long derik, boolean isToman) {
        // A toman is ten rials, and integer division truncates, so 12345 rials shows as 1234.
        int denominator = isToman ? 10 : 1;
        String unitStr = isToman ? context.getString(R.string.t) : context.getString(R.string.rial);

        String str = "";
        int removeEndIndex = 2;

        if (itemOffPrice(preCost, cost)) {
            // preCost is valid when we have it.
            str += preCost / denominator + " " + unitStr + "  ";
        }
        // removeEndIndex starts at 2 so the strike stops before the two trailing spaces. A segment
        // "5000 X  " of length 8 gives 6, covering "5000 X". With no discount, str is empty and
        // the index becomes -2, so no span is added.
        removeEndIndex = str.length() - removeEndIndex;
        if (cost != null && cost > 0) {
            str += String.valueOf(cost / denominator) + " " + unitStr;
        } else if (trial != null && trial) {
            str = context.getString(R.string.try_and_buy);
            removeEndIndex = 0;
        } else if (derik != null && derik > 0) {
            // The derik amount is shown as is, without the toman division.
            str = String.valueOf(derik + " " + context.getString(R.string.deric));
            removeEndIndex = 0;
        } else {
            // free
            str += context.getString(R.string.free);
        }

        SpannableString spannable = new SpannableString(SystemUtils.getPersianText(str));

        if (removeEndIndex > 0) {
            spannable.setSpan(new StrikethroughSpan(), 0, removeEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(GeneralUtil.getColorWrapper(context, R.color.discount_color)), 0, removeEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;

    }

    /**
     * Returns true only for a large or extra-large screen size class combined with a density of
     * exactly 160, 213, 240 or 320. Other densities, such as 480, return false even on large
     * screens.
     */
    public static boolean isTabletDevice(Context activityContext) {
        /**
         * We verify if device is a tablet.
         */

        // Verifies if the device belongs to a Generalized Size, XLARGE or
        // LARGE and subsequently if it density corresponds to a device Tablet
        boolean xlarge = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == 4)
                || ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean largeScreens = xlarge;
        if (largeScreens) {
            DisplayMetrics metrics = activityContext.getResources().getDisplayMetrics();
            if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT || // 160
                    metrics.densityDpi == DisplayMetrics.DENSITY_HIGH // 240
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM // 160
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV // 213
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH // 320
            ) {
                return true;
            }
        }

        return false;
    }

    /**
     * matches() must cover the whole string: "09" followed by nine digits, 11 characters in all,
     * as in "09121234567".
     */
    public static boolean validateMobileNumber(String mobile) {
        return mobile != null && mobile.matches("09\\d{9}");
    }

    /**
     * Eleven characters: "09", one character from the class [0|3], then eight digits. For example,
     * "09351234567" passes.
     */
    public static boolean validateIrancellMobileNumber(String mobile) {
        return mobile != null && mobile.matches("09[0|3]\\d{8}");
    }

    public static boolean validateFaText(String faText) {
        // Allows only characters in the Arabic block U+0600 to U+06FF and spaces. The empty string
        // passes because of the star.
        return faText.matches("[[\\u0600-\\u06FF]|[ ]]*");
    }

    public static void hideKeyboard(View view) {
        // Any failure, such as a null view or a missing service, is ignored. HIDE_NOT_ALWAYS
        // leaves a keyboard the user opened explicitly in place.
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {
        }
    }

    public static void showKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Throwable e) {
        }
    }

    /*
     * This method returns hashed password by SHA1 algorithm.
     */
    public static String getHashedPassword(String password) {
        // Returns lowercase hex zero-padded to 40 digits, the 160 bits of SHA-1. Signum 1 keeps
        // the BigInteger positive, so no minus sign appears, and the padding restores leading zero
        // bytes. The password is encoded with the platform default charset. The method returns
        // null if the SHA1 algorithm is unavailable.
        String sha1 = null;

        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA1");
            byte[] thedigest = crypt.digest(password.getBytes());
            sha1 = String.format("%040x", new BigInteger(1, thedigest));
        } catch (NoSuchAlgorithmException e) {
        }
        return sha1;
    }

    @SuppressWarnings("deprecation")
    public static int getColorWrapper(Context context, int id) {
        // Resources.getColor(int) resolves the colour without a theme.
        return context.getResources().getColor(id);
    }

    @SuppressWarnings("deprecation")
    public static void setVisibilityAnimated(View view, int visibiliy) {
        // A view already in the requested state is left alone, so the fade is not replayed.
        if (view.getVisibility() != visibiliy) {
            // change
            if (visibiliy == View.VISIBLE) {
                view.setAnimation(AnimationUtils.loadAnimation(view.getContext(),
                        R.anim.fast_fade_in));
            } else {
                view.setAnimation(AnimationUtils.loadAnimation(view.getContext(),
                        R.anim.fast_fade_out));
            }
            view.setVisibility(visibiliy);
        }
    }

    /**
     * Fades the strip in or out, then sets its error text from the reason code. The text is left
     * unchanged when reason is null or textRetryError is not found. Only code 98 shows the error
     * image. visible is unboxed, so it must be non-null.
     */
    public static void toggleRetryStripView(Context context, View view, Boolean visible, Integer reson) {
        GeneralUtil.setVisibilityAnimated(view, visible ? View.VISIBLE : View.GONE);

        TextView tv = (TextView) ((View) view.findViewById(R.id.linRetryStrip))
                .findViewById(R.id.textRetryError);
        if (tv != null && reson != null) {
            switch (reson) {
            case 120:
                tv.setText(R.string.invalid_uuid);

                ((View) view.findViewById(R.id.linRetryStrip)).findViewById(R.id.imgRetryError)
                        .setVisibility(View.GONE);

                break;
            case 98:
                tv.setText(R.string.failed_connect);

                ((View) view.findViewById(R.id.linRetryStrip)).findViewById(R.id.imgRetryError)
                        .setVisibility(View.VISIBLE);

                break;
            case 99:
                tv.setText(R.string.failed_empty_result);

                ((View) view.findViewById(R.id.linRetryStrip)).findViewById(R.id.imgRetryError)
                        .setVisibility(View.GONE);
                break;
            case 503:
                tv.setText(R.string.failed_temp_down);

                ((View) view.findViewById(R.id.linRetryStrip)).findViewById(R.id.imgRetryError)
                        .setVisibility(View.GONE);

                break;
            case 500:
                tv.setText(R.string.failed_service);

                ((View) view.findViewById(R.id.linRetryStrip)).findViewById(R.id.imgRetryError)
                        .setVisibility(View.GONE);

                break;
            case 401:
                tv.setText(R.string.failed_download_401);

                ((View) view.findViewById(R.id.linRetryStrip)).findViewById(R.id.imgRetryError)
                        .setVisibility(View.GONE);

                break;
            default:
                // Unknown codes show the generic label followed by the number; 404 gives the
                // error_number string, a space and 404.
                tv.setText(context.getString(R.string.error_number) + " " + reson);

                ((View) view.findViewById(R.id.linRetryStrip)).findViewById(R.id.imgRetryError)
                        .setVisibility(View.GONE);

                break;
            }

        }
    }

    /**
     * A known code overrides the server's detail text. Any other code keeps getErrorDetail() and
     * falls back to the error_number string plus the code when that is null.
     */
    public static String getErrorDetailStr(Context context, SonSuccess sonSuccess) {
        String errorDetailStr = sonSuccess.getErrorDetail();

        switch (sonSuccess.getErrorCode()) {
        case 98:
            errorDetailStr = context.getString(R.string.failed_connect);
            break;
        case 99:
            errorDetailStr = context.getString(R.string.failed_empty_result);
            break;
        case 503:
            errorDetailStr = context.getString(R.string.failed_temp_down);
            break;
        case 500:
            errorDetailStr = context.getString(R.string.failed_service);
            break;
        case 401:
            errorDetailStr = context.getString(R.string.failed_download_401);
            break;
        case 120:
            errorDetailStr = context.getString(R.string.invalid_uuid);
            break;
        }

        if (errorDetailStr == null) {
            errorDetailStr = context.getString(R.string.error_number) + " " + sonSuccess.getErrorCode();
        }

        return errorDetailStr;
    }

    public static boolean itemOffPrice(Long preCost, Long cost) {
        // True only when both prices are present, preCost is positive and preCost is greater than
        // cost. Equal prices or a null cost give false.
        return preCost != null && preCost > 0 && cost != null && preCost > cost;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void startScaleUpActivity(Context context, Intent screen, View triggererView) {
        // Below API 16, or with no source view, the activity starts without animation. Otherwise
        // the new screen scales up from the view's full bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && triggererView != null) {
            context.startActivity(screen, ActivityOptions
                    .makeScaleUpAnimation(triggererView, 0, 0, triggererView.getWidth(),
                            triggererView.getHeight())
                    .toBundle());
        } else {
            context.startActivity(screen);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void startScaleUpActivityForResult(Activity activity, Intent screen, View triggererView, int rcode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && triggererView != null) {
            activity.startActivityForResult(
                    screen,
                    rcode,
                    ActivityOptions
                            .makeScaleUpAnimation(triggererView, 0, 0, triggererView.getWidth(),
                                    triggererView.getHeight())
                            .toBundle());
        } else {
            activity.startActivityForResult(screen, rcode);
        }
    }

    private static Context getContext() {
        // The application object serves as the Context for helpers that take none.
        return ((IxlaviaSdkApp) IxlaviaSdkApp.getMe());
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 10dp at density 1.5 gives 15, and 3dp gives 4.5, which
        // rounds to 5.
        int px = Math.round(dp * (displayMetrics.density));
        return px;
    }

    public static void gotoIxlavia(Context context) {
        // Opens the store website with ACTION_VIEW. Failures, such as no app able to handle the
        // intent, are printed rather than thrown.
        try {
            // open the store website
            Intent xi = new Intent(Intent.ACTION_VIEW);
            xi.setData(Uri.parse("http://www.storefront.example"));
            context.startActivity(xi);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
