/*
 * Drives the app from a script of user commands. It reads lines from a file or standard input and
 * runs leading `backend` lines first. It launches on the first other line, then runs each command,
 * lets 300 ms pass and prints events and the screen. A replaced security manager turns the app's
 * `System.exit` into `ExitCalled`, which ends the run. The `finally` restores the previous manager
 * and stops the back end whatever happens. `execute` maps each command word to a `Device` call,
 * and `png` composes the front windows into one image.
 */
package launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.security.Permission;

/**
 * The start: runs the app's launcher activity on this machine's Robolectric device, with the
 * back end's stand-in on loopback, and acts as the user from a command file (the setting
 * app.commands; standard input outside surefire). After each command it prints the screen.
 * Commands, one a line (# starts a comment):
 *   tap ID|TEXT|ID[N]  (ID[N]: the N-th tappable, from 0, in the views with that id)
 *   type ID TEXT       back             wait SECONDS
 *   scroll ID          refresh ID (pull a list down)          rate ID STARS
 *   sms SENDER TEXT    grant | deny       png FILE
 *   pick [FILE] | cancel  (answers the camera, gallery or crop screen the app asked)
 *   backend stop | start | set KEY VALUE (version config) - leading ones run before the launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * A `SecurityException` because `checkExit` can refuse only by throwing one. The message
     * carries the status, e.g. `System.exit(0)`.
     */
    private static class ExitCalled extends SecurityException {
        ExitCalled(int status) {
            super("System.exit(" + status + ")");
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void run() throws Exception {
        String file = System.getProperty("app.commands", "");
        // An empty `app.commands` setting means commands come from standard input.
        Reader source = file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file);
        Device device = new Device();
        SecurityManager previous = System.getSecurityManager();
        // Every permission check passes and only exit is refused, so an exit in the app unwinds as
        // `ExitCalled` up to the command loop.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try (BufferedReader commands = new BufferedReader(source)) {
            boolean launched = false;
            for (String line; (line = commands.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                // The first line that is not a `backend` command launches the app, so back-end
                // settings take effect before the app's first requests.
                if (!launched && !line.startsWith("backend ")) {
                    launched = true;
                    launch(device);
                }
                System.out.println("> " + line);
                // Pre-launch lines run without the catch below or a screen print, so a bad
                // `backend` line throws out of `run`.
                if (!launched) {
                    execute(device, line);
                    continue;
                }
                try {
                    execute(device, line);
                    // Gives replies and posted work 300 ms of wall time to land before the screen
                    // is printed.
                    device.run(300);
                } catch (ExitCalled exit) {
                    System.out.println("[device] the app ended its process: " + exit.getMessage());
                    return;
                } catch (IllegalArgumentException e) {
                    System.out.println("[device] " + e.getMessage());
                }
                print(device);
            }
            // A script that is empty or holds only `backend` lines still launches once and prints
            // the screen.
            if (!launched)
                launch(device);
        } finally {
            System.setSecurityManager(previous);
            device.backend.stop();
        }
    }

    private static void launch(Device device) {
        System.out.println("[device] back end stand-in: " + (device.backend.running() ? device.backend.base() : "stopped"));
        System.out.println("> (launch)");
        device.launch();
        device.run(300);
        print(device);
    }

    /**
     * Prints the events taken since the last print, then the text dump of the screen.
     */
    private static void print(Device device) {
        for (String event : device.takeEvents())
            System.out.println("[device] " + event);
        System.out.print(device.screen());
        System.out.flush();
    }

    private static void execute(Device device, String line) throws Exception {
        // The limit of 3 keeps text with spaces whole. For `type txtName Ali Reza`, `words[2]` is
        // `Ali Reza`, and `rest` is everything after the first space, `txtName Ali Reza`.
        // Single-argument commands such as `tap` therefore accept text with spaces.
        String[] words = line.split("\\s+", 3);
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (words[0]) {
            case "tap":
                device.tap(rest);
                break;
            case "type":
                device.type(words[1], words.length > 2 ? words[2] : "");
                break;
            case "pick":
                // `pick` with no file passes null, which `Device.pick` uses for the crop screen to
                // crop the picture it was given.
                device.pick(rest.isEmpty() ? null : new java.io.File(rest));
                break;
            case "cancel":
                device.cancelPick();
                break;
            case "rate":
                device.rate(words[1], Integer.parseInt(words[2]));
                break;
            case "scroll":
                device.scroll(rest);
                break;
            case "refresh":
                device.refresh(rest);
                break;
            case "back":
                device.back();
                break;
            case "wait":
                // Seconds may be fractional: `wait 1.5` runs 1500 ms.
                device.run((long) (Double.parseDouble(rest) * 1000));
                break;
            case "sms":
                device.deliverSms(words[1], words.length > 2 ? words[2] : "");
                break;
            case "push":
                device.deliverPush(rest);
                break;
            case "grant":
            case "deny":
                // Both words map to one call; `grant` passes true.
                if (!device.answerPermission(words[0].equals("grant")))
                    System.out.println("[device] no permission request is open");
                break;
            case "png":
                png(device, rest);
                break;
            case "backend":
                backend(device, words);
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + words[0]);
        }
    }

    private static void backend(Device device, String[] words) {
        switch (words[1]) {
            case "stop":
                device.backend.stop();
                break;
            case "start":
                device.backend.start();
                break;
            case "set":
                // `words[2]` holds `KEY VALUE`, split once, so the value may contain spaces.
                String[] pair = words[2].split("\\s+", 2);
                device.backend.apkConfig.put(pair[0], pair[1]);
                break;
            default:
                throw new IllegalArgumentException("backend stop | start | set KEY VALUE");
        }
    }

    /**
     * Draws the front windows, the activity and then its dialogs, into one PNG.
     */
    private static void png(Device device, String path) throws Exception {
        // The loop prints this as `[device] no screen to save`.
        if (device.top() == null)
            throw new IllegalArgumentException("no screen to save");
        View root = device.top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        java.util.List<View> windows = device.windows();
        // `windows()` lists the front window first, so drawing from the end paints the activity,
        // then the dialogs from oldest to newest, leaving the newest on top.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            canvas.save();
            // Centres each window in the activity's size. At `w360dp xhdpi` the root is 720 px
            // wide, so a 600 px dialog is shifted (720 - 600) / 2 = 60 px, and the activity itself
            // by 0.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless; the quality 100 does not change the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[device] screen saved to " + path);
    }
}
