/*
 * Festival uploads are sent from a festival's page. The upload screen takes a captured or picked
 * file, a title and a description, and sends them to the back end, which keeps the content and a
 * thumbnail. openUpload leads there and keeps the user whose uploads list records what arrived.
 * choose answers the source chooser, the permission request and the picker in that order.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import ir.dreamapps.mashiane.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Map;

import org.junit.Test;

import backend.Backend;
import launcher.DeviceTest;

public class UploadFragmentTest extends DeviceTest {

    /**
     * The back end's record of the registered user; its uploads list gets one map per received
     * upload.
     */
    private Backend.User user;

    private void openUpload() {
        user = registeredOnMainScreen();
        show(FestivalFragment.newInstance("e1"));
        assertTrue(device.runUntil(() -> "جشنواره عکس و ویدئوی ورزشی".equals(text("txtTitle")), 5000));
        device.tap("txtTakePart");
        waitForFragment(UploadFragment.class);
    }

    /**
     * The permission is answered after the source is tapped and before the file is picked.
     */
    private void choose(String source, File file) {
        device.tap("imgUploadIcon");
        device.tap(source);
        device.answerPermission(true);
        device.pick(file);
        device.run(500);
    }

    /**
     * Builds the text a toast has in the device's events, for matching against takeEvents.
     */
    private String toast(int message) {
        return "toast: " + device.app.getString(message);
    }

    /**
     * The thumbnail the back end keeps is at most 320 pixels wide.
     */
    private static int width(String address) throws Exception {
        // Only the image bounds are read from the back end's address, so the thumbnail is never
        // fully decoded.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new URL(address).openStream()) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        return bounds.outWidth;
    }

    /**
     * The festival offers both kinds of media, so the chooser lists the camera and the gallery for each.
     */
    @Test
    public void festivalOpensTheUploadWithItsMediaTypes() {
        openUpload();
        assertEquals("جشنواره عکس و ویدئوی ورزشی", text("txtActionbarTitle"));
        device.tap("imgUploadIcon");
        // All four sources show because this festival takes both images and videos.
        for (String source : new String[]{"linearCaptureImage", "linearGetImageFromGallery", "linearCaptureVideo", "linearGetVideoFromGallery"})
            assertNotNull(source, device.find(source));
    }

    @Test
    public void sendsAnImageFromTheGallery() throws Exception {
        openUpload();
        choose("linearGetImageFromGallery", new File("stubs/data/photo.png"));
        device.type("edtTitle", "گل زیبا");
        device.type("edtDescription", "گل دقیقه نود");
        device.takeEvents();
        device.tap("txtSend");
        // Waits up to ten seconds for the upload to reach the back end.
        assertTrue(device.runUntil(() -> user.uploads.size() == 1, 10000));
        Map<String, String> sent = user.uploads.get(0);
        assertEquals("e1", sent.get("eventId"));
        assertEquals("image", sent.get("contentType"));
        assertEquals("گل زیبا", sent.get("title"));
        assertEquals("گل دقیقه نود", sent.get("desc"));
        // The stored content has the picked file's exact length, and the thumbnail of this image
        // is 320 pixels wide.
        assertEquals(new File("stubs/data/photo.png").length(), new URL(backend.base() + sent.get("contentUrl")).openConnection().getContentLengthLong());
        assertEquals(320, width(backend.base() + sent.get("thumbnailUrl")));
        assertTrue(device.runUntil(() -> device.takeEvents().contains(toast(R.string.successfully_stored)), 5000));
        waitForFragment(FestivalFragment.class);
    }

    @Test
    public void sendsAVideoFromTheCamera() throws Exception {
        openUpload();
        choose("linearCaptureVideo", new File("stubs/data/clip.mp4"));
        device.type("edtTitle", "پنالتی");
        device.type("edtDescription", "ضربه پنالتی");
        device.tap("txtSend");
        assertTrue(device.runUntil(() -> user.uploads.size() == 1, 10000));
        assertEquals("video", user.uploads.get(0).get("contentType"));
        // A video's thumbnail is only checked to be no wider than 320.
        assertTrue(width(backend.base() + user.uploads.get(0).get("thumbnailUrl")) <= 320);
    }

    /**
     * Nothing is sent without a file, a title, a description, or with a file over 50 MiB.
     */
    @Test
    public void refusesWhatTheFestivalCannotTake() throws Exception {
        openUpload();
        device.type("edtTitle", "پنالتی");
        device.type("edtDescription", "ضربه پنالتی");
        device.takeEvents();
        device.tap("txtSend");
        // With no file chosen, sending gives only a toast.
        assertTrue(device.takeEvents().contains(toast(R.string.no_file_added)));

        File big = File.createTempFile("big", ".mp4");
        big.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 50 × 1024 × 1024 + 1 is 52,428,801 bytes, one byte over 50 MiB.
            file.setLength(50 * 1024 * 1024 + 1);
        }
        choose("linearGetVideoFromGallery", big);
        device.tap("txtSend");
        assertTrue(device.takeEvents().contains(toast(R.string.upload_with_size_error)));

        // An empty title, then an empty description, each get an error on their own field.
        device.type("edtTitle", "");
        device.tap("txtSend");
        assertNotNull(error("edtTitle"));
        device.type("edtTitle", "پنالتی");
        device.type("edtDescription", "");
        device.tap("txtSend");
        assertNotNull(error("edtDescription"));
        device.run(1000);
        // None of the refused sends reached the back end.
        assertEquals(0, user.uploads.size());
    }
}
