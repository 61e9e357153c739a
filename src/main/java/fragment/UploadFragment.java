/*
 * Lets the user attach one image or video to an event, preview it, fill in an optional title and
 * description, and upload it with a generated thumbnail. A factory method packs arguments that
 * onCreate unpacks, and onViewCreated binds the views and wires the attach and send buttons.
 * Picking a file goes through a permission check and a camera or gallery helper. The result
 * returns in onActivityResult, which sets fileType and imagePath or videoPath, then calls
 * setSelectedFile to show the preview and build the thumbnail. The send button reads that shared
 * state, so a file must be selected, and thumbnailPath filled, before an upload can start.
 */
package fragment;

import Utility.CommonUtility;

import activity.MainActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import dialog.DialogProgressBar;
import dialog.DialogUpload;
import dialog.DialogUploadMedia;

import handler.PermissionHandler;

import helper.CameraHelper;
import helper.GalleryHelper;
import helper.GlideHelper;
import helper.ThumbnailHelper;
import helper.uploader.UploadHelperParams;

import interfaces.DialogCompleteProcessListener;

import ir.dreamapps.mashiane.R;

import java.io.File;
import java.io.IOException;

import model.WebServiceResponse;

import view.ViewConfig;

import webservice.WebServiceType;

public class UploadFragment extends Fragment {

    private VideoView videoView;
    private FrameLayout frameLayout;
    private ImageView imgBackground, img_delete, imgPlay, imgUpload, festivalBanner;
    private EditText edtTitle, edtDescription;
    private ProgressBar progressBar;
    private TextView txtDesc, txtActionbarTitle, txtSend, txtPercent;
    /**
     * fileType holds "IMAGE" or "VIDEO" once a file is chosen and decides which of imagePath or
     * videoPath is uploaded. thumbnailPath is filled by makeThumbnail and handed to the uploader.
     * contentType is derived from fileType at send time.
     */
    private String videoPath, fileType, imagePath, contentType, uploadTitle, uploadBanner, uploadDesc, thumbnailPath, eventId;
    /**
     * True while a file is attached, so the attach button opens the delete confirmation instead of
     * the picker.
     */
    Boolean setFile = false;
    private Activity activity;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_IMAGE_VIDEO = 3;
    private Dialog dialogMenu;
    /**
     * Holds the path returned by the camera helpers when a capture starts, until onActivityResult
     * copies it into imagePath or videoPath for request codes 111 and 112.
     */
    private String filePath = "";
    /**
     * Read from the arguments; false hides the matching input field and makes its validator accept
     * any text.
     */
    private Boolean edtTitleEnabled, edtDescEnabled;
    /**
     * Passed unchanged to DialogUploadMedia each time the picker opens.
     */
    private int mediaType;

