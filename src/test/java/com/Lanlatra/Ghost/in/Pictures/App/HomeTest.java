/*
 * Drives the Home activity under Robolectric and checks where each of its buttons leads: the
 * gallery, the camera, the store and back. Where a test needs the media store, it registers
 * MediaStoreProvider under the media store authority. Home's lookups of a picked picture and its
 * request for a file Uri then land in that provider's static fields, so each test sets the fields
 * it relies on before starting Home. Clicks go through click, which returns the Intent Home
 * started. Results come back through the shadow's receiveResult, after which the tests read the
 * Intent aimed at Editor and open it.
 */
package com.Lanlatra.Ghost.in.Pictures.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Gives each test a fresh directory for the picked picture, removed after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The device's media store: one picture, whose path is dataPath; it hands
	 * out a content Uri for each file that it scans
	 */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * File whose bytes openFile serves, whatever Uri is asked for.
		 */
		static File picture;
		/**
		 * The single value every query row holds: a real path in one test, and a URL in another,
		 * which Home must turn away.
		 */
		static String dataPath;
		/**
		 * Records the path Home passed as the call argument, so the camera test can find and fill
		 * the file Home expects the camera to write.
		 */
		static File scanned;
		/**
		 * Returned from every call; the camera test expects Home to give exactly this Uri to the
		 * camera as its output.
		 */
		static final Uri SCANNED_URI = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9");

		public boolean onCreate() {
			return true;
		}

		/**
		 * Answers every query with one row holding dataPath, so the projection must name exactly
		 * one column, since MatrixCursor rejects a row whose length differs from its column count.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { dataPath });
			return cursor;
		}

		/**
		 * Uri and mode are ignored, so every read by Home resolves to the same file, opened
		 * read-only.
		 */
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		/**
		 * Method and extras are ignored; arg is kept as a file path, and the reply carries
		 * SCANNED_URI under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = new File(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, SCANNED_URI);
			return out;
		}

		/**
		 * Every Uri is reported as a JPEG image.
		 */
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * No test writes to the store: insert returns null, and delete and update report no rows
		 * changed.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Creates, starts and resumes a new Home through setup, so each test works on its own
	 * instance.
	 */
	private Home startHome() {
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	/**
	 * Returns null when the click started nothing, which several tests assert for refused actions;
	 * getNextStartedActivity also consumes the Intent it returns.
	 */
	private Intent click(Home home, int button) {
		home.findViewById(button).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void startShowsTheThreeButtonsPopping() {
		Home home = startHome();

		// Each of the three buttons must be visible with an animation attached right after start.
		for (int id : new int[] { R.id.button_camera, R.id.button_gallery, R.id.button_more_apps }) {
			View button = home.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertNotNull(button.getAnimation());
		}
		assertNotNull(home.findViewById(R.id.adView));
	}

	@Test
	public void galleryPictureOpensInEditor() throws IOException {
		// Storage must report mounted, or the gallery click shows a dialog instead of the picker,
		// as the next test checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreProvider.picture = EditorTest.writeJpeg(folder.newFile("picked.jpg"), 400, 300);
		MediaStoreProvider.dataPath = MediaStoreProvider.picture.getAbsolutePath();
		// Home's content resolver now reaches this provider for the picked Uri.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Home home = startHome();

		Intent picker = click(home, R.id.button_gallery);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());
		// The id 7 is arbitrary, since the provider answers with the same path and file for any
		// Uri.
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStoreProvider.dataPath, editor.getStringExtra("selectedImagePath"));
		assertEquals(picked, editor.getParcelableExtra("imageUri"));
		// Gallery results reach Editor with requestCode 1, while camera results carry 0.
		assertEquals(1, editor.getIntExtra("requestCode", -1));
		Bitmap shown = EditorTest.shownPhoto(Robolectric.buildActivity(Editor.class, editor).setup().get());
		// Width over height must stay within 0.01 of 400/300, about 1.333, so a scaled bitmap
		// passes while one turned on its side, at 0.75, fails.
		assertEquals(400f / 300, (float) shown.getWidth() / shown.getHeight(), 0.01f);
	}

	@Test
	public void galleryRefusesUrlsAndUnmountedStorage() throws IOException {
		// A URL rather than a file path, which Home must refuse once it is picked.
		MediaStoreProvider.dataPath = "https://example.com/ghost.jpg";
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Home home = startHome();

		// With storage removed, the click starts nothing, and the dialog shows the string resource
		// followed by the state name.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(click(home, R.id.button_gallery));
		assertEquals(home.getString(R.string.external_storage_message) + Environment.MEDIA_REMOVED,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent picker = click(home, R.id.button_gallery);
		// The provider ignores this Uri; the URL in dataPath is what leads to no editor and the
		// failure toast.
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraPictureOpensInEditor() throws IOException {
		// With the camera feature on, Home goes on to request an output file instead of showing
		// the no camera toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The controller is kept so that Home can be recreated while the camera is out.
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		Home home = controller.get();

		Intent camera = click(home, R.id.button_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Android hands the camera the media store's Uri of the file
		assertEquals(MediaStoreProvider.SCANNED_URI, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The path Home passed to the provider's call is the file the camera must write.
		File photo = MediaStoreProvider.scanned;
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
		assertTrue(photo.getName().endsWith(".jpg"));
		// Plays the camera's part by writing a picture into that file.
		EditorTest.writeJpeg(photo, 300, 400);
		// Android may recreate Home while the camera runs
		home = controller.recreate().get();
		// The result Intent is null and carries no Uri, so the recreated Home must still know the
		// photo's path on its own.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);

		assertEquals(home.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
		// The media scan must be the first broadcast the application sent, and it must name the
		// photo's file Uri.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(photo), scan.getData());
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(0, editor.getIntExtra("requestCode", -1));
		Editor opened = Robolectric.buildActivity(Editor.class, editor).setup().get();
		assertNotNull(EditorTest.shownPhoto(opened));
	}

	@Test
	public void withoutCameraSaysSo() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		Home home = startHome();

		// Without the feature, nothing starts and only the noCamera toast appears.
		assertNull(click(home, R.id.button_camera));
		assertEquals(home.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAppsOpensTheStoreOnlyOnline() {
		Home home = startHome();

		// With the default active network, the click opens a view Intent on the store's host.
		Intent store = click(home, R.id.button_more_apps);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("play.google.com", store.getData().getHost());

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline, so the second click starts nothing and shows
		// the noNetwork toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(click(home, R.id.button_more_apps));
		assertEquals(home.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesHome() {
		Home home = startHome();

		// Back on Home must finish it.
		home.onBackPressed();

		assertTrue(home.isFinishing());
	}
}
