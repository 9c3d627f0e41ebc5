package com.Lanlatra.Ghost.in.Pictures.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

/**
 * Home activity. Class redirects the user to the Editor activity with chosen
 * image either taken with Camera as "imageUri" parameter and String image path
 * as "selectedImagePath". Class also shows google's Full screen and Banner
 * AdMob ads
 */
public class Home extends Activity implements OnClickListener {
	private ImageView _CameraButton;
	private ImageView _GalleryButton;
	private ImageView _MoreAppsButton;
	private Uri _ChosenImageUri;
	private String _SelectedImagePath;
	private Animation _AnimationPop1;
	private Animation _AnimationPopLogo;
	private Animation _AnimationPopLogo1;
	private Animation _AnimationPop2;
	private Animation _AnimationPop3;
	private RelativeLayout BannerLayout;
	AdView adView;
	private final static int SELECT_PHOTO = 1;
	private final static int CAMERA_PHOTO = 0;
	/**
	 * Static, and replaced on every onCreate, so it always refers to the ad of the latest Home
	 * instance.
	 */
	public static InterstitialAd interstitial;
	ProgressDialog pd;
	boolean finish = false; // finish the activity once the interstitial is closed
	public static int _Counter = 0; // counts the number of clicks from the user
	static int _BackCounter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// the camera's file, if Home was recreated while the camera ran
		if (savedInstanceState != null)
			_SelectedImagePath = savedInstanceState.getString("selectedImagePath");

