package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * This machine's phone and its user, for the start command and the tests: it starts the
 * activities the app asks for (a back stack), runs the services it starts, delivers SMS and
 * permission answers, lets the main looper follow the wall clock, and reads the screen.
 */
public class Device {

    public final Application app = RuntimeEnvironment.getApplication();
    public final Backend backend = Backend.get();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Who asked which started screen for a result: the screen, its asker and the asking intent.
     */
    private final java.util.Map<Activity, Object[]> resultsOwed = new java.util.HashMap<>();
    /**
     * The asker and intent of an open request to another app (camera, gallery, crop).
     */
    private Object[] askedApp;
    private final MediaProvider media = new MediaProvider();
    private long clock = System.currentTimeMillis();
    /**
     * How many of the analytics' records have been told.
     */
    private int analyticsTold = ly.count.android.sdk.Countly.sharedInstance().recorded().size();

    /**
     * The app as installed here: signed like the stand-in's build of it.
     */
    public Device() {
        android.content.pm.ProviderInfo mediaInfo = new android.content.pm.ProviderInfo();
        mediaInfo.authority = "media";
        media.attachInfo(app, mediaInfo);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", media);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                DevicePackageManager.signatures(new java.io.File("target/stand-in/mashiane.apk"));
    }

    /**
     * Starts the launcher activity of the app, as the home screen does.
     */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        settle();
        return top();
    }

    /**
     * Opens one of the app's screens, as the app itself would.
     */
    public Activity open(Class<? extends Activity> screen) {
        start(new Intent(app, screen));
        settle();
        return top();
    }

    /**
     * Closes every screen, top first.
     */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--)
            stack.get(i).close();
        stack.clear();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * What happened outside the app's screens since the last call: intents for other apps, toasts.
     */
    public List<String> takeEvents() {
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    // ---- time

    /**
     * Lets the app run for the given wall time: the main looper's clock follows, so replies from
     * the network, timers and delayed posts run.
     */
    public void run(long millis) {
        run(millis, true);
    }

    /**
     * Lets replies and posts arrive for the given wall time while the app's clock stands still, so
     * no timer fires.
     */
    public void hold(long millis) {
        run(millis, false);
    }

    private void run(long millis, boolean clockFollows) {
        long end = System.currentTimeMillis() + millis;
        do {
            sleep(Math.min(20, Math.max(0, end - System.currentTimeMillis())));
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(clockFollows ? Math.max(0, now - clock) : 0));
            clock = now;
            settle();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs until the condition holds, at most the given time; true when it held.
     */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            run(20);
        }
        return true;
    }

    /**
     * Moves the looper's clock on without waiting, for long timers such as a two-minute countdown.
     */
    public void skip(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /**
     * What a drawing pass does for moving views: scrolling, such as a pager going to its next
     * page, and view animations, such as a pulled list's spinner.
     */
    private static void computeScroll(View view) {
        view.computeScroll();
        android.view.animation.Animation animation = view.getAnimation();
        if (animation != null) {
            if (!animation.isInitialized() && view.getParent() instanceof View)
                animation.initialize(view.getWidth(), view.getHeight(), ((View) view.getParent()).getWidth(), ((View) view.getParent()).getHeight());
            if (!animation.getTransformation(android.view.animation.AnimationUtils.currentAnimationTimeMillis(), new android.view.animation.Transformation())) {
                // The drawing pass tells the view its animation ended, then drops it.
                try {
                    java.lang.reflect.Method ended = View.class.getDeclaredMethod("onAnimationEnd");
                    ended.setAccessible(true);
                    ended.invoke(view);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                if (!animation.getFillAfter())
                    view.clearAnimation();
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                computeScroll(((ViewGroup) view).getChildAt(i));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * For each web view, the address it fetched last and the text of that page.
     */
    private static final java.util.Map<View, String[]> pages = new java.util.WeakHashMap<>();

    /**
     * What a web view does with an address it is told to load: it fetches the page, and a redirect
     * goes to its client, which may take the new address over, as a browser engine does.
     */
    private void browse(View view) {
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                browse(((ViewGroup) view).getChildAt(i));
        if (!(view instanceof android.webkit.WebView))
            return;
        android.webkit.WebView web = (android.webkit.WebView) view;
        String address = shadowOf(web).getLastLoadedUrl();
        if (address == null || (pages.containsKey(web) && pages.get(web)[0].equals(address)))
            return;
        try {
            java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(address).openConnection();
            page.setInstanceFollowRedirects(false);
            int status = page.getResponseCode();
            String location = page.getHeaderField("Location");
            String body = new String((status < 400 ? page.getInputStream() : page.getErrorStream()).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            pages.put(web, new String[]{address, body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim()});
            events.add("web page " + address + ": HTTP " + status + (location != null ? " to " + location : ""));
            if (location != null && !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location))
                web.loadUrl(location);
        } catch (java.io.IOException e) {
            pages.put(web, new String[]{address, "not reachable"});
        }
    }

    // ---- what the system does between commands

    /**
     * Starts what the app asked for, runs started services, drops finished activities and
     * delivers the back end's SMS.
     */
    public void settle() {
        for (View window : windows()) {
            computeScroll(window);
            browse(window);
        }
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
                changed = true;
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                runService(intent);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    // Paused first if it is still in front, then stopped and destroyed.
                    controller.close();
                    Object[] asker = resultsOwed.remove(controller.get());
                    if (asker != null)
                        shadowOf((Activity) asker[0]).receiveResult((Intent) asker[1],
                                shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                    if (wasTop && !stack.isEmpty())
                        stack.get(stack.size() - 1).restart().resume().visible();
                    changed = true;
                }
            }
            for (Backend.Sms sms : backend.takeSms(1000))
                deliverSms(sms.from, sms.body);
        }
        List<String> recorded = ly.count.android.sdk.Countly.sharedInstance().recorded();
        for (; analyticsTold < recorded.size(); analyticsTold++)
            events.add("analytics: " + recorded.get(analyticsTold));
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            events.add("toast: " + toast);
            org.robolectric.shadows.ShadowToast.reset();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        Object[] asked = null;
        ShadowActivity.IntentForResult forResult = shadowOf(app).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent == intent && top() != null) {
            shadowOf(app).getNextStartedActivityForResult();
            if (forResult.requestCode >= 0)
                asked = new Object[]{top(), intent};
        }
        if (android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            events.add("the app asks for " + java.util.Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ": grant or deny");
            return;
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
            Intent shown = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            events.add("opens in another app: " + intent + (intent.getData() != null ? " " + intent.getData() : "")
                    + (shown.hasExtra(Intent.EXTRA_TEXT) ? " text: " + shown.getStringExtra(Intent.EXTRA_TEXT) : "")
                    + (asked != null ? " (answer with pick FILE or cancel)" : ""));
            askedApp = asked;
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            intent.setComponent(new ComponentName(app, type));
            // The front screen is paused before the next one starts, even when it is finishing.
            if (!stack.isEmpty() && top().isResumed())
                stack.get(stack.size() - 1).pause();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> old : stack)
                    old.get().finish();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            if (asked != null)
                resultsOwed.put(controller.get(), asked);
            controller.setup().visible();
            for (ActivityController<? extends Activity> below : stack)
                if (below != controller && !below.get().isFinishing())
                    below.stop();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the user

    /**
     * The user goes to the home screen and comes back to the front screen.
     */
    public void leaveAndReturn() {
        stack.get(stack.size() - 1).pause().stop().restart().resume().visible();
        settle();
    }

    public void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            android.view.KeyEvent down = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
            if (!dialog.dispatchKeyEvent(down) && dialog.isShowing())
                dialog.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
    }

    /**
     * Taps the view with that id name, or else the one showing that text, in the front window;
     * a tap on a text inside a clickable row clicks the row.
     */
    public void tap(String target) {
        View view = touchable(target);
        if (view == null) {
            openNotification(target);
            return;
        }
        tap(view);
    }

    // ---- pushes and notifications

    /**
     * A push arrives: each field of its JSON, as text, goes to the app's messaging service with
     * the com.google.firebase.MESSAGING_EVENT intent.
     */
    public void deliverPush(String json) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> field : com.google.gson.JsonParser.parseString(json).getAsJsonObject().entrySet())
            intent.putExtra(field.getKey(), field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty())
            throw new IllegalStateException("no service of the app takes pushes");
        events.add("push: " + json);
        runService(intent.setComponent(new ComponentName(app, services.get(0).serviceInfo.name)));
        settle();
    }

    private android.app.NotificationManager notificationManager() {
        return (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /**
     * The notifications the app shows in the status bar.
     */
    public List<android.app.Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    /**
     * Opens the notification with that title, as a tap in the status bar does; one that cancels
     * itself goes.
     */
    private void openNotification(String title) {
        for (android.service.notification.StatusBarNotification shown : notificationManager().getActiveNotifications()) {
            android.app.Notification notification = shown.getNotification();
            if (title.equals(String.valueOf(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))) {
                try {
                    notification.contentIntent.send();
                    // The status bar starts it, not for a result.
                    shadowOf(app).getNextStartedActivityForResult();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                if ((notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0)
                    notificationManager().cancel(shown.getTag(), shown.getId());
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("nothing to tap: " + title);
    }

    public void tap(View view) {
        // A row of a list view is tapped through its list.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /**
     * Scrolls the list or scroll view with that id to its end, as a swipe would.
     */
    public void scroll(String target) {
        View view = touchable(target);
        if (view instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) view;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        } else if (view instanceof android.widget.ScrollView) {
            ((android.widget.ScrollView) view).fullScroll(View.FOCUS_DOWN);
        } else {
            throw new IllegalArgumentException("nothing to scroll: " + target);
        }
        settle();
    }

    /**
     * Pulls the list with that id down to refresh it.
     */
    public void refresh(String target) {
        View view = touchable(target);
        // The list is back at its top before it can be pulled.
        if (view instanceof android.support.v7.widget.RecyclerView) {
            ((android.support.v7.widget.RecyclerView) view).scrollToPosition(0);
            run(50);
        }
        while (view != null && !(view instanceof android.support.v4.widget.SwipeRefreshLayout))
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (view == null)
            throw new IllegalArgumentException("nothing to refresh: " + target);
        // A finger drags down from the top of the list and lets go.
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = 10;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++)
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + step * 10, android.view.MotionEvent.ACTION_MOVE, x, y + step * 40, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 250, android.view.MotionEvent.ACTION_UP, x, y + 800, 0));
        settle();
    }

    /**
     * The other app the app asked answers with a file: the camera takes it (as the picture or
     * video asked for), the gallery hands it on, the crop screen crops it (or, without a file, the
     * picture it was given) to a square.
     */
    public void pick(java.io.File file) {
        if (askedApp == null)
            throw new IllegalArgumentException("no other app was asked for a file");
        Intent request = (Intent) askedApp[1];
        String action = String.valueOf(request.getAction());
        Intent result = null;
        boolean video = action.equals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE)
                || android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(request.getData());
        try {
            if (action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE) || action.equals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE)) {
                java.io.File output = new java.io.File(media.path(request.<android.net.Uri>getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)));
                java.nio.file.Files.copy(file.toPath(), output.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                file = output;
            } else if (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT)) {
                result = new Intent().setData(media.add(file.getAbsolutePath(), video));
            } else if (action.equals("com.android.camera.action.CROP")) {
                android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(file != null ? file.getAbsolutePath() : request.getData().getPath());
                int side = Math.min(picture.getWidth(), picture.getHeight());
                int size = request.getIntExtra("outputX", side);
                result = new Intent().putExtra("data", android.graphics.Bitmap.createScaledBitmap(android.graphics.Bitmap.createBitmap(picture,
                        (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side), size, size, true));
            } else {
                throw new IllegalArgumentException("the app asked for " + action + ", not for a file");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        if (video) {
            // The device's decoder reads the video as one second at 320x180, with a frame in
            // the middle.
            String path = file.getAbsolutePath();
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(path, 500000,
                    android.graphics.Bitmap.createBitmap(320, 180, android.graphics.Bitmap.Config.ARGB_8888));
        }
        answerApp(Activity.RESULT_OK, result);
    }

    /**
     * The other app the app asked is left without an answer (back).
     */
    public void cancelPick() {
        if (askedApp == null)
            throw new IllegalArgumentException("no other app was asked");
        answerApp(Activity.RESULT_CANCELED, null);
    }

    private void answerApp(int resultCode, Intent result) {
        Object[] asked = askedApp;
        askedApp = null;
        shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1], resultCode, result);
        settle();
    }

    /**
     * Touches the rating bar with that id at the given star.
     */
    public void rate(String target, int stars) {
        View view = touchable(target);
        if (!(view instanceof android.widget.RatingBar))
            throw new IllegalArgumentException("no rating bar: " + target);
        android.widget.RatingBar bar = (android.widget.RatingBar) view;
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + width * (stars - 0.5f) / bar.getNumStars();
        long time = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        settle();
    }

    public void type(String target, String text) {
        View view = touchable(target);
        if (view instanceof android.widget.NumberPicker) {
            ((android.widget.NumberPicker) view).setValue(Integer.parseInt(text));
            settle();
            return;
        }
        if (!(view instanceof EditText))
            throw new IllegalArgumentException("no field: " + target);
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    /**
     * The view with that id name or text on screen, the front window (a dialog over the
     * activity) first, or null.
     */
    public View find(String target) {
        return find(target, windows());
    }

    /**
     * The view with that id name or text in the front window alone, which takes the touches (the
     * topmost dialog while one is shown), or null.
     */
    private View touchable(String target) {
        List<View> windows = windows();
        return find(target, windows.subList(0, Math.min(1, windows.size())));
    }

    private View find(String target, List<View> windows) {
        // ID[N]: the N-th (from 0) clickable view inside the view with that id, such as a row.
        java.util.regex.Matcher indexed = java.util.regex.Pattern.compile("(.+)\\[(\\d+)]").matcher(target);
        if (indexed.matches()) {
            List<View> clickable = new ArrayList<>();
            for (View root : windows)
                for (View parent : findAll(root, indexed.group(1), new ArrayList<View>()))
                    clickables(parent, clickable);
            int index = Integer.parseInt(indexed.group(2));
            return index < clickable.size() ? clickable.get(index) : null;
        }
        for (View root : windows) {
            View found = find(root, target);
            if (found != null)
                return found;
        }
        return null;
    }

    private List<View> findAll(View view, String target, List<View> into) {
        if (!view.isShown() || besidePage(view))
            return into;
        if (target.equals(idName(view)))
            into.add(view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                findAll(((ViewGroup) view).getChildAt(i), target, into);
        return into;
    }

    private static void clickables(View view, List<View> into) {
        if (!view.isShown() || besidePage(view))
            return;
        if (view.hasOnClickListeners()) {
            into.add(view);
            return;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                clickables(((ViewGroup) view).getChildAt(i), into);
    }

    private View find(View view, String target) {
        if (!view.isShown() || besidePage(view))
            return null;
        if (target.equals(idName(view)) || target.equals(drawableName(view)) || target.equals(String.valueOf(view.getContentDescription()))
                || (view instanceof TextView && target.equals(((TextView) view).getText().toString())))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * The windows on screen, front first: showing dialogs, newest first, then the activity.
     */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing())
                windows.add(dialogs.get(i).getWindow().getDecorView());
        if (top() != null)
            windows.add(top().getWindow().getDecorView());
        return windows;
    }

    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing())
                return dialogs.get(i);
        return null;
    }

    /**
     * Answers the app's open permission request, if there is one; true when there was.
     */
    public boolean answerPermission(boolean grant) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered)
            return false;
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++)
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant)
            shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
        return true;
    }

    // ---- SMS

    private boolean smsAllowed() {
        return app.checkPermission(android.Manifest.permission.RECEIVE_SMS, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An SMS arrives: the SMS_RECEIVED broadcast with one 3GPP SMS-DELIVER PDU, for an app that may
     * receive SMS.
     */
    public void deliverSms(String sender, String body) {
        if (!smsAllowed()) {
            events.add("SMS from " + sender + " not given to the app (no RECEIVE_SMS): " + body);
            return;
        }
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{pdu(sender, body)});
        intent.putExtra("format", "3gpp");
        events.add("SMS from " + sender + ": " + body);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 3GPP SMS-DELIVER PDU in UCS-2: no service centre, the sender's digits as semi-octets, a
     * time stamp, then the text.
     */
    static byte[] pdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        boolean international = sender.startsWith("+");
        sender = sender.replace("+", "");
        pdu.write(sender.length());
        pdu.write(international ? 0x91 : 0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        pdu.write(0x00);
        pdu.write(0x08);
        for (int stamp : new int[]{0x62, 0x21, 0x81, 0x21, 0x00, 0x00, 0x00})
            pdu.write(stamp);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    // ---- reading the screen

    /**
     * What the platform's video view was given to play: its "mUri" or its "mHeaders".
     */
    public static Object videoField(android.widget.VideoView view, String name) {
        try {
            java.lang.reflect.Field field = android.widget.VideoView.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The name of the drawable resource an image view shows, or null.
     */
    public static String drawableName(View view) {
        if (!(view instanceof android.widget.ImageView) || ((android.widget.ImageView) view).getDrawable() == null)
            return null;
        int id = shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
        return id <= 0 ? null : view.getResources().getResourceEntryName(id);
    }

    public static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() <= 0)
            return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The screen as text: the front activity, its visible fragments, then every visible view that
     * has an id or a text, window by window.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append("activity: ").append(activity == null ? "none" : activity.getClass().getName()).append('\n');
        if (activity instanceof FragmentActivity) {
            List<Fragment> shown = new ArrayList<>();
            collect(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), shown);
            List<String> fragments = new ArrayList<>();
            for (Fragment fragment : shown)
                fragments.add(fragment.getClass().getSimpleName() + (fragment.getTag() != null ? "(" + fragment.getTag() + ")" : ""));
            out.append("fragments: ").append(fragments).append('\n');
        }
        for (android.app.Notification notification : notifications()) {
            CharSequence text = notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            out.append("notification: ").append(notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                    .append(text != null ? " | " + text : "").append('\n');
        }
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            out.append(i < windows.size() - 1 ? "dialog:\n" : "views:\n");
            dump(windows.get(i), 1, out);
        }
        return out.toString();
    }

    /**
     * Not on screen though visible: a pager's neighbour page laid out beside the one shown, or a
     * view under an opaque screen stacked over it in the same frame.
     */
    private static boolean besidePage(View view) {
        if (view.getParent() instanceof android.support.v4.view.ViewPager)
            return !view.getGlobalVisibleRect(new android.graphics.Rect());
        if (!(view.getParent() instanceof android.widget.FrameLayout))
            return false;
        ViewGroup frame = (ViewGroup) view.getParent();
        for (int i = frame.indexOfChild(view) + 1; i < frame.getChildCount(); i++)
            if (covers(frame.getChildAt(i), view))
                return true;
        return false;
    }

    private static boolean onScreen(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (besidePage(v))
                return false;
        return view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static boolean covers(View above, View below) {
        if (above.getVisibility() != View.VISIBLE || above.getLeft() > below.getLeft() || above.getTop() > below.getTop()
                || above.getRight() < below.getRight() || above.getBottom() < below.getBottom())
            return false;
        if (above.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) above.getBackground()).getAlpha() == 255)
            return true;
        if (above instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) above).getChildCount(); i++)
                if (covers(((ViewGroup) above).getChildAt(i), below))
                    return true;
        return false;
    }

    /**
     * The fragment of that class that is on screen, or null.
     */
    public <T extends Fragment> T visibleFragment(Class<T> type) {
        if (!(top() instanceof FragmentActivity))
            return null;
        List<Fragment> all = new ArrayList<>();
        collect(((FragmentActivity) top()).getSupportFragmentManager().getFragments(), all);
        for (Fragment fragment : all)
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    private static void collect(List<Fragment> list, List<Fragment> into) {
        if (list == null)
            return;
        for (Fragment fragment : list) {
            if (fragment != null && fragment.isVisible() && onScreen(fragment.getView())) {
                into.add(fragment);
                collect(fragment.getChildFragmentManager().getFragments(), into);
            }
        }
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || besidePage(view))
            return;
        String id = idName(view);
        String text = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().toString();
            if (text.isEmpty() && textView.getHint() != null)
                text = "hint: " + textView.getHint();
            if (textView.getError() != null)
                text += "  [error: " + textView.getError() + "]";
        }
        String drawable = drawableName(view);
        if (drawable != null)
            text = "[" + drawable + "]";
        if (view instanceof android.widget.VideoView) {
            Object uri = videoField((android.widget.VideoView) view, "mUri");
            text = "plays " + (uri != null ? uri : shadowOf((android.widget.VideoView) view).getVideoURIString());
        }
        if (view instanceof android.webkit.WebView)
            text = "shows " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl() + (pages.containsKey(view) ? ": " + pages.get(view)[1] : "");
        if (view instanceof android.widget.RatingBar)
            text = ((android.widget.RatingBar) view).getRating() + " stars";
        if (view instanceof android.widget.NumberPicker)
            text = view.getContentDescription() + ": " + ((android.widget.NumberPicker) view).getValue();
        boolean shown = id != null || (text != null && !text.isEmpty());
        if (shown) {
            for (int i = 0; i < depth; i++)
                out.append("  ");
            out.append(view.getClass().getSimpleName());
            if (id != null)
                out.append(" #").append(id);
            if (text != null && !text.isEmpty())
                out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                dump(group.getChildAt(i), shown ? depth + 1 : depth, out);
        }
    }
}
