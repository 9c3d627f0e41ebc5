/*
 * Drives the Editor activity end to end under Robolectric: each test writes a blank JPEG, starts
 * Editor on it, then acts through clicks, dispatched touches, dialogs and sensor events. A shadow
 * replaces the platform face detector so stickers land at fixed points, and a @Before method
 * resets it to two faces. Helpers read back the shown photo, the latest dialog's text and what an
 * item draws, so checks go through shadows rather than pixels. Editor._ViewsArray is static, and
 * the tests read it right after each start, expecting it to hold only that start's items.
 */
package com.Lanlatra.Ghost.in.Pictures.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CustomComponents.TextViewImage;

import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The shadow is registered for every test in the class, so no test reaches the real face detector.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EditorTest.ShadowFaceDetector.class)
public class EditorTest {
	/**
	 * FACE_1 and FACE_2 are the midpoints the shadow reports; tests touch the same points to hit
	 * the stickers placed there, and touch OUTSIDE to hit none.
	 */
	static final PointF FACE_1 = new PointF(80, 100), FACE_2 = new PointF(240, 300), OUTSIDE = new PointF(160, 400);

	/**
	 * A fresh folder per test holds the written pictures, so no file is shared between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The device's face detector: finds the faces the test gives it */
	@Implements(FaceDetector.class)
	public static class ShadowFaceDetector {
		/**
		 * Static so a test can set the faces before Editor builds its detector; found needs room
		 * for faces.length entries or the loop throws.
		 */
		static PointF[] faces;
		/**
		 * The detector being shadowed, passed on as the enclosing instance of each Face.
		 */
		@RealObject
		FaceDetector detector;