		// Prepare the Interstitial Ad and use it
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.interestialAdMob));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		/**
		 * Prepare Ad listener
		 */
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				// Load the next interstitial.
				interstitial.loadAd(adRequest);
				// Set only by onBackPressed, so closing an ad shown on a click keeps Home open.
				if (finish == true)
					finish();
			}
		});
		/**
		 * Check if Google Play services are available for the ad mobs banner
		 */
		BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
		adView = (AdView) this.findViewById(R.id.adView);
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		// The banner is requested only when Play services report SUCCESS; otherwise the AdView
		// stays empty.
		if (status == ConnectionResult.SUCCESS) {
			AdRequest showMyAddRequest = new AdRequest.Builder().build();
			adView.loadAd(showMyAddRequest);
		}

		init();
		setClikcListeners();
		setAnimations(100);
	}

	/**
	 * init image buttns
	 */
	private void init() {
		_CameraButton = (ImageView) findViewById(R.id.button_camera);
		_GalleryButton = (ImageView) findViewById(R.id.button_gallery);
		_MoreAppsButton = (ImageView) findViewById(R.id.button_more_apps);
	}

	/**
	 * Set on click listener for all action buttons Camera, gallery, More Apps
	 * buttons
	 */
	private void setClikcListeners() {
		_CameraButton.setOnClickListener(this);
		_GalleryButton.setOnClickListener(this);
		_MoreAppsButton.setOnClickListener(this);
	}

	/**
	 * Sets animations to home screen buttons
	 */
	private void setAnimations(int startOffsetDelay) {
		_AnimationPop1 = AnimationUtils.loadAnimation(this,
				R.anim.animation_pop);
		_AnimationPop2 = AnimationUtils.loadAnimation(this,
				R.anim.animation_pop);
		_AnimationPop3 = AnimationUtils.loadAnimation(this,
				R.anim.animation_pop);
		_AnimationPopLogo = AnimationUtils.loadAnimation(this,
				R.anim.animation_pop_logo);
		_AnimationPopLogo1 = AnimationUtils.loadAnimation(this,
				R.anim.animation_pop_logo);


		// pick up image animation with startOffset
		_AnimationPop1.setStartOffset(250);
		_GalleryButton.startAnimation(_AnimationPop1);
		_AnimationPopLogo1.setStartOffset(200);
		// take image animation
		_AnimationPop2.setStartOffset(250 + 125);
		_CameraButton.startAnimation(_AnimationPop2);
		// more apps animation
		_AnimationPop3.setStartOffset(250 + 188);
		_MoreAppsButton.startAnimation(_AnimationPop3);
	}

	/**
	 * Calls proper code when select image from gallery, take picture or more
	 * apps is pressed
	 */
	public void onClick(View v) {

		// One click animation is loaded per click and reused by whichever button was pressed,
		// replacing the gallery's start-up animation.
		_AnimationPop1 = AnimationUtils.loadAnimation(this,
				R.anim.animation_click_pop);
		String externalStorageState = Environment.getExternalStorageState();
		switch (v.getId()) {

		// Gallery is pressed - Open implicit intent and get gallery image for
		// blending
		case R.id.button_gallery:
			
			_Counter++;
			Log.d("clickCounter", String.valueOf(_Counter));
			// Gallery and camera clicks share one static counter, so every fifth click (5, 10,
			// 15...) shows the interstitial, and only if it has finished loading; otherwise that
			// turn is simply skipped.
			if (_Counter % 5 == 0) {
				if(interstitial.isLoaded())
				interstitial.show();

			}
			_GalleryButton.startAnimation(_AnimationPop1);
			// The picker is opened only with mounted external storage; otherwise the dialog shows
			// the current storage state after the message.
			if (externalStorageState.equals(Environment.MEDIA_MOUNTED))
				openGallery(this);
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(
						getString(R.string.external_storage_message)
								+ externalStorageState).setCancelable(true);
				builder.create().show();
			}
			break;

		// Camera is pressed - Open implicit intent and take a picture for
		// blending
		case R.id.button_camera:
			_Counter++;
			Log.d("clickCounter", String.valueOf(_Counter));
			if (_Counter % 5 == 0) {
				if(interstitial.isLoaded())
				interstitial.show();

			}
			_CameraButton.startAnimation(_AnimationPop1);
			if (hasCamera(this)) {
				final Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				final File f = Helper.createImageFile();
				// The path is recorded before the camera starts because with EXTRA_OUTPUT set the
				// result intent is not relied on for the file; onActivityResult rebuilds the File
				// from this field.
				_SelectedImagePath = f.getAbsolutePath();

				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
				startActivityForResult(cameraIntent, CAMERA_PHOTO);
			} else
				Toast.makeText(this, getString(R.string.noCamera), Toast.LENGTH_SHORT).show();

			break;

		// More apps is clicked - direct to google play service
		case R.id.button_more_apps:
			_MoreAppsButton.startAnimation(_AnimationPop1);

			if (isOnline(this)) {
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Developer&c=apps"));
				startActivity(browserIntent);
				// This button shows no ad; it only logs whether the interstitial is ready.
				if (interstitial.isLoaded())
					Log.v("googleAds", " Reklama loaded");
				else
					Log.v("googleAds", " Reklama failed to load ");

			} else
				Toast.makeText(this, getResources()
				.getString(R.string.noNetwork), Toast.LENGTH_SHORT)
				.show();

			break;
		default:
			break;

		}

	}

	/**
	 * Helper method to check if network connection is On
	 */
	public static boolean isOnline(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo() returns null when no network is active, which counts as offline.
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_home, menu);

		return true;
	}

	public void openGallery(Context con) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera's target path across process death; onCreate reads it back so a camera
		// result that arrives in a recreated Home can still find the file.
		outState.putString("selectedImagePath", _SelectedImagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// Cancelled or failed results are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_PHOTO:

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.messageSaved),
						Toast.LENGTH_LONG).show();

				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(_SelectedImagePath);
				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				// Broadcasts the new file so the media scanner indexes it and it appears in the
				// gallery.
				sendBroadcast(mediaScanIntent);

				Intent i = new Intent(this, Editor.class);
				i.putExtra("selectedImagePath", _SelectedImagePath);
				i.putExtra("imageUri", _ChosenImageUri);
				// Editor receives the request code so it can tell a camera shot (0) from a gallery
				// pick (1).
				i.putExtra("requestCode", requestCode);
				startActivity(i);
				break;
			case SELECT_PHOTO:

				_ChosenImageUri = imageReturnedIntent.getData();
				// Any failure resolving the path is only printed; no Editor is started and no
				// message is shown.
				try {
					_SelectedImagePath = getPath(_ChosenImageUri);

					// Check that the gallery image is not a URL
					if (!checkIfImageIsURL(_SelectedImagePath)) {
						i = new Intent(this, Editor.class);
						i.putExtra("selectedImagePath", _SelectedImagePath);
						i.putExtra("requestCode", requestCode);
						i.putExtra("imageUri", _ChosenImageUri);
						startActivity(i);
					} else {
						Toast.makeText(this,
								getString(R.string.read_from_gallery_failed),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
			}

		}
	}

	/**
	 * Helper method to resolve the file path of a Gallery image
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// The cursor's lifecycle is managed by the activity, so it is not closed here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Checks whether the image path points to a URL
	 */
	protected boolean checkIfImageIsURL(String selectedImagePath) {
		if (selectedImagePath.contains("http"))
			return true;
		else
			return false;
	}

	/**
	 * Check if device has camera capability
	 */
	public static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {

		if (interstitial.isLoaded()) {
			interstitial.show();
			// Closing the activity is deferred: the AdListener's onAdClosed sees this flag and
			// calls finish() after the ad is dismissed.
			finish = true;
		} else {
			finish();
		}

	}

}
