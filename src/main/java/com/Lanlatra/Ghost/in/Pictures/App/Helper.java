package com.Lanlatra.Ghost.in.Pictures.App;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper methods for the pictures: where they are written, how they are
 * decoded and saved, and to which installed apps they are shared.
 */
public class Helper {
	/**
	 * These package names serve both for the install checks and as the target of the share
	 * intents.
	 */
	private final static String FACEBOOK_PACKAGE = "com.facebook.katana";
	private final static String TWITTER_PACKAGE = "com.twitter.android";
	private final static String INSTAGRAM_PACKAGE = "com.instagram.android";

	/**
	 * Returns a new .jpg file in the public pictures folder for the camera to
	 * write to
	 */
	public static File createImageFile() {
		File dir = createFileForSaving();
		dir.mkdirs();
		// Milliseconds keep names apart unless two files are made in the same millisecond.
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Returns the public folder that the pictures are saved under
	 */
	public static File createFileForSaving() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * Returns the largest sample size that still decodes the picture at least
	 * as large as the requested size (1 when it is already smaller)
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Integer division rounds down, so the sample never makes either side smaller than
		// requested. For 4000x3000 with a request of 1000x1000, the sample is min(4, 3) = 3.
		return Math.max(1, Math.min(options.outWidth / reqWidth, options.outHeight / reqHeight));
	}

	public static boolean isPowerOfTwo(int number) {
		// number & (number - 1) clears the lowest set bit, so it is 0 only for powers of two: 8 &
		// 7 = 0 but 6 & 5 = 4. number > 0 rules out 0 and negatives.
		return number > 0 && (number & (number - 1)) == 0;
	}

	/**
	 * Draws the view into a new JPEG file in the folder dir, tells the media
	 * scanner about it and returns its path; null if it can't be written
	 */
	public static String SavePic(String dir, View view, Context con) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, "Ghost_" + System.currentTimeMillis() + ".jpg");

		// The view must already be laid out. Bitmap.createBitmap throws for a width or height of
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			Log.e("SavePic", e.toString());
			return null;
		} finally {
			// This runs whether or not the write succeeded, and the bitmap is not used after it.
			bitmap.recycle();
		}

		// The scan is only requested for a file that was written; a failure has already returned
		// null.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		con.sendBroadcast(mediaScanIntent);
		return file.getAbsolutePath();
	}

	public static boolean facebookInstalledOrNot(Context con) {
		return isInstalled(con, FACEBOOK_PACKAGE);
	}

	public static boolean IsTwitterInstalled(Context con) {
		return isInstalled(con, TWITTER_PACKAGE);
	}

	public static boolean instagramInstalledOrNot(Context con) {
		return isInstalled(con, INSTAGRAM_PACKAGE);
	}

	private static boolean isInstalled(Context con, String packageName) {
		try {
			con.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the picture at uri to Instagram
	 */
	public static void shareInstagram(Uri uri, Context con) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		share.setPackage(INSTAGRAM_PACKAGE);
		// NEW_TASK lets con be any Context, not only an Activity.
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(share);
	}
}
