/*
 * Loads a chosen photo, turns it upright using its EXIF orientation, scales it to the screen and
 * runs the platform face detector on it. It then puts a randomly picked sticker on each face it
 * finds. The user can add stickers from a grid or add text, then flip, raise or delete them, save
 * the composed container as an image, or share it. onCreate picks a portrait or landscape layout
 * and screen size through IsLandscape, builds scaledPhoto through readImageFromGalleryOrCamera or
 * displayPhoto, and then places the stickers. All decorations live in the static _ViewsArray,
 * counted by _ViewsCount and selected by index in _CurrentView, so that static helpers and outside
 * callers can reach them. A strong accelerometer shake offers to clear everything, and every fifth
 * counted click or back press shows an interstitial ad if one is loaded.
 */
package com.Lanlatra.Ghost.in.Pictures.App;

import CustomComponents.CustomDialog;
import CustomComponents.CustomDialogClearAll;
import CustomComponents.CustomDialogOk;
import CustomComponents.CustomDialogText;
import CustomComponents.GalleryAdapter;
import CustomComponents.StickerImage;
import CustomComponents.TextViewImage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Editor extends Activity implements View.OnTouchListener, View.OnClickListener,
		SensorEventListener, AdapterView.OnItemClickListener, CustomDialogText.GetTextEvent {
	/**
	 * Shows scaledPhoto; onBackPressed clears it before the bitmap is recycled.
	 */
	private ImageView							_Photo;
	// Buttons
	private ImageView							_SaveButton;
	private static ImageView					_StickersButton;
	private static ImageView					_OptionsButton;
	private static ImageView					_TextButton;
	private static ImageView					_FlipButton;
	private static ImageView					_ShareTwitterButton;
	private static ImageView					_ShareFacebookButton;
	private static ImageView					_ShareInstagramButton;
	private static ImageView					_DeleteItemButton;
	private static ImageView					_BringToFrontButton;
	/**
	 * Parent of every sticker and text view; static so the static deleteAllStickers can empty it.
	 */
	private static RelativeLayout				StickersLayout;
	private RelativeLayout						_ContainerLayout;
	private RelativeLayout						_TutorialLayout;
	private RelativeLayout						BannerLayout;
	private GridView							_StickersGallery;
	/**
	 * Gate for the clear-all dialog: a shake opens it only while this is true, and it is set false
	 * once the dialog shows, so more shakes open nothing until something sets it true again.
	 */
	public static boolean						_Shaked								= true;
	/**
	 * Set false by every edit path that touches it and set true only after a successful save;
	 * onBackPressed asks before leaving while it is false.
	 */
	public static boolean						_DecorationsSaved					= true;
	/**
	 * Set to 3 just before the share chooser starts and put back to 0 in onResume; onCreate
	 * declares its own local of the same name, which hides this field there.
	 */
	public static int							requestCode							= 0;
	/**
	 * Number of decorations and the number given to the next one; every add increments it and
	 * every delete decrements it, alongside _ViewsArray.
	 */
	private static int							_ViewsCount							= 0;
	/**
	 * Index in _ViewsArray of the selected decoration, or -1 for none; touching the container
	 * resets it to -1.
	 */
	private static int							_CurrentView						= 0;
	/**
	 * 1 when the scaled photo is wider than tall, otherwise 0; exposed statically through
	 * get_Orientation.
	 */
	private static int							_Orientation						= 0;
	/**
	 * Each entry is a StickerImage or a TextViewImage, and its list index is kept equal to the
	 * number the view was given.
	 */
	public static ArrayList<View>				_ViewsArray							= new ArrayList<View>();
	public static int							_IdOfSelectedView					= 0;
	private String								_SelectedImagePath;
	/**
	 * 0 selects the portrait layout and 1 the landscape one; it stays 0 when IsLandscape cannot
	 * read the EXIF data.
	 */
	public int									_IsLandscape;
	String										_SelectedCategoryId;
	// AD
	public int									firstStart;
	AdView										adView;
	/**
	 * Self reference, set in onCreate only after the photo loaded; stickers, dialogs and the
	 * tutorial touch listener receive it.
	 */
	private Editor								_Editor;
	private Animation							_AnimationPop1, _AnimationPop2, _AnimationPop3, _AnimationPop4, _AnimationPopDown1, _AnimationPopDown2, _AnimationPopDown3;
	private boolean								_OptionsOn							= false;
	private boolean								_GalleryStickersOn					= false;
	/**
	 * Screen height, swapped with _Scrwidth in onCreate so the pair matches the requested
	 * orientation before the photo is scaled.
	 */
	private int									_Scrheight;
	/**
	 * Size of the final scaled photo, set by both loading paths.
	 */
	public int									canvasWidth;
	public int									canvasHeight;
	private int									_Scrwidth;
	/**
	 * Final rotated and scaled photo; it stays null when decoding fails, which makes onCreate
	 * close the screen.
	 */
	private Bitmap								scaledPhoto;
	/**
	 * Reused for both the rotation and the scaling step; it is reset to resetMatrix, an identity
	 * matrix, or cleared before each use.
	 */
	private Matrix								matrix								= new Matrix();
	/**
	 * Scaling case picked from the rotated bitmap's size; it is a field, so when no test matches,
	 * the value from the previous load (0 at first) decides the branch in calculateFactor.
	 */
	private int									_Case;
	/**
	 * Most faces the detector reports, and the size of myFace.
	 */
	private int									numberOfFace						= 5;
	private FaceDetector.Face					myFace[];
	private FaceDetector						myFaceDetect;
	float										myEyesDistance;
	int											numberOfFaceDetected;
	private Matrix								resetMatrix							= new Matrix();
	/**
	 * Animation drawn by the delete button, replayed on each delete.
	 */
	AnimationDrawable							deleteAnimation;
	// for Drag'n'Drop action
	TextViewImage								txt;
	/**
	 * Touch modes: FRAME marks a press on a view whose id lies between 1 and 100, SCROLL marks a
	 * move that cancels adding the sticker, and DRAG marks any other press.
	 */
	static final int							NONE								= 0;
	static final int							FRAME								= 3;
	static final int							SCROLL								= 4;
	static final int							DRAG								= 5;
	/**
	 * Position of the last ACTION_DOWN, used to tell a tap from a scroll.
	 */
	Point										start								= new Point();
	int											mode								= NONE;
	// ----------------------------------------------------------------------
	// for Shaking event
	private SensorManager						mSensorManager;
	private OnShakeListener						mShakeListener;
	/**
	 * A second Editor object, created with new in onCreate, is what gets registered for
	 * accelerometer events, so the shake counters below and mShakeListener used in onSensorChanged
	 * belong to that object, not to the running screen.
	 */
	private Editor								mSensorListener;
	private long								mLastDirectionChangeTime;
	/**
	 * Shake tracking: time of the first counted change (0 when idle), count of changes, and the
	 * axis values from the last counted change.
	 */
	private long								mFirstDirectionChangeTime			= 0;
	private int									mDirectionChangeCount				= 0;
	private float								lastX								= 0;
	private float								lastY								= 0;
	private float								lastZ								= 0;
	/**
	 * Shake thresholds: a change of more than 10 in the summed axes, at least 3 such changes, each
	 * within 200 ms of the one before, all within 400 ms of the first.
	 */
	private final static int					MIN_FORCE							= 10;
	private final static int					MIN_DIRECTION_CHANGE				= 3;
	private final static int					MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE	= 200;
	private final static int					MAX_TOTAL_DURATION_OF_SHAKE			= 400;
	/**
	 * Static so the click and back handlers share one ad, which is reloaded each time it closes.
	 */
	public static InterstitialAd				interstitial;

	/**
	 * Sets up ads and shake handling, loads the photo along one of two paths chosen by the
	 * intent's requestCode, then builds the views and puts a sticker on each detected face.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AD
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.interestialAdMob));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Loading again on close keeps an ad ready for the next fifth click.
				interstitial.loadAd(adRequest);
			}
		});
		// for Shaking event
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The shake callback is attached to this separate object; when it fires, it opens the
		// clear-all dialog only if there is something to clear.
		mSensorListener = new Editor();
		mSensorListener.setOnShakeListener(new OnShakeListener() {
			@Override
			public void onShake() {
				if (_Shaked && _ViewsArray.size() > 0) {
					CustomDialogClearAll cdd = new CustomDialogClearAll(_Editor, getString(R.string.clearAll));
					cdd.show();
					_Shaked = false;
				}
			}
		});
		//---------------------------------------
		Intent intent = getIntent();
		// Defaults to 1 when the extra is missing; any value other than 1 or 0 loads nothing,
		// scaledPhoto stays null, and the screen finishes below.
		int requestCode = intent.getIntExtra("requestCode", 1);
		if (requestCode == 1) {
			// The path is used for the EXIF and orientation checks, and the uri for decoding the
			// pixels.
			_SelectedImagePath = intent.getStringExtra("selectedImagePath");
			Uri uri = intent.getParcelableExtra("imageUri");

			// Must run before setContentView, because _IsLandscape picks the layout file.
			IsLandscape(Uri.fromFile(new File(_SelectedImagePath)));

			if (_IsLandscape == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.activity_editor);
				adView = (AdView) this.findViewById(R.id.adView);
				// The banner only loads when Google Play services reports SUCCESS.
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
				if (status == ConnectionResult.SUCCESS) {
					AdRequest adRequest1 = new AdRequest.Builder().build();
					adView.loadAd(adRequest1);
				}
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				set_Scrheight(displaymetrics.heightPixels);
				set_Scrwidth(displaymetrics.widthPixels);

				// Makes width the shorter side in portrait, whatever the metrics report right now;
				// for example 1920x1080 becomes width 1080 and height 1920.
				if (get_Scrwidth() > get_Scrheight()) {
					int temp = get_Scrwidth();
					set_Scrwidth(get_Scrheight());
					set_Scrheight(temp);
				}
			} else if (_IsLandscape == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.activity_editor_landscape);
				adView = (AdView) this.findViewById(R.id.adView);
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
				if (status == ConnectionResult.SUCCESS) {
					AdRequest adRequest1 = new AdRequest.Builder().build();
					adView.loadAd(adRequest1);
				}
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				set_Scrheight(displaymetrics.heightPixels);
				set_Scrwidth(displaymetrics.widthPixels);

				// In landscape the width must be the longer side, so 1080x1920 becomes width 1920
				// and height 1080.
				if (get_Scrwidth() < get_Scrheight()) {
					int temp = get_Scrwidth();
					set_Scrwidth(get_Scrheight());
					set_Scrheight(temp);
				}
			}

			// Builds scaledPhoto and the face results from the uri extra.
			readImageFromGalleryOrCamera(uri);

		} else if (requestCode == 0) {
			// This path reads only the file path; displayPhoto decodes from the file and reads the
			// rotation inline.
			_SelectedImagePath = intent.getStringExtra("selectedImagePath");

			IsLandscape(Uri.fromFile(new File(_SelectedImagePath)));

			if (_IsLandscape == 0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.activity_editor);
				adView = (AdView) this.findViewById(R.id.adView);
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
				if (status == ConnectionResult.SUCCESS) {
					AdRequest adRequest1 = new AdRequest.Builder().build();
					adView.loadAd(adRequest1);
				}
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				set_Scrheight(displaymetrics.heightPixels);
				set_Scrwidth(displaymetrics.widthPixels);

				if (get_Scrwidth() > get_Scrheight()) {
					int temp = get_Scrwidth();
					set_Scrwidth(get_Scrheight());
					set_Scrheight(temp);
				}
			} else if (_IsLandscape == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.activity_editor_landscape);
				adView = (AdView) this.findViewById(R.id.adView);
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
				if (status == ConnectionResult.SUCCESS) {
					AdRequest adRequest1 = new AdRequest.Builder().build();
					adView.loadAd(adRequest1);
				}
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				set_Scrheight(displaymetrics.heightPixels);
				set_Scrwidth(displaymetrics.widthPixels);

				if (get_Scrwidth() < get_Scrheight()) {
					int temp = get_Scrwidth();
					set_Scrwidth(get_Scrheight());
					set_Scrheight(temp);
				}
			}

			// Navigate to displayphoto method
			displayPhoto();
		}

		// THE PICTURE COULD NOT BE READ: TELL THE USER AND GO BACK
		if (scaledPhoto == null) {
			// Reached when decoding failed on either path or when requestCode was neither 1 nor 0.
			Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// Set only here, after loading succeeded; initLayouts and the stickers below depend on it.
		_Editor = this;

		this.initLayouts();

		// Written after initLayouts already read the value, so the tutorial appears only on the
		// first run.
		SharedPreferences getUsersPrefs = getPreferences(MODE_PRIVATE); 
		SharedPreferences.Editor UsersPref = getUsersPrefs.edit();
		UsersPref.putInt("first-start", 1);
		UsersPref.commit();

		_Photo.setImageBitmap(scaledPhoto);

		StickersLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickers);

		// _ViewsArray is static, so decorations left from an earlier editor screen are cleared
		// before new ones are added.
		deleteAllStickers();

		// NO FACE FOUND: TELL THE USER, OTHERWISE PUT A STICKER ON EACH FACE
		if (numberOfFaceDetected == 0) {
			// Shown when the detector found no faces; the user can still add stickers by hand.
			CustomDialogOk cdd = new CustomDialogOk(this, getString(R.string.recoqnitionFailed));
			cdd.show();
		} else {
			for (int i = 0; i < numberOfFaceDetected; i++) {
				FaceDetector.Face face = myFace[i];
				PointF myMidPoint = new PointF();
				// The midpoint is in scaledPhoto pixel coordinates, which become the sticker's
				// position.
				face.getMidPoint(myMidPoint);
				myEyesDistance = face.eyesDistance();
				int x = (int) myMidPoint.x;
				int y = (int) myMidPoint.y;
				// ------------------------------------------------------------------------
				// GET RANDOM STICKER IN NUMBER
				Random r = new Random();
				// Picks a number from 1 to the maxNumberOfStickers resource; with a value of 20,
				// nextInt(20) gives 0 to 19, so the result is 1 to 20 and the name runs from
				// "rage_1" to "rage_20".
				int num = r.nextInt(Integer.parseInt(getString(R.string.maxNumberOfStickers))) + 1;
				// Its number is _ViewsCount, the index it gets in _ViewsArray on the next line.
				StickerImage img = new StickerImage(this, "rage_" + String.valueOf(num), _ViewsCount, _Editor, x, y);
				StickersLayout.addView(img);
				_ViewsArray.add(img);
				_ViewsCount++;
				img.invalidate();
				_StickersGallery.setVisibility(View.INVISIBLE);
				_GalleryStickersOn = false;
				// ------------------------------------------------------------------------
			}
		}
	}

	/**
	 * Reads the screen size again, finds all buttons and containers, loads the pop animations,
	 * wires click and touch listeners to this screen, and shows the tutorial when first-start is
	 * 0.
	 */
	private void initLayouts() {
		// Get the screen metrics
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Overwrites the size set in onCreate with the raw metrics, without the swap; the photo
		// was already scaled, so only later readers see these values.
		set_Scrheight(displaymetrics.heightPixels);
		set_Scrwidth(displaymetrics.widthPixels);

		_Photo = (ImageView) findViewById(R.id.imageView_photo);

		// View Animations
		_AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
		_AnimationPop2 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
		_AnimationPop3 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
		_AnimationPopDown1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);
		_AnimationPopDown2 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);
		_AnimationPopDown3 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_down);

		_SaveButton = (ImageView) findViewById(R.id.button_savePicture);
		_StickersButton = (ImageView) findViewById(R.id.button_stickers);
		_OptionsButton = (ImageView) findViewById(R.id.button_options);
		_TextButton = (ImageView) findViewById(R.id.button_txt);
		_FlipButton = (ImageView) findViewById(R.id.button_flip);
		_ShareTwitterButton = (ImageView) findViewById(R.id.button_shareTwitter);
		_ShareFacebookButton = (ImageView) findViewById(R.id.button_shareFacebook);
		_ShareInstagramButton = (ImageView) findViewById(R.id.button_shareInstagram);
		_DeleteItemButton = (ImageView) findViewById(R.id.button_deletePicture);
		_BringToFrontButton = (ImageView) findViewById(R.id.button_bringToFront);
		_ContainerLayout = (RelativeLayout) findViewById(R.id.relative_layout_for_stickersAndPhoto);
		_TutorialLayout = (RelativeLayout) findViewById(R.id.tutorial_Layout);
		_StickersGallery = (GridView) findViewById(R.id.gridview_StickersGallery);
		_StickersGallery.setAdapter(new GalleryAdapter(this));

		// Grid taps go to onItemClick; container touches go to onTouch, which clears the
		// selection.
		_StickersGallery.setOnItemClickListener(this);
		_ContainerLayout.setOnTouchListener(this);

		// DELETE BUTTON ANIMATION WHICH IS STARTED WHEN USER DELETE ELEMENT
		deleteAnimation = (AnimationDrawable) _DeleteItemButton.getDrawable();

		// Every button routes through onClick, which switches on the view id.
		_SaveButton.setOnClickListener(this);
		_StickersButton.setOnClickListener(this);
		_OptionsButton.setOnClickListener(this);
		_TextButton.setOnClickListener(this);
		_ShareTwitterButton.setOnClickListener(this);
		_ShareFacebookButton.setOnClickListener(this);
		_ShareInstagramButton.setOnClickListener(this);
		_DeleteItemButton.setOnClickListener(this);
		_BringToFrontButton.setOnClickListener(this);
		_FlipButton.setOnClickListener(this);

		// first start tutorial
		firstStart = getPreferences(MODE_PRIVATE).getInt("first-start", 0);

		if (firstStart == 0) {
			_TutorialLayout.setVisibility(View.VISIBLE);
			// The tutorial is a RelativeLayout, so a touch on it takes onTouch's first branch and
			// hides it.
			_TutorialLayout.setOnTouchListener(_Editor);
		}

	}

	/**
	 * Decodes the file at _SelectedImagePath, turns it by its EXIF rotation, scales it with
	 * calculateFactor, then stores it in scaledPhoto, records its size and runs face detection on
	 * it.
	 */
	public void displayPhoto() {

		// for rotating the selected picture

		int rotationAngle = 0;

		try {
			ExifInterface exif = new ExifInterface(_SelectedImagePath);

			String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			// A missing orientation tag counts as normal, so the angle stays 0; an IOException
			// leaves it 0 too.
			int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotationAngle = 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotationAngle = 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotationAngle = 270;
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// On a failed decode it returns without setting scaledPhoto, so onCreate finishes the
		// screen.
		Bitmap bmp = returnScaledResource(Uri.fromFile(new File(_SelectedImagePath)));
		if (bmp == null)
			return;
		// -----------------------------------------------------------------------
		// RESET THE MATRIX
		matrix.set(resetMatrix);

		float W = get_Scrwidth();
		float H = get_Scrheight();
		float h = bmp.getHeight();
		float w = bmp.getWidth();

		// Rotation pivot; with W=1080 and w=540 it is 540 - 270 = 270, the bitmap's own centre.
		float centarW = W / 2 - Math.abs((W - w) / 2);
		float centarH = H / 2 - Math.abs((H - h) / 2);

		if (rotationAngle != 0) {
			matrix.postRotate(rotationAngle, centarW, centarH);
		}

		// createBitmap applies the rotation, so the result is already upright; a 90 or 270 degree
		// turn swaps width and height.
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

		// for finding case of scalling
		if (newbmp.getWidth() == newbmp.getHeight())
			_Case = 1;
		// The tests run in order and a later match overrides an earlier one; with a 1080x1920
		// screen, a 1080x1440 bitmap matches only case 5 and keeps scale 1.
		if (newbmp.getWidth() > get_Scrwidth() && newbmp.getHeight() == get_Scrheight())
			_Case = 2;
		if (newbmp.getWidth() <= get_Scrwidth() && newbmp.getHeight() == get_Scrheight())
			_Case = 3;
		if (newbmp.getWidth() == get_Scrwidth() && newbmp.getHeight() > get_Scrheight())
			_Case = 4;
		if (newbmp.getWidth() == get_Scrwidth() && newbmp.getHeight() <= get_Scrheight())
			_Case = 5;

		// Scale applied uniformly; see calculateFactor for the worked cases.
		float scaleFactor = calculateFactor(_Case, newbmp);

		matrix.reset();
		matrix.postScale(scaleFactor, scaleFactor);

		// Scaled from the rotated bitmap, so the faces are found in the same pixels the ImageView
		// shows.
		Bitmap newbmp1 = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(), newbmp.getHeight(), matrix, true);

		scaledPhoto = newbmp1;

		canvasWidth = newbmp1.getWidth();
		canvasHeight = newbmp1.getHeight();

		// ------------------------------------------------------------------------
		// FACE DETECTOR
		myFace = new FaceDetector.Face[numberOfFace];
		// Finds up to numberOfFace faces; the count returned limits how many entries of myFace
		// onCreate reads.
		myFaceDetect = new FaceDetector(newbmp1.getWidth(), newbmp1.getHeight(), numberOfFace);
		numberOfFaceDetected = myFaceDetect.findFaces(newbmp1, myFace);
		// ------------------------------------------------------------------------
		// GET ORIENTATION OF THE PICTURE FOR STICKER SIZE
		if (canvasWidth > canvasHeight) {
			// Wider than tall gives 1; square or taller gives 0.
			set_Orientation(1);
			Log.v("ORIENTATION", String.valueOf(get_Orientation()));
		} else {
			set_Orientation(0);
		}

		// Leaves the shared matrix cleared for the next load.
		matrix.reset();
	}

	/**
	 * Same pipeline as displayPhoto, but the pixels are decoded from the given uri and the angle
	 * comes from checkRotationAngle on the path.
	 */
	void readImageFromGalleryOrCamera(Uri uri) {

		Bitmap bmp = returnScaledResource(uri);
		if (bmp == null)
			return;
		// The rotation is read from the file path, not from the uri.
		int rotationAngle = checkRotationAngle(_SelectedImagePath);
		// ------------------------------------------------------------------------
		// RESET THE MATRIX
		matrix.set(resetMatrix);

		float h = bmp.getHeight();
		float w = bmp.getWidth();
		float W = get_Scrwidth();
		float H = get_Scrheight();

		// Same pivot formula as displayPhoto, for example (1080/2) - |1080-540|/2 = 270.
		float centarW = W / 2 - Math.abs((W - w) / 2);
		float centarH = H / 2 - Math.abs((H - h) / 2);

		if (rotationAngle != 0) {
			matrix.postRotate(rotationAngle, centarW, centarH);
		}

		// Rotated copy of the decoded bitmap; the unrotated one is no longer used after this.
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		// ------------------------------------------------------------------------
		// for finding case of scalling
		if (newbmp.getWidth() == newbmp.getHeight())
			_Case = 1;
		// Same case tests as displayPhoto; when none matches, the _Case left by an earlier load is
		// kept.
		if (newbmp.getWidth() > get_Scrwidth() && newbmp.getHeight() == get_Scrheight())
			_Case = 2;
		if (newbmp.getWidth() <= get_Scrwidth() && newbmp.getHeight() == get_Scrheight())
			_Case = 3;
		if (newbmp.getWidth() == get_Scrwidth() && newbmp.getHeight() > get_Scrheight())
			_Case = 4;
		if (newbmp.getWidth() == get_Scrwidth() && newbmp.getHeight() <= get_Scrheight())
			_Case = 5;

		float scaleFactor = calculateFactor(_Case, newbmp);

		matrix.reset();
		matrix.postScale(scaleFactor, scaleFactor);

		Bitmap newbmp1 = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(), newbmp.getHeight(), matrix, true);
		scaledPhoto = newbmp1;
		// ------------------------------------------------------------------------
		// FACE DETECTOR
		myFace = new FaceDetector.Face[numberOfFace];
		// Detection runs before the canvas size is stored; the order does not matter, since both
		// use newbmp1.
		myFaceDetect = new FaceDetector(newbmp1.getWidth(), newbmp1.getHeight(), numberOfFace);
		numberOfFaceDetected = myFaceDetect.findFaces(newbmp1, myFace);
		canvasWidth = newbmp1.getWidth();
		canvasHeight = newbmp1.getHeight();

		// ------------------------------------------------------------------------
		// GET ORIENTATION OF THE PICTURE FOR STICKER SIZE
		if (canvasWidth > canvasHeight) {
			set_Orientation(1);
			Log.v("ORIENTATION", String.valueOf(get_Orientation()));
		} else {
			set_Orientation(0);
		}

		matrix.reset();
	}

	/**
	 * Decides the layout from the stored size and EXIF rotation: a 4000x3000 image with ROTATE_90
	 * gives 0, the same image unrotated gives 1, and a square one gives 0.
	 */
	void IsLandscape(Uri uri) {
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

		// Get the dimensions of the bitmap
		bmpFactoryOptions.inJustDecodeBounds = true;
		// On an IOException from the EXIF read, _IsLandscape keeps its previous value.
		ExifInterface exif;

		try {
			exif = new ExifInterface(_SelectedImagePath);

			String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

			try {
				// Decodes only the bounds, so no pixels are loaded; if the stream cannot be
				// opened, the test below runs on the unset dimensions.
				BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, bmpFactoryOptions);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// a wide stored image rotated by 90/270 is shown upright
			if (bmpFactoryOptions.outHeight <= bmpFactoryOptions.outWidth
					&& (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
				// A wide image stored with a 90 or 270 degree turn appears tall, so it gets the
				// portrait layout.
				_IsLandscape = 0;
			} else if (bmpFactoryOptions.outHeight >= bmpFactoryOptions.outWidth) {
				_IsLandscape = 0;
			} else {
				// Reached only when the stored width exceeds the height and there is no quarter
				// turn.
				_IsLandscape = 1;
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	// Returns int - Rotation Angle
	protected int checkRotationAngle(String pathPic) {
		// Maps the EXIF tag to 90, 180 or 270 degrees; a normal, missing or other tag, or an
		// IOException, gives 0.
		ExifInterface exif;
		int rotationAngle = 0;

		try {
			exif = new ExifInterface(pathPic);

			String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotationAngle = 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotationAngle = 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotationAngle = 270;

			Log.v("WIDHH", "ImageWidth");
			Log.v("Lenght", "ImageLength");

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return rotationAngle;
	}

	// decodes the image at the given uri, downsampled to about the screen
	// size; null if it can't be read
	private Bitmap returnScaledResource(Uri uri) {
		// Stays null when any exception occurs, such as a stream that cannot be opened.
		Bitmap imageCompressed = null;
		try {

			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

			// Get the dimensions of the bitmap
			bmpFactoryOptions.inJustDecodeBounds = true;
			bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			// First pass: with inJustDecodeBounds set, only outWidth and outHeight are filled in.
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, bmpFactoryOptions);

			// Sample size from Helper, computed for the current screen size.
			bmpFactoryOptions.inSampleSize = Helper.calculateInSampleSize(bmpFactoryOptions, get_Scrwidth(), get_Scrheight());

			// The same value again, kept for the power-of-two test below.
			int heightRatio = Helper.calculateInSampleSize(bmpFactoryOptions, get_Scrwidth(), get_Scrheight());

			// Applies only when the image reaches the screen size in at least one dimension; a
			// ratio of 3 gives log2(3) = 1.58, rounded up to 2, so the sample size is 4.
			if ((bmpFactoryOptions.outHeight >= get_Scrheight() || bmpFactoryOptions.outWidth >= get_Scrwidth())
					&& !Helper.isPowerOfTwo(heightRatio)) {
				// round the sample size up to the next power of two
				bmpFactoryOptions.inSampleSize = (int) Math.pow(2d, Math.ceil(Math.log(heightRatio) / Math.log(2d)));
			}

			// Second pass decodes the pixels and needs a new stream, because the first pass
			// already read one.
			bmpFactoryOptions.inJustDecodeBounds = false;

			imageCompressed = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, bmpFactoryOptions);

		} catch (Exception e) {
			Log.v("ERROR", e.toString());
		}
		return imageCompressed;
	}

	/**
	 * The parameter hides the field of the same name; cases 3 and 5 keep the size, and cases 1 and
	 * 4 fit the height, so on a 1080x1920 screen a 1000x1000 bitmap gets 1920/1000 = 1.92.
	 */
	private float calculateFactor(int _Case, Bitmap newbmp) {
		float scaleFactor = 1.0f;

		switch (_Case) {
		case 1:
			scaleFactor = (float) get_Scrheight() / (float) newbmp.getHeight();
			break;
		case 2:
			scaleFactor = (float) get_Scrwidth() / (float) newbmp.getWidth();
			break;
		case 3:
			scaleFactor = 1.0f;
			break;
		case 4:
			scaleFactor = (float) get_Scrheight() / (float) newbmp.getHeight();
			break;
		case 5:
			scaleFactor = 1.0f;
			break;
		default:
			// Fits the whole bitmap: a 720x960 bitmap on a 1080x1920 screen gets min(1.5, 2.0) =
			// 1.5, giving 1080x1440.
			if (newbmp.getWidth() > newbmp.getHeight()) {
				scaleFactor = Math.min((float) get_Scrwidth() / (float) newbmp.getWidth(), (float) get_Scrheight()
						/ (float) newbmp.getHeight());
			} else if (newbmp.getWidth() < newbmp.getHeight()) {
				scaleFactor = Math.min((float) get_Scrwidth() / (float) newbmp.getWidth(), (float) get_Scrheight()
						/ (float) newbmp.getHeight());
			}
			break;

		}
		return scaleFactor;
	}

	/**
	 * Static access to the photo orientation stored by the loading paths.
	 */
	public static int get_Orientation() {
		return _Orientation;
	}

	public static void set_Orientation(int _Orientation) {
		Editor._Orientation = _Orientation;
	}

	public int get_Scrheight() {
		return _Scrheight;
	}

	public void set_Scrheight(int _Scrheight) {
		this._Scrheight = _Scrheight;
	}

	public int get_Scrwidth() {
		return _Scrwidth;
	}

	public void set_Scrwidth(int _Scrwidth) {
		this._Scrwidth = _Scrwidth;
	}

	/**
	 * Reads and writes the static selection index through an instance.
	 */
	public int getmCurrentView() {
		return _CurrentView;

	}

	public void setmCurrentView(int mCurrentView) {
		_CurrentView = mCurrentView;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Counts the click toward the interstitial, picks the save folder, then acts on the button id;
	 * most edit actions first check that decorations exist and one is selected.
	 */
	@Override
	public void onClick(View view) {
		Home._Counter++;
		Log.d("clickCounter", String.valueOf(Home._Counter));
		// The shared counter in Home shows the ad on every fifth counted event, but only when one
		// has loaded.
		if (Home._Counter % 5 == 0) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
		File path;
		// Pictures on API 8 and above, DCIM below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		} else {
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}

		switch (view.getId()) {

		// Flip toggles the flipped flag of the selected sticker; a selected text item is left
		// unchanged.
		case R.id.button_flip:
			hideButtons();

			_DecorationsSaved = false;
			if (_ViewsCount == 0) {
				Info(4);// Text About ADD STICKER
			} else if (_CurrentView == -1) {
				Info(7);// Text about Select Sticker for flip
			} else if(_CurrentView!=-1){
				if (_ViewsArray.get(_CurrentView) instanceof StickerImage){
					if (((StickerImage) _ViewsArray.get(_CurrentView)).getFlipped()) {
					((StickerImage) _ViewsArray.get(_CurrentView)).setFlipped(false);
				} else {
					((StickerImage) _ViewsArray.get(_CurrentView)).setFlipped(true);
				}
				_ViewsArray.get(_CurrentView).invalidate();
				}
			}

			break;
		case R.id.button_txt:
			CustomDialogText cdt = new CustomDialogText(this);
			cdt.show();

			hideButtons();
			break;
		case R.id.button_bringToFront:
			if (_ViewsCount == 0) {
				Info(4);// Text About ADD STICKER
			} else if (_CurrentView == -1) {
				Info(6);// Text about Select Sticker
			} else {
				hideButtons();
				_ViewsArray.get(_CurrentView).bringToFront();
				_ViewsArray.get(_CurrentView).invalidate();
				StickersLayout.invalidate();
			}

			break;
		// Toggles the sticker grid.
		case R.id.button_stickers:
			if (!_GalleryStickersOn) {
				_StickersGallery.setVisibility(View.VISIBLE);
				_GalleryStickersOn = true;
			} else {
				_StickersGallery.setVisibility(View.INVISIBLE);
				_GalleryStickersOn = false;
			}
			break;
		// Toggles the extra buttons with their pop animations.
		case R.id.button_options:

			if (!_OptionsOn) {
				showButtons();
			} else {
				hideButtons();
			}

			break;
		case R.id.button_deletePicture:
			_DecorationsSaved = false;
			if (_ViewsCount == 0) {
				Info(4);// Text About ADD STICKER
			} else if (_CurrentView == -1) {
				Info(3);// select sticker
			} else {
				deleteSticker();
				// Stopping first makes the animation replay from its start on each delete.
				deleteAnimation.stop();
				deleteAnimation.start();
			}
			break;
		case R.id.button_savePicture:
			_ContainerLayout.invalidate();
			// A null path from SavePic means the save failed; break leaves the switch without
			// marking the decorations as saved.
			if (Helper.SavePic(path.getAbsolutePath() + "/" + this.getString(R.string.albumName), _ContainerLayout, this) == null) {
				Toast.makeText(this, this.getString(R.string.messageNotSaved), Toast.LENGTH_SHORT).show();
				break;
			}
			Toast.makeText(this, this.getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
			_DecorationsSaved = true;

			break;
		// The share buttons check that the target app is installed, save the container into the
		// folder Helper.createFileForSaving returns, and share the file only when saving
		// succeeded.
		case R.id.button_shareFacebook:
			if (Helper.facebookInstalledOrNot(getApplicationContext())) {
				_ContainerLayout.invalidate();
				// Replaces the Pictures or DCIM folder picked above for this share.
				path = Helper.createFileForSaving();
				String imagePathInRoot = Helper.SavePic(path.getAbsolutePath() + "/" + getString(R.string.albumName), _ContainerLayout,
						getApplicationContext());
				if (imagePathInRoot != null)
					shareVia("facebook", imagePathInRoot, " ");
			} else {
				Info(5);// FB not installed
			}
			break;
		// "twi" is matched as a substring of package or activity names in shareVia.
		case R.id.button_shareTwitter:
			if (Helper.IsTwitterInstalled(getApplicationContext())) {

				path = Helper.createFileForSaving();
				String imagePathInRoot = Helper.SavePic(path.getAbsolutePath() + "/" + getString(R.string.albumName), _ContainerLayout,
						getApplicationContext());
				if (imagePathInRoot != null)
					shareVia("twi", imagePathInRoot, " ");
			} else {
				Info(2);// Twitter not installed
			}

			break;
		case R.id.button_shareInstagram:

			if (Helper.instagramInstalledOrNot(getApplicationContext())) {
				path = Helper.createFileForSaving();
				String imagePathInRoot = Helper.SavePic(path.getAbsolutePath() + "/" + getString(R.string.albumName), _ContainerLayout,
						getApplicationContext());
				if (imagePathInRoot != null)
					Helper.shareInstagram(Uri.fromFile(new File(imagePathInRoot)), getApplicationContext());
			} else {
				Info(1);// Instagram not installed
			}

			break;
		}

	}

	/**
	 * Touches on a RelativeLayout (the container or the tutorial) clear the selection; any other
	 * view is cast to ImageView, and a press and release on an id from 1 to 100 adds sticker
	 * "rage_" plus that id at 0,0. Always returns true, so every event is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v instanceof RelativeLayout) {
			_CurrentView = -1;
			if (firstStart == 0)
				this._TutorialLayout.setVisibility(View.GONE);
		} else {
			_DecorationsSaved = false;
			ImageView view = (ImageView) v;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// ---------- DOWN TOUCH ------------
			case MotionEvent.ACTION_DOWN:
				// Ids from 1 to 100 are treated as sticker grid cells.
				if (view.getId() > 0 && view.getId() <= 100) {
					Log.d("KLIKNUTI FERJM", String.valueOf(view.getId()));
					mode = FRAME;
				} else {
					mode = DRAG;
				}
				start.set((int)event.getX(), (int) event.getY());
				break;
			// ---------- UP TOUCH ------------
			case MotionEvent.ACTION_UP:
				if (mode == FRAME) {
					int idSticker = view.getId();
					StickerImage img = new StickerImage(this, "rage_" + String.valueOf(idSticker), _ViewsCount, _Editor, 0, 0);
					StickersLayout.addView(img);
					_ViewsArray.add(img);
					_ViewsCount++;
					img.invalidate();
					_StickersGallery.setVisibility(View.INVISIBLE);
				}
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == FRAME) {
					// A move of more than 10 right and more than 5 down turns the press into a
					// scroll, so the release adds nothing.
					if (event.getX() - start.x > 10 && event.getY() - start.y > 5) {
						mode = SCROLL;
					}
				}
			}
		}
		return true;
	}

	// for shaking operation

	public interface OnShakeListener {
		/**
		 * Called once per detected shake; onCreate sets it on the separate sensor object.
		 */
		public void onShake();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.mShakeListener = listener;
	}

	/**
	 * Counts strong changes in the summed axes: starting from zeros, a reading of (12, 1, 0) gives
	 * 13 > 10 and counts, while (9.8, 0, 0) does not. The third change, each within 200 ms of the
	 * last and within 400 ms of the first, fires onShake.
	 */
	@Override
	public void onSensorChanged(SensorEvent se) {
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
		// Compares only the sums of the axes, so opposite moves on two axes can cancel out.
		float mAccelLast = (x + y + z) - lastX - lastY - lastZ;

		if (Math.abs(mAccelLast) > MIN_FORCE) {

			long now = System.currentTimeMillis();

			// The first strong reading starts the window; since the gap is then 0, it counts as
			// the first change.
			if (mFirstDirectionChangeTime == 0) {
				mFirstDirectionChangeTime = now;
				mLastDirectionChangeTime = now;
			}

			long lastChangeWasAgo = now - mLastDirectionChangeTime;
			// The axis values and the time update only on counted changes, so later readings are
			// measured against the last counted one.
			if (lastChangeWasAgo < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE) {

				mLastDirectionChangeTime = now;
				mDirectionChangeCount++;

				lastX = x;
				lastY = y;
				lastZ = z;

				if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE) {

					long totalDuration = now - mFirstDirectionChangeTime;
					if (totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) {
						mShakeListener.onShake();
						resetShakeParameters();
					}
				}

			} else {
				// A gap of 200 ms or more starts the detection over.
				resetShakeParameters();
			}
		}
	}

	private void resetShakeParameters() {
		mFirstDirectionChangeTime = 0;
		mDirectionChangeCount = 0;
		mLastDirectionChangeTime = 0;
		lastX = 0;
		lastY = 0;
		lastZ = 0;
	}

	/**
	 * Resets the share marker after returning from the chooser, and starts accelerometer updates
	 * at UI rate; onPause removes the same listener.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (requestCode == 3) {
			requestCode = 0;
		}

		mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);

	}

	@Override
	protected void onPause() {

		mSensorManager.unregisterListener(mSensorListener);
		super.onStop();
	}

	/**
	 * Deselects and redraws every decoration with an index below currentStickerId; for 3 that is
	 * 2, 1 and 0. Entries that are not StickerImage are cast to TextViewImage.
	 */
	public static void invalidateOtherStickers(int currentStickerId) {
		for (int i = currentStickerId - 1; i >= 0; i--) {
			if (_ViewsArray.get(i) instanceof StickerImage) {
				((StickerImage) _ViewsArray.get(i)).set_Selected(false);
				_ViewsArray.get(i).invalidate();
			} else {
				((TextViewImage) _ViewsArray.get(i)).set_Selected(false);
				_ViewsArray.get(i).invalidate();
			}
		}
	}

	/**
	 * Removes the selected decoration from the layout and the list, renumbers the ones after it,
	 * and clears the selection; it does nothing when the list is empty or nothing is selected.
	 */
	public void deleteSticker() {
		if (_ViewsArray.size() > 0 && _CurrentView != -1) {
			Log.i("DELETE", "Should remove this view");
			StickersLayout.removeView(_ViewsArray.get(_CurrentView));
			_ViewsArray.remove(_CurrentView);
			// Runs after the removal, so with 4 items and index 1 removed, the old items 2 and 3
			// now sit at 1 and 2 and get those numbers.
			shiftAllElements(_CurrentView);
			_ViewsCount--;
			_CurrentView = -1;
		}
	}

	/**
	 * Static so outside callers can clear everything; it always marks the decorations unsaved, but
	 * on an empty list it leaves _ViewsCount and _CurrentView as they are.
	 */
	public static void deleteAllStickers() {
		_DecorationsSaved = false;
		if (_ViewsArray.size() > 0) {
			StickersLayout.removeAllViews();
			_ViewsArray.clear();
			_ViewsCount = 0;
			_CurrentView = -1;
		} else {
			Log.i("DELETE", "You dont have items for delete");
		}
	}

	/**
	 * Sets each view's number from index idRemovedSticker onward to its current list index.
	 */
	public void shiftAllElements(int idRemovedSticker) {
		for (int i = idRemovedSticker; i < _ViewsArray.size(); i++) {
			if (_ViewsArray.get(i) instanceof StickerImage){
				((StickerImage) _ViewsArray.get(i)).set_NumberView(i);
			}else if(_ViewsArray.get(i) instanceof TextViewImage){
				((TextViewImage) _ViewsArray.get(i)).set_NumberView(i);
			}
		}
	}

	/**
	 * Sends the saved image to apps whose package or activity name contains nameApp, in lower
	 * case; the first match becomes the chooser's main intent and any others are added as initial
	 * intents.
	 */
	@SuppressLint("DefaultLocale")
	public void shareVia(String nameApp, String imagePath, String text) {
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		// Nothing is sent when no activity handles image/jpeg.
		List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(share, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");
				if (info.activityInfo.packageName.toLowerCase().contains(nameApp)
						|| info.activityInfo.name.toLowerCase().contains(nameApp)) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, text);
					targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}

			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
			// Marks the share, so onResume resets the marker to 0 on return.
			requestCode = 3;
			startActivity(chooserIntent);
		}
	}

	/**
	 * Shows a one-button dialog for codes 1 to 7, the messages given in the inline comments.
	 */
	void Info(int code) {
		CustomDialogOk cdd = null;
		if (code == 1) {
			// Instagram not installed
			cdd = new CustomDialogOk(this, this.getString(R.string.instagram_not_installed));

		} else if (code == 2) {
			// Twitter not installed
			cdd = new CustomDialogOk(this, this.getString(R.string.twitter_not_installed));
		} else if (code == 3) {
			// Select sticker
			cdd = new CustomDialogOk(this, this.getString(R.string.sticker_not_selected));
		} else if (code == 4) {
			// Add sticker
			cdd = new CustomDialogOk(this, this.getString(R.string.no_stickers));
		} else if (code == 5) {
			// FB not installed
			cdd = new CustomDialogOk(this, this.getString(R.string.fb_not_installed));
		} else if (code == 6) {
			// Select sticker for Bring front
			cdd = new CustomDialogOk(this, this.getString(R.string.sticker_not_selected_for_bringfront));
		} else if (code == 7) {
			// Select sticker for Flip
			cdd = new CustomDialogOk(this, this.getString(R.string.sticker_not_selected_for_flip));
		}

		cdd.show();

	}

	/**
	 * Plays the pop-down animations, staggered at 300, 150 and 0 ms, then marks the options
	 * closed.
	 */
	private void hideButtons() {
		_OptionsOn = false;

		_AnimationPopDown1.setStartOffset(300);

		_BringToFrontButton.startAnimation(_AnimationPopDown1);
		_AnimationPopDown2.setStartOffset(150);
		_TextButton.startAnimation(_AnimationPopDown2);
		_FlipButton.startAnimation(_AnimationPopDown3);
		// Hiding right after startAnimation still lets the animations play.
		_BringToFrontButton.setVisibility(View.INVISIBLE);
		_TextButton.setVisibility(View.INVISIBLE);
		_FlipButton.setVisibility(View.INVISIBLE);
		findViewById(R.id.options_words).setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the three option buttons, with their pop-ins staggered at 0, 150 and 300 ms.
	 */
	private void showButtons() {
		_BringToFrontButton.setVisibility(View.VISIBLE);
		_TextButton.setVisibility(View.VISIBLE);
		_FlipButton.setVisibility(View.VISIBLE);
		findViewById(R.id.options_words).setVisibility(View.VISIBLE);
		// A new animation is loaded each time, and the first button uses setAnimation rather than
		// startAnimation.
		_AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_from_zero);
		_BringToFrontButton.setAnimation(_AnimationPop1);
		_AnimationPop2.setStartOffset(150);
		_TextButton.startAnimation(_AnimationPop2);
		_AnimationPop3.setStartOffset(300);
		_FlipButton.startAnimation(_AnimationPop3);
		_OptionsOn = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		_DecorationsSaved = false;
		// Positions start at 0 while sticker names start at 1, so position 0 adds "rage_1" at 0,0.
		StickerImage img = new StickerImage(this, "rage_" + String.valueOf(position + 1), _ViewsCount, _Editor, 0, 0);
		StickersLayout.addView(img);
		_ViewsArray.add(img);
		_ViewsCount++;
		img.invalidate();
		_StickersGallery.setVisibility(View.INVISIBLE);
		_GalleryStickersOn = false;
	}

	/**
	 * Adds a text decoration at the next index; the color flag from the text dialog is passed
	 * through unchanged.
	 */
	public void addCustomText(String text, boolean color) {
		txt = new TextViewImage(this, text, _ViewsCount, _Editor, color);
		StickersLayout.addView(txt);
		_ViewsArray.add(txt);
		_ViewsCount++;
		txt.invalidate();

	}

	/**
	 * Counts toward the ad, then closes the open grid, else asks before leaving with unsaved
	 * changes, else frees the photo and finishes.
	 */
	@Override
	public void onBackPressed() {
		Home._Counter++;
		Log.d("clickCounter", String.valueOf(Home._Counter));
		if (Home._Counter % 5 == 0) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}

		if (_GalleryStickersOn) {
			_StickersGallery.setVisibility(View.INVISIBLE);
			_GalleryStickersOn = false;
		} else if (!_DecorationsSaved) {
			CustomDialog cdd = new CustomDialog(this);
			cdd.show();

		} else {
			// The ImageView drops the bitmap before it is recycled, so it never draws a recycled
			// bitmap.
			_Photo.setImageBitmap(null);
			scaledPhoto.recycle();
			System.gc();
			finish();

		}
	}

	/**
	 * Callback from CustomDialogText that adds the typed text as a new decoration.
	 */
	@Override
	public void onGetText(String text, boolean color) {
		addCustomText(text, color);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
}
