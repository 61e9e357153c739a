/*
 * Static helpers for camera capture and media-store lookups. The capture methods start the system
 * camera with a fixed output file under App.DIR_APP and return that path, so the caller can read
 * the file once the result arrives. The lookup methods turn a content Uri from a result Intent
 * into a file path by querying the media store's DATA column for the first row.
 */
package helper;

import activity.App;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class CameraHelper {

	/*
	 * get path for video from Uri
	 */
	public static String getRealVideoPathFromURI(Uri contentUri, Context context) {
		// Stays null when the query returns no rows.
		String res = null;
		String[] proj = { MediaStore.Video.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				res = cursor.getString(column_index);
			}
		} finally {
			cursor.close();
		}
		return res;
	}

	/*
	 * get image for Bitmap from Intent
	 */
	public static Bitmap getImageBitmapFromUri(Intent intentData, Context context) {
		// Reads the "data" extra from the capture result; getExtras returns null when the Intent
		// carries no extras.
		return (Bitmap) intentData.getExtras().get("data");
	}

	/*
	 * get image path from uri
	 */
	public static String getImagePathFromUri(Intent intentData, Context context) {
		String file_path;
		// When the result has no data Uri, the Uri is read from the EXTRA_STREAM extra instead.
		if (intentData.getData() == null) {
			Uri urimg = (Uri) intentData.getExtras().get(Intent.EXTRA_STREAM);
			file_path = getRealImagePathFromURI(urimg, context);
		} else {
			file_path = getRealImagePathFromURI(intentData.getData(), context);
		}
		return file_path;
	}

	/*
	 * open camera for capture image
	 */
	public static String captureImage(Activity activity, int requestCode) {
		// Every call uses the same file name, so each new capture overwrites the previous image.
		String imageFilePath = App.DIR_APP + "/image.jpg";
		File imageFile = new File(imageFilePath);
		Uri picUri = Uri.fromFile(imageFile); // convert path to Uri
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, picUri), requestCode);
		return imageFilePath;
	}

	/*
	 * open camera for capture video
	 */
	public static String captureVideo(Activity activity) {
		String videoFilePath = App.DIR_APP + "/video.mp4";
		File videoFile = new File(videoFilePath);
		Uri videoUri = Uri.fromFile(videoFile); // convert path to Uri
		// The request code is fixed here rather than passed in, so the caller's onActivityResult
		// must check for this value.
		activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, videoUri), 112);
		return videoFilePath;
	}

	/*
	 * get image path from Uri
	 */
	public static String getRealImagePathFromURI(Uri contentUri, Context context) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				res = cursor.getString(column_index);
			}
		} finally {
			cursor.close();
		}
		return res;
	}

	/*
	 * if image or file for capture image and exists file with same name
	 */
	private static String checkFileValidation(String filePath) {
		// Appends the lowest free numeric suffix after the whole name, extension included.
		// Example: if "a.jpg" and "a.jpg_1" exist but "a.jpg_2" does not, the loop stops at i = 2
		// and returns "a.jpg_2".
		String path = filePath;
		if (new File(path).exists()) {
			int i = 1;
			while (new File(path + "_" + i).exists()) {
				i++;
			}
			path += "_" + i;
		}
		return path;
	}
}