    /**
     * Removes this fragment when a local broadcast with action "Close" arrives. It is registered
     * in onCreate and unregistered in onDetach, so it only fires while the fragment is attached.
     */
    private BroadcastReceiver mFeedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(UploadFragment.this)
                    .commit();
        }
    };

    /**
     * Puts the image path, video path and media type in the arguments. No EDT_TITLE or EDT_DESC
     * keys are written, so onCreate's getBoolean calls yield false and both input fields start
     * hidden.
     */
    public static UploadFragment newInstance(String imagePath, int mediaType, String videoPath) {
        UploadFragment fragment = new UploadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE_PATH", imagePath);
        bundle.putString("VIDEO_PATH", videoPath);
        bundle.putInt("MEDIA_TYPE", mediaType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments for an event upload: the event id is sent with the file, the title and banner fill
     * the header, and the description is shown above the inputs. The two flags decide whether the
     * title and description fields are shown and required.
     */
    public static UploadFragment newInstance(String eventId, String uploadTitle, String uploadBanner, String uploadDesc, int mediaType, Boolean edtTitle, Boolean edtDesc) {
        UploadFragment fragment = new UploadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EVENT", eventId);
        bundle.putString("TITLE", uploadTitle);
        bundle.putString("BANNER", uploadBanner);
        bundle.putString("DESC", uploadDesc);
        bundle.putInt("MEDIA_TYPE", mediaType);
        bundle.putBoolean("EDT_TITLE", edtTitle);
        bundle.putBoolean("EDT_DESC", edtDesc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister call in onDetach.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mFeedReceiver, new IntentFilter("Close"));
        MainActivity.currentTag = 9;

        // Missing keys fall back to Bundle defaults: null for the strings, false for the flags and
        // 0 for the media type.
        if (getArguments() != null) {
            eventId = getArguments().getString("EVENT");
            uploadTitle = getArguments().getString("TITLE");
            uploadBanner = getArguments().getString("BANNER");
            uploadDesc = getArguments().getString("DESC");
            edtTitleEnabled = getArguments().getBoolean("EDT_TITLE");
            edtDescEnabled = getArguments().getBoolean("EDT_DESC");
            mediaType = getArguments().getInt("MEDIA_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        // setViews must run first, because every listener below uses the fields it binds.
        txtActionbarTitle.setText(uploadTitle);

        // An empty or missing description hides the text view rather than showing a blank line.
        if (uploadDesc != null && !uploadDesc.equals(""))
            txtDesc.setText(uploadDesc);
        else txtDesc.setVisibility(View.GONE);

        // A hidden field is also skipped by validatTitle or validatDesc, which then return true.
        if (!edtTitleEnabled) {
            edtTitle.setVisibility(View.GONE);
        }
        if (!edtDescEnabled) {
            edtDescription.setVisibility(View.GONE);
        }

        // The banner stays visible until a file is selected and setSelectedFile hides it;
        // deleteFile shows it again.
        GlideHelper.setImageBackground(getActivity(), festivalBanner, uploadBanner, null);

        // The attach button toggles: with no file it opens the picker, and with a file it asks
        // whether to remove it.
        imgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!setFile) {
                    selectFileDialog(activity);
                } else
                    deleteFile();
            }
        });

        txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateTexts runs first, so fileType is known to be "IMAGE" or "VIDEO" before
                // it is dereferenced below. The && then stops at the title check, so a missing
                // title gets focus before the description is looked at.
                if (validateTexts())
                    if (validatTitle() && validatDesc()) {
                        File fileForUpload;
                        // Any value other than "IMAGE" at this point is a video, and contentType
                        // is set to match so the server receives the kind along with the file.
                        if (fileType.equals("IMAGE")) {
                            fileForUpload = new File(imagePath);
                            contentType = "image";
                        } else {
                            fileForUpload = new File(videoPath);
                            contentType = "video";
                        }
                        if (!thumbnailPath.equals("")) {
                            File thumbnailFile = new File(thumbnailPath);
                        }

                        // Uploads are limited to 50 MB
                        long length = fileForUpload.length();
                        // 52428800 is 50 × 1024 × 1024. A file that does not exist reports length
                        // 0 and is refused here, as is a 60 MB file of 62914560 bytes.
                        if (length > 0 && length <= 52428800)

                        {
                            // Disabled so a second tap cannot start a parallel upload; onError
                            // turns it back on so the user can retry.
                            txtSend.setClickable(false);

                            // The same dialog is handed to the uploader through setProgressDialog
                            // and is closed by both callbacks.
                            DialogProgressBar dialog = new DialogProgressBar(getActivity(), R.layout.dialog_progress_bar);
                            dialog.setForce(true).show();

                            // The form fields are read at send time. eventId is null when the
                            // fragment came from the first factory. addThumbnail receives the path
                            // that makeThumbnail stored during selection.
                            new UploadHelperParams<>(getActivity(), CommonUtility.UPLOADER_UPLOAD_MEDIA, WebServiceType.WEBSERVICE_RESPONSE, fileForUpload.getAbsolutePath(),
                                    new UploadHelperParams.UploadListener<WebServiceResponse>() {
                                        @Override
                                        public void onResponse(WebServiceResponse response) {
                                            txtSend.setClickable(false);
                                            progressBar.setProgress(100);
                                            dialog.cancelDialog();
                                            Toast.makeText(getActivity(), getResources().getString(R.string.successfully_stored), Toast.LENGTH_LONG).show();
                                            // After a successful store, the back action closes the
                                            // upload screen.
                                            getActivity().onBackPressed();
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            txtSend.setClickable(true);
                                            dialog.cancelDialog();
                                            Toast.makeText(getActivity(), getResources().getString(R.string.store_failed), Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }
                                    })
                                    .addParams("title", edtTitle.getText().toString())
                                    .addParams("desc", edtDescription.getText().toString())
                                    .addParams("contentType", contentType)
                                    .addParams("eventId", eventId)
                                    .addThumbnail(thumbnailPath)
                                    .setProgressDialog(dialog)
                                    .start();
                        } else Toast.makeText(getActivity(), getActivity().getString(R.string.upload_with_size_error), Toast.LENGTH_LONG).show();

                    }
            }
        });

    }

    @Override
    public void onAttach(Activity attachedActivity) {
        super.onAttach(activity);
        // The stored activity is what selectFileDialog passes to the picker and to the camera and
        // gallery helpers.
        this.activity = attachedActivity;
    }

    @Override
    public void onDetach() {
        // Mirrors the registration in onCreate so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedReceiver);
        try

        {
            // System.gc only requests a collection, and the runtime is free to ignore it.
            System.gc();
        } catch (Exception e)

        {
            e.printStackTrace();
        }

        super.onDetach();

    }

    /**
     * Binds every view field used by the rest of the class and applies the shadow elevation. Call
     * it once per view creation, before any listener touches the fields.
     */
    private void setViews(View rootView) {
        frameLayout = (FrameLayout) rootView.findViewById(R.id.frmFile);
        imgUpload = (ImageView) rootView.findViewById(R.id.imgUploadIcon);
        festivalBanner = (ImageView) rootView.findViewById(R.id.festivalBanner);
        txtDesc = (TextView) rootView.findViewById(R.id.txtDesc);
        edtTitle = (EditText) rootView.findViewById(R.id.edtTitle);
        edtDescription = (EditText) rootView.findViewById(R.id.edtDescription);
        imgBackground = (ImageView) rootView.findViewById(R.id.imgBackground);
        imgPlay = (ImageView) rootView.findViewById(R.id.imgPlay);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        txtActionbarTitle = (TextView) rootView.findViewById(R.id.txtActionbarTitle);
        txtSend = (TextView) rootView.findViewById(R.id.txtSend);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        txtPercent = (TextView) rootView.findViewById(R.id.txtPercent);
        ViewConfig.setElevation(rootView.findViewById(R.id.viewShadow));

        img_delete = (ImageView) rootView.findViewById(R.id.img_delete);
        // Both branches show txtDesc, so any focus change on either input makes the description
        // visible again, even when onViewCreated hid it.
        edtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtDesc.setVisibility(View.VISIBLE);
                } else txtDesc.setVisibility(View.VISIBLE);
            }
        });

        edtDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtDesc.setVisibility(View.VISIBLE);
                } else txtDesc.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Rotates about the origin and lets createBitmap place the result in a new bitmap, so at 90
     * degrees a 400 by 300 source comes back 300 by 400. Filtering is on to smooth the resampled
     * pixels.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap retVal = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return retVal;
    }

    /**
     * Passes only when fileType is "IMAGE" with a non-empty imagePath, or "VIDEO" with a non-empty
     * videoPath. Before any selection fileType is null, and after deleteFile both paths are empty,
     * so either case shows the no-file toast and returns false.
     */
    private boolean validateTexts() {
        boolean isValid = false;
        if ((fileType == "IMAGE" && imagePath != "") || (fileType == "VIDEO" && videoPath != ""))
            isValid = true;
        else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_file_added), Toast.LENGTH_SHORT).show();
        }
        return isValid;

    }

    /**
     * With the field enabled, blank text fails, sets an inline error and moves focus to the field;
     * a disabled field counts as valid.
     */
    private Boolean validatTitle() {
        Boolean isValid = false;
        if (edtTitleEnabled) {
            if (edtTitle.getText() != null && !edtTitle.getText().toString().equals("")) {
                isValid = true;
            } else {
                edtTitle.setError(getString(R.string.error_enter_text));
                edtTitle.requestFocus();
            }
        } else isValid = true;
        return isValid;

    }

    /**
     * Applies the same rule as validatTitle to the description field.
     */
    private Boolean validatDesc() {
        Boolean isValid = false;
        if (edtDescEnabled) {
            if (edtDescription.getText() != null && !edtDescription.getText().toString().equals("")) {
                isValid = true;
            } else {
                edtDescription.setError(getString(R.string.error_enter_text));
                edtDescription.requestFocus();
            }
        } else isValid = true;
        return isValid;
    }

    /**
     * Called from onActivityResult after fileType and the matching path are set. It marks a file
     * as attached, swaps the attach icon for the cancel icon and replaces the banner with the
     * preview frame, then fills the preview for the chosen type.
     */
    private void setSelectedFile() {
        setFile = true;
        imgUpload.setBackgroundResource(R.drawable.ic_cancel);
        festivalBanner.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);

        switch (fileType) {
            case "IMAGE":
                try {
                    // The image work is posted to the view's queue, so it runs later on the UI
                    // thread rather than inside onActivityResult.
                    imgBackground.post(new Runnable() {
                        @Override
                        public void run() {
                            fileType = "IMAGE";
                            videoView.setVisibility(View.GONE);
                            imgPlay.setVisibility(View.GONE);
                            imgBackground.setVisibility(View.VISIBLE);
                            img_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteFile();
                                }
                            });
                            File imgFile = new File(imagePath);
                            if (imgFile.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

                                // Halving both sides cuts the preview to a quarter of the pixels,
                                // so 4000 by 3000 becomes 2000 by 1500; the rotation below applies
                                // to this smaller copy.
                                myBitmap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth() / 2, myBitmap.getHeight() / 2, true);
                                // Decodes the file again for the thumbnail and sets thumbnailPath,
                                // which the send button later passes to addThumbnail.
                                makeThumbnail(imagePath);
                                try {
                                    ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                                    // Only EXIF orientations 90° and 180° are corrected. Any other
                                    // value, including the default when the tag is absent, is shown
                                    // as decoded.
                                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                    switch (orientation) {
                                        case ExifInterface.ORIENTATION_ROTATE_90:
                                            myBitmap = rotateImage(myBitmap, 90);
                                            break;
                                        case ExifInterface.ORIENTATION_ROTATE_180:
                                            myBitmap = rotateImage(myBitmap, 180);
                                            break;
                                    }
                                } catch (IOException e) {
                                    // Reaching here means the EXIF data could not be read; the
                                    // bitmap is still shown below, unrotated.
                                    e.printStackTrace();
                                }

                                imgBackground.setImageBitmap(myBitmap);
                            }

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "VIDEO":
                try {
                    fileType = "VIDEO";
                    imgBackground.setVisibility(View.INVISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                    imgPlay.setVisibility(View.VISIBLE);
                    img_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteFile();
                        }
                    });

                    // The frame returned by makeThumbnail becomes the VideoView background, so the
                    // preview is not blank before playback; the play button clears it on start.
                    Uri uri = Uri.parse(videoPath);
                    videoView.setVideoURI(uri);
                    Bitmap bitmap = makeThumbnail(videoPath);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    MediaController mc = new MediaController(getActivity());
                    mc.setAnchorView(videoView);
                    videoView.setMediaController(mc);

                    videoView.setBackgroundDrawable(bitmapDrawable);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

        // Play toggles: while a video plays it pauses and shows the icon again, otherwise it hides
        // the icon, removes the still frame and starts. The listener is also set for images, but
        // imgPlay is hidden in that branch.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    imgPlay.setVisibility(View.VISIBLE);
                    videoView.pause();
                } else {
                    imgPlay.setVisibility(View.INVISIBLE);
                    videoView.setBackgroundDrawable(null);
                    videoView.start();
                }
            }
        });

    }

    /**
     * Opens the media chooser. Each choice first passes a storage permission check, then launches
     * the matching gallery or camera helper, whose result comes back in onActivityResult.
     */
    private void selectFileDialog(Context context) {

        final String[] permissions = new String[2];
        permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
        // READ_EXTERNAL_STORAGE exists from API 16, so older systems get the write permission
        // twice, which keeps the array at two entries.
        if (Build.VERSION.SDK_INT >= 16) {
            permissions[1] = "android.permission.READ_EXTERNAL_STORAGE";
        } else {
            permissions[1] = "android.permission.WRITE_EXTERNAL_STORAGE";
        }


        DialogUploadMedia dialog = new DialogUploadMedia(getActivity(), mediaType, new DialogUploadMedia.OnItemClickListener() {
            @Override
            public void onGetMediaClickListener(DialogUploadMedia.MediaTypes mediaTypes) {

                new PermissionHandler().checkPermission(getActivity(), permissions,
                        new PermissionHandler.OnPermissionResponse() {
                            @Override
                            public void onPermissionGranted() {
                                switch (mediaTypes) {
                                    case GetImageFromGallery:
                                        // Codes 110 and 111 here match the cases in
                                        // onActivityResult that treat the result as a gallery
                                        // image or a camera image.
                                        GalleryHelper.selectImage(activity, 110);
                                        break;

                                    case GetImageFromCamera:
                                        // The camera helper returns the path it will write to.
                                        // onActivityResult reads it back from filePath, because
                                        // the capture cases do not use the result intent.
                                        filePath = CameraHelper.captureImage(activity, 111);
                                        break;

                                    case GetVideoFromGallery:
                                        GalleryHelper.selectVideo(activity);
                                        break;

                                    case GetVideoFromCamera:
                                        filePath = CameraHelper.captureVideo(activity);
                                        break;
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                // A denied permission only shows a retry toast, and the choice
                                // must be made again from the dialog.
                                Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation first; only a positive answer clears both paths, hides the preview and
     * restores the banner and attach icon. setFile goes back to false, so the next tap opens the
     * picker. fileType and thumbnailPath keep their old values until the next selection overwrites
     * them.
     */
    private void deleteFile() {
        new DialogUpload(getActivity(), R.layout.dialog_delete_file, CommonUtility.DIALOG_TYPE_DELETE_FILE, new DialogCompleteProcessListener() {
            @Override
            public void onProcessComplete(boolean processIs) {
                if (processIs) {
                    imagePath = "";
                    videoPath = "";
                    videoView.setVisibility(View.GONE);
                    imgPlay.setVisibility(View.GONE);
                    imgBackground.setVisibility(View.GONE);
                    imgUpload.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    festivalBanner.setVisibility(View.VISIBLE);
                    imgUpload.setBackgroundResource(R.drawable.ic_attach);
                    setFile = false;
                }
            }
        }).show();
    }

    /**
     * fileType must be set before the call because it picks the branch; with neither value the
     * method returns null and leaves thumbnailPath unchanged. Both branches pass the decoded
     * bitmap and 320 to ThumbnailHelper.getResizedBitmap and store the resulting file path in
     * thumbnailPath. The returned full bitmap serves the video preview, and the image branch
     * ignores it.
     */
    private Bitmap makeThumbnail(String path) {
        Bitmap bitmap = null;
        if (fileType.equals("VIDEO")) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path,
                    MediaStore.Images.Thumbnails.MINI_KIND);
            // ThumbnailHelper is built from the videoPath field rather than the path argument;
            // setSelectedFile passes videoPath, so both name the same file.
            thumbnailPath = new ThumbnailHelper(videoPath)
                    .creatDir()
                    .getResizedBitmap(bitmap, 320)
                    .createThumbnail();
        } else if (fileType.equals("IMAGE")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(path, options);
            thumbnailPath = new ThumbnailHelper(imagePath)
                    .creatDir()
                    .getResizedBitmap(bitmap, 320)
                    .createThumbnail();
        }

        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        // Each case cancels dialogMenu if it is set, records the path and fileType, then calls
        // setSelectedFile. Any exception is printed and not rethrown, including one from a null
        // intent in cases 110 and 113.
        switch (requestCode) {
            case 110: //Select Image
                try {
                    if (dialogMenu != null)
                        dialogMenu.cancel();
                    // Gallery results arrive as a content URI, which the helper resolves to a file
                    // path, because the preview and the upload both read from files.
                    String path = GalleryHelper.getRealImagePathFromURI(intentData.getData(), getActivity());
                    imagePath = path;
                    fileType = "IMAGE";
                    setSelectedFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 111: // Capture image
                try {
                    if (dialogMenu != null)
                        dialogMenu.cancel();
                    // Capture results take the path stored by selectFileDialog rather than the
                    // intent data.
                    imagePath = filePath;
                    fileType = "IMAGE";
                    setSelectedFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 112: // Capture video
                try {
                    if (dialogMenu != null)
                        dialogMenu.cancel();

                    videoPath = filePath;
                    fileType = "VIDEO";
                    setSelectedFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 113: // Select video
                try {
                    if (dialogMenu != null)
                        dialogMenu.cancel();
                    String path = GalleryHelper.getRealVideoPathFromURI(intentData.getData(), getActivity());
                    videoPath = path;
                    fileType = "VIDEO";
                    setSelectedFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