		@Implementation
		protected int findFaces(Bitmap bitmap, FaceDetector.Face[] found) {
			for (int i = 0; i < faces.length; i++) {
				// Face is an inner class of FaceDetector, so it is built by reflection with the
				// detector as its outer instance, then its midpoint fields are set directly.
				found[i] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
						ClassParameter.from(FaceDetector.class, detector));
				ReflectionHelpers.setField(found[i], "mMidPointX", faces[i].x);
				ReflectionHelpers.setField(found[i], "mMidPointY", faces[i].y);
			}
			// Reports how many faces were filled in, as findFaces does.
			return faces.length;
		}
	}

	/**
	 * Runs before each test, so a test that emptied the faces never leaks that to the next one.
	 */
	@Before
	public void twoFaces() {
		ShadowFaceDetector.faces = new PointF[] { FACE_1, FACE_2 };
	}

	/** Writes a width x height JPEG, as the camera does */
	static File writeJpeg(File file, int width, int height) throws IOException {
		// A blank image; only its width and height matter to the tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Starts Editor with the extras that Home gives it after the camera */
	static Editor startEditor(File picture) {
		// The picture's path and a request code travel as extras; setup() runs create, start and
		// resume, so the layout exists when the test goes on.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Editor.class)
				.putExtra("selectedImagePath", picture.getAbsolutePath()).putExtra("requestCode", 0);
		return Robolectric.buildActivity(Editor.class, intent).setup().get();
	}

	Editor startEditor() throws IOException {
		// A portrait 300x400 picture, the shape the fixed face points and OUTSIDE are chosen for.
		return startEditor(writeJpeg(folder.newFile(), 300, 400));
	}

	static Bitmap shownPhoto(Editor editor) {
		// Reads the bitmap actually set on the photo view, that is the decoded and scaled one, not
		// the file.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageView_photo)).getDrawable()).getBitmap();
	}

	static String dialogText() {
		// Reads whichever dialog was shown last, so call it right after the action that opens the
		// dialog.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dia)).getText().toString();
	}

	static void click(Editor editor, int button) {
		editor.findViewById(button).performClick();
	}

	/** Touches the photo with one finger or more, at x0, y0, x1, y1... */
	static void touch(Editor editor, int action, float... xy) {
		// Runs pending main-looper work first, so anything queued by earlier steps is done before
		// the touch lands.
		shadowOf(Looper.getMainLooper()).idle();
		// Two floats per finger: (140, 250, 180, 250) gives two fingers, the first at 140, 250.
		int fingers = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Dispatching to the layout that holds photo and stickers lets normal view hit-testing
		// pick the receiver, topmost child first; precision is 1 and every other field 0.
		editor.findViewById(R.id.relative_layout_for_stickersAndPhoto).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void tap(Editor editor, PointF at) {
		// A tap is a down and an up at the same point, with no move between.
		touch(editor, MotionEvent.ACTION_DOWN, at.x, at.y);
		touch(editor, MotionEvent.ACTION_UP, at.x, at.y);
	}

	/** What the item draws: framed when selected, mirrored when flipped */
	static String drawn(View item) {
		// A 1x1 bitmap is enough because the shadow canvas records draw calls as text, not pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		item.draw(canvas);
		// The description names the drawn bitmap and its matrix; any rectangle drawn counts as the
		// selection frame.
		return shadowOf(canvas).getDescription() + (shadowOf(canvas).getRectPaintHistoryCount() > 0 ? " framed" : "");
	}

	@Test
	public void opensThePictureAtTheScreensScale() throws IOException {
		Editor editor = startEditor();

		int screenWidth = editor.getResources().getDisplayMetrics().widthPixels;
		Bitmap shown = shownPhoto(editor);
		assertEquals(screenWidth, shown.getWidth());
		// The photo is scaled to the screen's width keeping its shape: on a screen 600 px wide,
		// 300x400 is shown as 600x800.
		assertEquals(Math.round(400f * screenWidth / 300), shown.getHeight());

		// the camera wrote no picture
		editor = startEditor(new File(folder.getRoot(), "missing.jpg"));
		// A missing file makes Editor finish and toast the failure.
		assertTrue(editor.isFinishing());
		assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void layoutFollowsThePicturesShapeAndExifRotation() throws IOException {
		File landscape = writeJpeg(folder.newFile(), 400, 300);
		Editor editor = startEditor(landscape);
		// A wider-than-tall picture locks the activity to landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, editor.getRequestedOrientation());
		assertTrue(shownPhoto(editor).getWidth() > shownPhoto(editor).getHeight());

		ExifInterface exif = new ExifInterface(landscape.getAbsolutePath());
		// A 90-degree EXIF rotation turns the same 400x300 pixels into a portrait picture, so both
		// the requested orientation and the shown shape flip.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		editor = startEditor(landscape);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
		assertTrue(shownPhoto(editor).getWidth() < shownPhoto(editor).getHeight());
	}

	@Test
	public void putsAStickerOnEachFace() throws IOException {
		// With no faces, Editor shows the recognition-failed dialog instead of adding stickers.
		ShadowFaceDetector.faces = new PointF[0];
		startEditor();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.recoqnitionFailed), dialogText());

		twoFaces();
		Editor editor = startEditor();
		// One sticker per face, both in _ViewsArray and in the stickers layout.
		assertEquals(2, Editor._ViewsArray.size());
		assertEquals(2, ((ViewGroup) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
		// Indexes follow the detector's order, so the sticker on FACE_2 is index 1.
		tap(editor, FACE_2);
		assertEquals(1, editor.getmCurrentView());
		tap(editor, FACE_1);
		assertEquals(0, editor.getmCurrentView());
	}

	@Test
	public void stickersGalleryAddsTheTappedSticker() throws IOException {
		Editor editor = startEditor();
		GridView gallery = (GridView) editor.findViewById(R.id.gridview_StickersGallery);

		click(editor, R.id.button_stickers);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(editor.getString(R.string.maxNumberOfStickers), String.valueOf(gallery.getAdapter().getCount()));
		// Cell 4 adds rage_5, since cells count from 0 and stickers from 1; it becomes index 2
		// after the two face stickers, and the gallery hides.
		gallery.performItemClick(gallery.getAdapter().getView(4, null, gallery), 4, 4);
		assertEquals(3, Editor._ViewsArray.size());
		// The trailing space keeps rage_5 from matching a longer name such as rage_50.
		assertTrue(drawn(Editor._ViewsArray.get(2)).contains("drawable/rage_5 "));
		assertEquals(View.INVISIBLE, gallery.getVisibility());

		// The button toggles, so two clicks leave the gallery hidden.
		click(editor, R.id.button_stickers);
		click(editor, R.id.button_stickers);
		assertEquals(View.INVISIBLE, gallery.getVisibility());
		click(editor, R.id.button_stickers);
		// Back while the gallery is open only hides it and does not leave the editor.
		editor.onBackPressed();
		assertEquals(View.INVISIBLE, gallery.getVisibility());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void touchSelectsDragsScalesAndRotates() throws IOException {
		Editor editor = startEditor();
		// Index 0 sits on FACE_1, index 1 on FACE_2.
		View first = Editor._ViewsArray.get(0), second = Editor._ViewsArray.get(1);

		tap(editor, FACE_2);
		assertTrue(drawn(second).endsWith("framed"));
		tap(editor, FACE_1);
		assertEquals(0, editor.getmCurrentView());
		assertTrue(drawn(first).endsWith("framed"));
		// Selecting one sticker drops the other's frame.
		assertFalse(drawn(second).endsWith("framed"));

		touch(editor, MotionEvent.ACTION_DOWN, FACE_1.x, FACE_1.y);
		// Dragging from FACE_1 to (160, 250) moves the first sticker by (80, 150).
		touch(editor, MotionEvent.ACTION_MOVE, 160, 250);
		touch(editor, MotionEvent.ACTION_UP, 160, 250);
		// Touching where no sticker is clears the current index to -1 and the frame.
		tap(editor, OUTSIDE);
		assertEquals(-1, editor.getmCurrentView());
		assertFalse(drawn(first).endsWith("framed"));
		tap(editor, FACE_1);
		// The sticker has left FACE_1, so this tap hits nothing.
		assertEquals(-1, editor.getmCurrentView());

		// two fingers spread to twice their distance and turn by 90 degrees
		touch(editor, MotionEvent.ACTION_DOWN, 140, 250);
		// The second finger is pointer index 1; the two start 40 apart along x, centred on (160,
		// 250).
		touch(editor, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 250, 180, 250);
		// They end at (160, 210) and (160, 290): 80 apart and vertical, so the distance doubles
		// and the angle goes from 0 to 90 degrees about the same midpoint.
		touch(editor, MotionEvent.ACTION_MOVE, 160, 210, 160, 290);
		touch(editor, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 210, 160, 290);
		touch(editor, MotionEvent.ACTION_UP, 160, 210);
		// This point lies on the enlarged first sticker, so tapping it selects index 0.
		tap(editor, new PointF(160, 350));
		assertEquals(0, editor.getmCurrentView());
		// The recorded matrix shows the scale 80 / 40 = 2 and the 90-degree turn, both about (160,
		// 250).
		assertTrue(drawn(first).contains("scale 2.0 2.0 160.0 250.0, rotate 90.0 160.0 250.0"));
	}

	@Test
	public void optionsShowAndHideFlipTextAndBringToFront() throws IOException {
		Editor editor = startEditor();
		// These three option buttons show and hide together.
		int[] options = { R.id.button_flip, R.id.button_txt, R.id.button_bringToFront };

		click(editor, R.id.button_options);
		for (int option : options)
			assertEquals(View.VISIBLE, editor.findViewById(option).getVisibility());
		click(editor, R.id.button_options);
		for (int option : options)
			assertEquals(View.INVISIBLE, editor.findViewById(option).getVisibility());
	}

	// flip, bring to front and delete without an item, or with none selected
	@Test
	public void itemActionsAskForAnItem() throws IOException {
		// Each item action paired with the message it gives when no item is selected.
		int[][] actions = { { R.id.button_flip, R.string.sticker_not_selected_for_flip },
				{ R.id.button_bringToFront, R.string.sticker_not_selected_for_bringfront },
				{ R.id.button_deletePicture, R.string.sticker_not_selected } };
		Editor editor = startEditor();
		// Deselects everything before trying the actions.
		tap(editor, OUTSIDE);
		for (int[] action : actions) {
			click(editor, action[0]);
			assertEquals(editor.getString(action[1]), dialogText());
		}
		// None of the refused actions changed the items.
		assertEquals(2, Editor._ViewsArray.size());

		// With no faces there are no items at all, and each action gives the no-stickers message
		// instead.
		ShadowFaceDetector.faces = new PointF[0];
		editor = startEditor();
		for (int[] action : actions) {
			click(editor, action[0]);
			assertEquals(editor.getString(R.string.no_stickers), dialogText());
		}
	}

	@Test
	public void flipMirrorsTheSelectedSticker() throws IOException {
		Editor editor = startEditor();

		tap(editor, FACE_2);
		click(editor, R.id.button_flip);
		// Flipping adds a mirror along x before the sticker's own matrix, on the selected sticker
		// only; a second flip undoes it.
		assertTrue(drawn(Editor._ViewsArray.get(1)).contains("pre=[scale -1.0 1.0"));
		assertFalse(drawn(Editor._ViewsArray.get(0)).contains("scale -1.0"));
		click(editor, R.id.button_flip);
		assertFalse(drawn(Editor._ViewsArray.get(1)).contains("scale -1.0"));
	}

	@Test
	public void textDialogAddsAMovableText() throws IOException {
		Editor editor = startEditor();

		click(editor, R.id.button_txt);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_text)).setText("Boo!");
		// White with non-empty text adds a third item, a text, and closes the dialog.
		dialog.findViewById(R.id.btn_white).performClick();
		assertEquals(3, Editor._ViewsArray.size());
		assertTrue(Editor._ViewsArray.get(2) instanceof TextViewImage);
		assertFalse(dialog.isShowing());

		// The text is centred on the photo, so the photo's middle hits it.
		PointF middle = new PointF(editor.canvasWidth / 2, editor.canvasHeight / 2);
		tap(editor, middle);
		assertEquals(2, editor.getmCurrentView());
		touch(editor, MotionEvent.ACTION_DOWN, middle.x, middle.y);
		touch(editor, MotionEvent.ACTION_MOVE, middle.x + 30, middle.y);
		// A 30-px drag to the right shows up as a translate of 30, 0.
		assertTrue(drawn(Editor._ViewsArray.get(2)).contains("translate 30.0 0.0"));

		click(editor, R.id.button_txt);
		// Black with an empty field adds nothing, since only non-empty text is passed on.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_black).performClick();
		assertEquals(3, Editor._ViewsArray.size());
	}

	@Test
	public void bringToFrontPutsTheSelectedStickerOnTop() throws IOException {
		Editor editor = startEditor();
		ViewGroup stickers = (ViewGroup) editor.findViewById(R.id.relative_layout_for_stickers);

		tap(editor, FACE_1);
		click(editor, R.id.button_bringToFront);
		// Bring to front makes the sticker the last child, the one drawn on top.
		assertEquals(Editor._ViewsArray.get(0), stickers.getChildAt(1));
	}

	@Test
	public void deleteRemovesTheSelectedStickerAndRenumbers() throws IOException {
		Editor editor = startEditor();
		View second = Editor._ViewsArray.get(1);

		tap(editor, FACE_1);
		click(editor, R.id.button_deletePicture);
		// Deleting index 0 moves the second sticker down to index 0, empties the layout to one
		// child and starts the delete button's animation.
		assertEquals(1, Editor._ViewsArray.size());
		assertEquals(second, Editor._ViewsArray.get(0));
		assertEquals(1, ((ViewGroup) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
		assertTrue(((AnimationDrawable) ((ImageView) editor.findViewById(R.id.button_deletePicture)).getDrawable()).isRunning());
		tap(editor, FACE_2);
		// The remaining sticker was renumbered, so selecting it reports 0.
		assertEquals(0, editor.getmCurrentView());
	}

	@Test
	public void tutorialShowsOnTheFirstStartOnly() throws IOException {
		Editor editor = startEditor();
		View tutorial = editor.findViewById(R.id.tutorial_Layout);

		assertEquals(View.VISIBLE, tutorial.getVisibility());
		// Any touch on the tutorial hides it.
		tutorial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, tutorial.getVisibility());
		// A second start does not show the tutorial again.
		assertEquals(View.GONE, startEditor().findViewById(R.id.tutorial_Layout).getVisibility());
	}

	@Test
	public void saveWritesThePhotoWithItsStickers() throws IOException {
		Editor editor = startEditor();
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				editor.getString(R.string.albumName));

		// storage that can't be written
		album.createNewFile();
		click(editor, R.id.button_savePicture);
		assertEquals(editor.getString(R.string.messageNotSaved), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		album.delete();

		click(editor, R.id.button_savePicture);
		File[] saved = album.listFiles();
		assertEquals(1, saved.length);
		// The saved JPEG is the photo and stickers layout drawn as a whole, as wide as that
		// layout.
		assertEquals(editor.findViewById(R.id.relative_layout_for_stickersAndPhoto).getWidth(), ImageIO.read(saved[0]).getWidth());
		assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
		// A successful save marks the decorations as saved.
		assertTrue(Editor._DecorationsSaved);
	}

	static void install(String packageName) {
		// Adds an activity that takes JPEG sends, so the shadow package manager knows the package
		// and a handler for the share.
		ComponentName share = new ComponentName(packageName, packageName + ".Share");
		IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, "image/jpeg");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(share);
		packages.addIntentFilterForActivity(share, filter);
	}

	@Test
	public void shareHandsTheSavedPictureToTheApp() throws Exception {
		install("com.facebook.katana");
		install("com.instagram.android");
		Editor editor = startEditor();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		File album = new File(Helper.createFileForSaving(), editor.getString(R.string.albumName));

		// storage that can't be written
		album.createNewFile();
		// With the save failing, no share activity is started.
		click(editor, R.id.button_shareFacebook);
		assertNull(app.getNextStartedActivity());
		album.delete();

		click(editor, R.id.button_shareFacebook);
		Intent chooser = app.getNextStartedActivity();
		// This share wraps its targeted send intent in a chooser; the stream points at the file
		// just saved.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertTrue(new File(((Uri) facebook.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

		click(editor, R.id.button_shareInstagram);
		Intent instagram = app.getNextStartedActivity();
		// This share starts its send intent directly, aimed at the package and carrying the saved
		// file.
		assertEquals(Intent.ACTION_SEND, instagram.getAction());
		assertEquals("com.instagram.android", instagram.getPackage());
		assertTrue(new File(((Uri) instagram.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}

	@Test
	public void shareToAnAppNotInstalledSaysSo() throws IOException {
		Editor editor = startEditor();
		// Each share button with its not-installed message; no share app is installed in this
		// test.
		int[][] shares = { { R.id.button_shareFacebook, R.string.fb_not_installed },
				{ R.id.button_shareTwitter, R.string.twitter_not_installed },
				{ R.id.button_shareInstagram, R.string.instagram_not_installed } };

		for (int[] share : shares) {
			click(editor, share[0]);
			assertEquals(editor.getString(share[1]), dialogText());
		}
		// None of the refused shares started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	static int shake(Editor editor) {
		// Counts the dialogs already shown, so only those opened by this shake are returned.
		int dialogs = ShadowDialog.getShownDialogs().size();
		SensorManager sensors = (SensorManager) editor.getSystemService(Context.SENSOR_SERVICE);
		// Three accelerometer readings whose x flips sign, sent to every registered listener.
		for (float x : new float[] { 15, -15, 15 })
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, 0, 0 })
					.setTimestamp(0).build());
		return ShadowDialog.getShownDialogs().size() - dialogs;
	}

	@Test
	public void shakeAsksToClearAllItems() throws IOException {
		// The accelerometer is added before Editor starts, so Editor has one to listen to.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Editor editor = startEditor();

		assertEquals(1, shake(editor));
		assertEquals(editor.getString(R.string.clearAll), dialogText());
		// No keeps both stickers.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		assertEquals(2, Editor._ViewsArray.size());

		assertEquals(1, shake(editor));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		// Yes removes every item, from the list and from the layout.
		assertEquals(0, Editor._ViewsArray.size());
		assertEquals(0, ((ViewGroup) editor.findViewById(R.id.relative_layout_for_stickers)).getChildCount());
		// With no items left, a shake opens no dialog.
		assertEquals(0, shake(editor));
	}

	@Test
	public void backAsksBeforeLeavingUnsavedChanges() throws IOException {
		Editor editor = startEditor();

		editor.onBackPressed();
		// Unsaved changes make back ask first, with the exit dialog.
		assertEquals(editor.getString(R.string.exit), dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		// No keeps the editor open; yes finishes it.
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertTrue(editor.isFinishing());

		editor = startEditor();
		// After a save, back leaves at once without a dialog.
		click(editor, R.id.button_savePicture);
		int dialogs = ShadowDialog.getShownDialogs().size();
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// the photo still on screen is not recycled
		Bitmap shown = shownPhoto(editor);
		// Leaving must not recycle the bitmap that is still on screen.
		assertTrue(shown == null || !shown.isRecycled());
	}
}
