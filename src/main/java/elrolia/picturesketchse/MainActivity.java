package elrolia.picturesketchse;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class MainActivity extends Activity{
	/**
	 * Request codes used to tell camera results from gallery results in onActivityResult.
	 */
	static int TAKE_PICTURE = 999;
	static int LOAD_IMAGE = 666;

	// Global variables
	// ----------------
	// All the buttons available in the app.
	ImageButton button_paper1, button_paper2, button_paper3, button_paper4,
			button_paper5, button_paper6, button_paper7, button_paper8,
			button_paper9, button_nopaper, button_help, button_home, button_ad, button_pc, button_download;
	ImageButton button_dark0, button_dark1, button_dark2, button_dark3,
			button_dark4;
	ImageButton button_library, button_camera;
	ImageButton button_disk, button_email;
	ImageButton button_load, button_brightness, button_notepaper,
			button_save;

	// Text constants
	String appName = "Picture Sketch SE";
	/**
	 * Used to build the progress text, for example "Sketching...".
	 */
	String appVerb = "Sketch";
	String loadError = "Error: Unable to load/take a picture. Please quit other applications or reboot your device before running this app again.";
	
	// Paid version only features enabled?
	// false: Demo app
	// true: Paid version
	boolean paidVersion = false;
	
	// adShown: Show only one advertisement
	boolean adShown = false;
	
	// *** Debug only ***
	boolean debug = false;
	
	ImageView sketchImageView=null;

	// Containers for the image captured by the camera
	File file = new File(Environment.getExternalStorageDirectory(),
			appName + ".jpg");
	Uri outputFileUri = Uri.fromFile(file);
	Bitmap originalPic = null;
	 
	
	boolean pictureLoaded = false; // Does the sketchImageView contain any image?
	/**
	 * Read and written on both the UI thread and the rendering thread. It is set in doInBackground
	 * and cleared in onPostExecute.
	 */
	boolean threadRunning = false; // Is the threadSketch running?
	boolean fromLibraryOrCamera = false;

	/**
	 * Ranges from -2 (lighter) to 2 (darker) and is added to the pencil level in threadSketch.
	 */
	int darknessTuning = 0;

	String mDrawableName;
	int resID;
	/**
	 * Paper index from 0 to 9, where 0 means no paper. It is used in the paper_<n> drawable names
	 * and to choose the enlargement.
	 */
	int selectedNotepaper;

	
	private AdView adView; // Define the advertisement view as a global instance
							// of AdView.

	// Clean up the advertisement threads when exiting the app
	@Override
	public void onDestroy() {
	    // The ad view is created in onCreate, but the null check covers an activity destroyed
	    // before that point.
	    if(adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
    }
	// Insufficient memory warning
	@Override
	public void onLowMemory() {
		Toast.makeText(this,
				"Warning - Insufficient memory!", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main); // Load the main layout

		// Random generator for the default notepaper
		Random randomGenerator = new Random();
		
		// Default paper: Random selection
		// If free version: no paper or plain paper; otherwise: Random paper.
		if (paidVersion) {
			// Paid version: any paper from 0 to 9.
			selectedNotepaper = randomGenerator.nextInt(10); 
		} else {
			// Free version: nextInt(2) is 0 or 1, so this gives 0 (no paper) or 5. These match the
			// only two paper buttons the free version shows.
			selectedNotepaper = (randomGenerator.nextInt(2))*5;  // 0 (No paper) or 5 (FP Free - Plain paper)
		}

		// Simple built-in animations for showing and hiding the buttons
		Animation animShow = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		Animation animHide = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		Animation animFadeIn = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		Animation animFadeOut = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);

		// Does this device have a camera?
		PackageManager pm = getPackageManager();
		final boolean hasCamera = pm
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ||
				pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

		// Define all the image views and buttons
		sketchImageView = (ImageView) findViewById(R.id.myImageView);

		// Draw the main sketch image.
		if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			mDrawableName = "picture_sketch_se_welcome_page_vertical";
		} else {
			mDrawableName = "picture_sketch_se_welcome_page_horizontal";
		}
		resID = getResources().getIdentifier(
				mDrawableName, "drawable", getPackageName());
		sketchImageView.setImageBitmap(BitmapFactory.decodeResource(
				this.getResources(), resID));
		sketchImageView.startAnimation(animShow);

		pictureLoaded = false;

		button_paper1 = (ImageButton) findViewById(R.id.ImageButtonPaper1);
		button_paper2 = (ImageButton) findViewById(R.id.ImageButtonPaper2);
		button_paper3 = (ImageButton) findViewById(R.id.ImageButtonPaper3);
		button_paper4 = (ImageButton) findViewById(R.id.ImageButtonPaper4);
		button_paper5 = (ImageButton) findViewById(R.id.ImageButtonPaper5);
		button_paper6 = (ImageButton) findViewById(R.id.ImageButtonPaper6);
		button_paper7 = (ImageButton) findViewById(R.id.ImageButtonPaper7);
		button_paper8 = (ImageButton) findViewById(R.id.ImageButtonPaper8);
		button_paper9 = (ImageButton) findViewById(R.id.ImageButtonPaper9);
		button_nopaper = (ImageButton) findViewById(R.id.imageButtonNopaper);

		button_help = (ImageButton) findViewById(R.id.ImageButton04);
		button_home = (ImageButton) findViewById(R.id.imageButtonHome);
		button_dark0 = (ImageButton) findViewById(R.id.imageButton3);
		button_dark1 = (ImageButton) findViewById(R.id.ImageButton05);
		button_dark2 = (ImageButton) findViewById(R.id.ImageButton06);
		button_dark3 = (ImageButton) findViewById(R.id.ImageButton07);
		button_dark4 = (ImageButton) findViewById(R.id.ImageButton08);
		button_library = (ImageButton) findViewById(R.id.ImageButton09);
		button_camera = (ImageButton) findViewById(R.id.ImageButton10);
		button_disk = (ImageButton) findViewById(R.id.ImageButton11);
		button_email = (ImageButton) findViewById(R.id.ImageButton12);

		button_load = (ImageButton) findViewById(R.id.imageButton1);
		button_brightness = (ImageButton) findViewById(R.id.ImageButton01);
		button_notepaper = (ImageButton) findViewById(R.id.ImageButton02);
		button_save = (ImageButton) findViewById(R.id.ImageButton03);
		button_pc = (ImageButton) findViewById(R.id.ImageButtonPC);
		button_ad = (ImageButton) findViewById(R.id.ImageButtonAd);
		button_download = (ImageButton) findViewById(R.id.ImageButtonDownload);
		
		// Create the adView. Banner format works well for most apps.
		// AdSize.BANNER and AdSize.IAB_BANNER
		// AdSize.IAB_LEADERBOARD  // This format is for tablets only.

		// Replace the advertisement unit ID with the publisher ID assigned after
		// successfully registering this app with Google AdMob service.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		// Define where to put the advertisement pane
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
		// Add the advertisement pane to the main layout
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

		// Execute a function to hide all buttons
		hideAllButtons();

		// Activities (actions) performed when specific buttons are clicked on.
		button_load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hide existing secondary buttons (just to be on the safe side).
				hideAllSecondaryButtons();

				// Always show the library button
				button_library.setVisibility(View.VISIBLE);
				button_library.startAnimation(animShow);

				// Show the camera button ONLY if the device has a camera.
				if (hasCamera == true) {
					button_camera.setVisibility(View.VISIBLE);
					button_camera.startAnimation(animShow);
				}
			}
		});

		button_notepaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pop up the secondary buttons for notepaper selection
				hideAllSecondaryButtons();

				// The full paper set is shown only in the paid version. No paper and paper 5 are
				// shown in both versions.
				if (paidVersion) {
					button_paper1.setVisibility(View.VISIBLE);
					button_paper2.setVisibility(View.VISIBLE);
					button_paper3.setVisibility(View.VISIBLE);
					button_paper4.setVisibility(View.VISIBLE);
					button_paper6.setVisibility(View.VISIBLE);
					button_paper7.setVisibility(View.VISIBLE);
					button_paper8.setVisibility(View.VISIBLE);
					button_paper9.setVisibility(View.VISIBLE);
					
					button_paper1.startAnimation(animShow);
					button_paper2.startAnimation(animShow);
					button_paper3.startAnimation(animShow);
					button_paper4.startAnimation(animShow);
					button_paper6.startAnimation(animShow);
					button_paper7.startAnimation(animShow);
					button_paper8.startAnimation(animShow);
					button_paper9.startAnimation(animShow);
				}

				button_nopaper.setVisibility(View.VISIBLE);
				button_nopaper.startAnimation(animShow);
				button_paper5.setVisibility(View.VISIBLE);
				button_paper5.startAnimation(animShow);
			}
		});

		button_brightness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pop up the secondary buttons for image brightness adjustments
				// 5 choices total
				hideAllSecondaryButtons();
				button_dark0.setVisibility(View.VISIBLE);
				button_dark1.setVisibility(View.VISIBLE);
				button_dark2.setVisibility(View.VISIBLE);
				button_dark3.setVisibility(View.VISIBLE);
				button_dark4.setVisibility(View.VISIBLE);

				button_dark0.startAnimation(animShow);
				button_dark1.startAnimation(animShow);
				button_dark2.startAnimation(animShow);
				button_dark3.startAnimation(animShow);
				button_dark4.startAnimation(animShow);
			}
		});

		button_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pop up save options
				hideAllSecondaryButtons();
				button_disk.setVisibility(View.VISIBLE);
				button_email.setVisibility(View.VISIBLE);
				button_disk.startAnimation(animShow);
				button_email.startAnimation(animShow);
				
			}
		});

		// Notepaper selection buttons
		button_paper1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 1;
				button_paper1.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});

		button_paper2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 2;
				button_paper2.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_paper3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 3;
				button_paper3.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_paper4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 4;
				button_paper4.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_paper5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 5;
				button_paper5.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_paper6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 6;
				button_paper6.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_paper7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 7;
				button_paper7.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_paper8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 8;
				button_paper8.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_paper9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 9;
				button_paper9.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_nopaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedNotepaper = 0;
				button_nopaper.startAnimation(animHide);
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});

		button_dark0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				darknessTuning = -2;
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_dark1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				darknessTuning = -1;
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_dark2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				darknessTuning = 0;
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_dark3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				darknessTuning = 1;
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});
		button_dark4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				darknessTuning = 2;
				hideAllButtons();
				// Trigger async thread to re-render the picture
				new threadSketch().execute();
			}
		});

		// When clicking anywhere on the screen/picture, the buttons are
		// toggled.
		// This is achieved by treating the whole screen as an image button.
		sketchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while rendering, so the buttons cannot be toggled or
				// re-rendering started mid-pass.
				if (!threadRunning) { // Only respond to clicks when the
										// rendering thread is not running
					if (pictureLoaded) {
						// Two possible scenarios: buttons shown or buttons
						// hidden.
						if (button_load.isShown()) { // Scenario 1: buttons
														// are shown
							// Hide all main and secondary buttons.
							// Load button
							button_load.setVisibility(View.INVISIBLE);
							button_load.startAnimation(animHide);

							// Save button
							button_save.setVisibility(View.INVISIBLE);
							button_save.startAnimation(animHide);

							// Brightness button
							button_brightness.setVisibility(View.INVISIBLE);
							button_brightness.startAnimation(animHide);

							// Notepaper button
							button_notepaper.setVisibility(View.INVISIBLE);
							button_notepaper.startAnimation(animHide);

							// Main app icon
							button_home.setVisibility(View.INVISIBLE);

							// Help button
							button_help.setVisibility(View.INVISIBLE);

							// PC button
							button_pc.setVisibility(View.INVISIBLE);

							// Advertisement button
							button_ad.setVisibility(View.INVISIBLE);
							
							// Hide all secondary FAB buttons
							button_disk.setVisibility(View.INVISIBLE);
							button_email.setVisibility(View.INVISIBLE);
							button_library.setVisibility(View.INVISIBLE);
							button_camera.setVisibility(View.INVISIBLE);
							button_paper1.setVisibility(View.INVISIBLE);
							button_paper2.setVisibility(View.INVISIBLE);
							button_paper3.setVisibility(View.INVISIBLE);
							button_paper4.setVisibility(View.INVISIBLE);
							button_paper5.setVisibility(View.INVISIBLE);
							button_paper6.setVisibility(View.INVISIBLE);
							button_paper7.setVisibility(View.INVISIBLE);
							button_paper8.setVisibility(View.INVISIBLE);
							button_paper9.setVisibility(View.INVISIBLE);
							button_dark0.setVisibility(View.INVISIBLE);
							button_dark1.setVisibility(View.INVISIBLE);
							button_dark2.setVisibility(View.INVISIBLE);
							button_dark3.setVisibility(View.INVISIBLE);
							button_dark4.setVisibility(View.INVISIBLE);
							button_nopaper.setVisibility(View.INVISIBLE);
							
							button_download.setVisibility(View.INVISIBLE);
							
						} else { // Scenario 2: buttons are hidden
							// First, redraw the last rendered sketch.
							sketchImageView
									.setImageBitmap(loadFromInternalStorage(appName));

							// Then show all main buttons.
							// Main app icon
							button_home.setVisibility(View.VISIBLE);
							button_home.startAnimation(animFadeIn);

							// Help button
							button_help.setVisibility(View.VISIBLE);
							button_help.startAnimation(animFadeIn);
							
							// PC button
							button_pc.setVisibility(View.VISIBLE);
							button_pc.startAnimation(animFadeIn);

							// Advertisement button
							button_ad.setVisibility(View.VISIBLE);
							button_ad.startAnimation(animFadeIn);
							
							// Load button
							button_load.setVisibility(View.VISIBLE);
							button_load.startAnimation(animShow);

							// Save button
							button_save.setVisibility(View.VISIBLE);
							button_save.startAnimation(animShow);

							// Brightness button
							button_brightness.setVisibility(View.VISIBLE);
							button_brightness.startAnimation(animShow);

							// Notepaper button
							button_notepaper.setVisibility(View.VISIBLE);
							button_notepaper.startAnimation(animShow);
							
							// Hide the download button if the ad page was shown
							if (adShown) {
								button_download.setVisibility(View.INVISIBLE);
								button_download.startAnimation(animHide);
								adShown = false;
							}
						}
					} else {
						// If there is NO picture loaded, toggle between the
						// buttons and the welcome screen.
						if (button_library.isShown()) { // Buttons are shown
							// Hide them all.

							button_library.setVisibility(View.INVISIBLE);
							button_library.startAnimation(animHide);
							button_camera.setVisibility(View.INVISIBLE);
							button_camera.startAnimation(animHide);

							// Main app icon
							button_home.setVisibility(View.INVISIBLE);
							button_home.startAnimation(animFadeOut);

							// Help button
							button_help.setVisibility(View.INVISIBLE);
							button_help.startAnimation(animFadeOut);
							
							// PC button
							button_pc.setVisibility(View.INVISIBLE);
							button_pc.startAnimation(animFadeOut);

							// Advertisement button
							button_ad.setVisibility(View.INVISIBLE);
							button_ad.startAnimation(animFadeOut);
							
							// Hide the download button if the ad page was shown
							if (adShown) {
								button_download.setVisibility(View.INVISIBLE);
								button_download.startAnimation(animHide);
								adShown = false;
							}
						} else { // Restore to the default app's main screen
							if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
								mDrawableName = "picture_sketch_se_welcome_page_vertical";
							} else {
								mDrawableName = "picture_sketch_se_welcome_page_horizontal";
							}
							resID = getResources().getIdentifier(
									mDrawableName, "drawable", getPackageName());
							sketchImageView.setImageBitmap(BitmapFactory
									.decodeResource(getResources(), resID));

							// Show ONLY the library button and then the camera
							// button (if present)
							button_library.setVisibility(View.VISIBLE);
							button_library.startAnimation(animShow);
							if (hasCamera == true) {
								button_camera.setVisibility(View.VISIBLE);
								button_camera.startAnimation(animShow);
							}

							// Main app icon
							button_home.setVisibility(View.VISIBLE);
							button_home.startAnimation(animFadeIn);

							// Help button
							button_help.setVisibility(View.VISIBLE);
							button_help.startAnimation(animFadeIn);
							
							// PC button
							button_pc.setVisibility(View.VISIBLE);
							button_pc.startAnimation(animFadeIn);

							// Advertisement button
							button_ad.setVisibility(View.VISIBLE);
							button_ad.startAnimation(animFadeIn);

							// Hide the download button if the ad page was shown
							if (adShown) {
								button_download.setVisibility(View.INVISIBLE);
								button_download.startAnimation(animHide);
								adShown = false;
							}
						}
					}
				}
			}
		});

		// Camera button to capture a picture using the device's existing camera
		button_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Define a new output file on the external storage, named by
				// the system's current date/time
				Calendar currentdate = Calendar.getInstance();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd-MM-yyyy_HH-mm-ss");
				String timeStamp = formatter.format(currentdate.getTime());
				// The camera writes to this timestamped file, which has no extension.
				// onActivityResult reads it back through outputFileUri, so the field must not
				// change between launching the camera and receiving its result.
				file = new File(Environment.getExternalStorageDirectory(),
						timeStamp);
				outputFileUri = Uri.fromFile(file);

				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the picture is read from this file and not from the
				// result Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				// The request code tells onActivityResult which branch handles the result.
				startActivityForResult(intent, TAKE_PICTURE);

			}
		});

		// Library button to load a picture from the device's Gallery
		button_library.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launch the Gallery to pick a picture
				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, LOAD_IMAGE);
			}

		});

		// Save picture to SD/flash card// albums
		button_disk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button_disk.setVisibility(View.INVISIBLE);
				button_disk.startAnimation(animHide);
				button_email.setVisibility(View.INVISIBLE);
				button_email.startAnimation(animHide);

				Toast.makeText(MainActivity.this, "Saving...",
						Toast.LENGTH_LONG).show();
				saveToExternalStorage(false);
			}
		});

		// Send as email attachment
		button_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button_disk.setVisibility(View.INVISIBLE);
				button_disk.startAnimation(animHide);
				button_email.setVisibility(View.INVISIBLE);
				button_email.startAnimation(animHide);

				try {
					Intent picMessageIntent = new Intent(Intent.ACTION_SEND);
					picMessageIntent.setType("image/jpeg");
					picMessageIntent.putExtra(Intent.EXTRA_SUBJECT,
							"Check out this " + appName + "!");
					picMessageIntent.putExtra(Intent.EXTRA_STREAM,
							saveToExternalStorage(true));
					picMessageIntent.putExtra(Intent.EXTRA_TEXT,
							"Rendered by " + appName + " (C) ExampleApps.example");
					startActivity(picMessageIntent);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Open the home website
		button_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String url = "http://www.exampleapps.example/android.htm";
					Intent i = new Intent(Intent.ACTION_VIEW);
					Uri u = Uri.parse(url);
					i.setData(u);
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Open the PC website
		button_pc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String url = "http://www.exampleapps.example/pc.htm";
					Intent i = new Intent(Intent.ACTION_VIEW);
					Uri u = Uri.parse(url);
					i.setData(u);
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Open the download link (URL) of the advertised app.
		button_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String url = "https://play.google.com/store/apps/details?id=example.pencilsketchdx&feature=nav_result#?t=W251bGwsMSwyLDNd";
					Intent i = new Intent(Intent.ACTION_VIEW);
					Uri u = Uri.parse(url);
					i.setData(u);
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// Help button
		button_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAllButtons();

				if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					mDrawableName = "help_vertical";
				} else {
					mDrawableName = "help_horizontal";
				}

				resID = getResources().getIdentifier(mDrawableName,
						"drawable", getPackageName());

				sketchImageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), resID));

				sketchImageView.startAnimation(animShow);
			}
		});

		// Advertisement button
		button_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adShown = true;
				hideAllButtons();
				button_download.setVisibility(View.VISIBLE);
				button_download.startAnimation(animShow);

				if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
					mDrawableName = "ad_vertical";
				} else {
					mDrawableName = "ad_horizontal";
				}

				resID = getResources().getIdentifier(mDrawableName,
						"drawable", getPackageName());

				sketchImageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), resID));

				sketchImageView.startAnimation(animShow);
			}
		});

	} // End of onCreate()

	// Results of the camera and gallery activities
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bmp = null; // Container for the image to be rotated
		int rotationInDegrees; // Degrees of rotation
		String picOrientation = null; // Actual picture orientation

		System.out.println("*** Result code = " + resultCode);

		/**************************************************************************************************************
		 * Picking up a picture from the camera or the "library"/"Gallery"
		 **************************************************************************************************************/
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_PICTURE) {
				fromLibraryOrCamera = true;
				BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
				factoryOptions.inJustDecodeBounds = false;
				try {
					bmp = BitmapFactory.decodeFile(outputFileUri.getPath(),
							factoryOptions);
				} catch (Error e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
					System.out.println("*** Error *** " + e.getMessage());
				}
				if (bmp == null) {
					Toast.makeText(MainActivity.this, loadError, Toast.LENGTH_LONG).show();
					return;
				}

				// Check if the image has to be rotated.
				try {
					ExifInterface exif = new ExifInterface(
							file.getCanonicalPath());
					picOrientation = exif
							.getAttribute(ExifInterface.TAG_ORIENTATION);
				} catch (IOException e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
					System.out.println("*** Error *** " + e.getMessage());
				}
				// Pictures without an orientation tag are not rotated
				rotationInDegrees = exifToDegrees(picOrientation == null ? 0 : Integer
						.parseInt(picOrientation));

				Matrix matrix = new Matrix();

				matrix.preRotate(rotationInDegrees);

				// The previous picture is released before the new one is created. After this,
				// originalPic must not be drawn until it has been reassigned.
				if (originalPic != null) {
					originalPic.recycle();
				}

				try {
					// The camera picture is decoded at full size, rotated, and only then fitted to
					// the screen.
					originalPic = BitmapFitsScreenSize(Bitmap.createBitmap(bmp,
							0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true));

					// Stored under "originalPic" because threadSketch reloads the picture from
					// this file at the start of every render.
					saveToInternalStorage(originalPic, "originalPic");

					sketchImageView.setImageBitmap(originalPic);

					if (bmp != null) {
						bmp.recycle();
					}

					pictureLoaded = true;

					// Hide all buttons
					hideAllButtons();

					// Trigger async thread to render the picture
					new threadSketch().execute();
				} catch (Error e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
					System.out.println("*** Error *** " + e.getMessage());
				}

			}
			if (requestCode == LOAD_IMAGE) {
				fromLibraryOrCamera = true;
				// The content Uri is resolved to a file path through the DATA column, because the
				// decoding and the ExifInterface here both work from a path.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Get the cursor
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// Move to first row
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				// A picture kept online has no path
				if (picturePath == null) {
					Toast.makeText(MainActivity.this, loadError, Toast.LENGTH_LONG).show();
					return;
				}

				BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
				factoryOptions.inJustDecodeBounds = false;

				// file and outputFileUri now point at the picked picture. Later camera captures
				// replace them again.
				file = new File(picturePath);
				outputFileUri = Uri.fromFile(file);

				try {
					// The library picture is fitted before rotation, so the rotation works on a
					// bitmap no larger than the screen. It is fitted again after rotating.
					bmp = BitmapFitsScreenSize(BitmapFactory.decodeFile(
							outputFileUri.getPath(), factoryOptions));
				} catch (Error e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
					System.out.println("*** Error *** " + e.getMessage());
				}
				if (bmp == null) {
					Toast.makeText(MainActivity.this, loadError, Toast.LENGTH_LONG).show();
					return;
				}

				// Check if the image has to be rotated.
				try {
					ExifInterface exif = new ExifInterface(picturePath);
					picOrientation = exif
							.getAttribute(ExifInterface.TAG_ORIENTATION);
				} catch (IOException e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
					System.out.println("*** Error *** " + e.getMessage());
				}
				// Pictures without an orientation tag are not rotated
				rotationInDegrees = exifToDegrees(picOrientation == null ? 0 : Integer
						.parseInt(picOrientation));

				Matrix matrix = new Matrix();

				matrix.preRotate(rotationInDegrees);

				if (originalPic != null) {
					originalPic.recycle();
				}

				try {
					originalPic = BitmapFitsScreenSize(Bitmap.createBitmap(bmp,
							0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true));

					saveToInternalStorage(originalPic, "originalPic");

					sketchImageView.setImageBitmap(originalPic);

					pictureLoaded = true;

					// Hide all buttons
					hideAllButtons();

					// Trigger async thread to render the picture
					new threadSketch().execute();

				} catch (Error e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
					System.out.println("*** Error *** " + e.getMessage());
				}
			}

		} else if (resultCode != RESULT_CANCELED) {
			Toast.makeText(MainActivity.this, loadError, Toast.LENGTH_LONG).show();
		}

	} // End of onActivityResult()

	// ************************************** ADDITIONAL FUNCTIONS
	// **************************************

	// Translate Exif tags to standard rotation degrees (0, 90, 180, 270)
	static int exifToDegrees(int exifOrientation) {
		// Only the three pure rotations are mapped. Mirrored and transposed tags, and unknown
		// values, return 0 and are not rotated.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	} // End of exifToDegrees()

	// Overlay two bitmaps.
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = null;
		try {
			// The result takes the size and config of bmp1. Any part of bmp2 outside it is
			// clipped.
			bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(),
					bmp1.getConfig());
		} catch (Error e) {
			System.out.println("*** Error *** " + e.getMessage());
		}
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		// bmp2 is drawn last at the origin, so it covers bmp1 wherever bmp2 is not transparent.
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmOverlay;
	} // End of overlay()

	// Scale a bitmap to the given size
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// A zero width or height is raised to 1 so the scale factors below cannot divide by zero.
		if (width == 0)	width++;
		if (height == 0) height++;
		
		// Scale factors are relative to the clamped size. Scaling 600 to 720 gives 1.2.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		
		// Create a matrix for the manipulation
		Matrix matrix = new Matrix();
		
		// Resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		
		// Recreate the new bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;
	} // End of getResizedBitmap()

	// Join two images.
	public Bitmap combineImages(Bitmap c, Bitmap s) {
		Bitmap cs = null;
		int width, height = 0;

		if (c.getWidth() > s.getWidth()) {
			width = c.getWidth();
			height = c.getHeight() + s.getHeight();
		} else {
			width = s.getWidth();
			height = c.getHeight() + s.getHeight();
		}
		try {
			cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (Error e) {
			System.out.println("*** Error *** " + e.getMessage());
		}

		Canvas comboImage = new Canvas(cs);

		comboImage.drawBitmap(c, 0f, 0f, null);
		comboImage.drawBitmap(s, 0f, c.getHeight(), null);

		return cs;
	}

	// ***** Hide ALL buttons
	public void hideAllButtons() 
	{
		// Notepaper selection buttons
		button_paper1.setVisibility(View.INVISIBLE);
		button_paper2.setVisibility(View.INVISIBLE);
		button_paper3.setVisibility(View.INVISIBLE);
		button_paper4.setVisibility(View.INVISIBLE);
		button_paper5.setVisibility(View.INVISIBLE);
		button_paper6.setVisibility(View.INVISIBLE);
		button_paper7.setVisibility(View.INVISIBLE);
		button_paper8.setVisibility(View.INVISIBLE);
		button_paper9.setVisibility(View.INVISIBLE);
		button_nopaper.setVisibility(View.INVISIBLE);

		// Help, home, PC, ad and all 5 brightness tuning buttons
		button_help.setVisibility(View.INVISIBLE);
		button_home.setVisibility(View.INVISIBLE);
		button_pc.setVisibility(View.INVISIBLE);
		button_ad.setVisibility(View.INVISIBLE);
		button_dark0.setVisibility(View.INVISIBLE);
		button_dark1.setVisibility(View.INVISIBLE);
		button_dark2.setVisibility(View.INVISIBLE);
		button_dark3.setVisibility(View.INVISIBLE);
		button_dark4.setVisibility(View.INVISIBLE);

		// Camera and library buttons
		button_library.setVisibility(View.INVISIBLE);
		button_camera.setVisibility(View.INVISIBLE);

		// Email and save to SD/flash card// albums buttons
		button_disk.setVisibility(View.INVISIBLE);
		button_email.setVisibility(View.INVISIBLE);

		// Load from gallery/camera, change notepaper or change brightness.
		button_load.setVisibility(View.INVISIBLE);
		button_brightness.setVisibility(View.INVISIBLE);
		button_notepaper.setVisibility(View.INVISIBLE);
		
		// The free ad.
		button_download.setVisibility(View.INVISIBLE);

		// Save button
		button_save.setVisibility(View.INVISIBLE);
	} // End of hideAllButtons()

	// ***** Hide all secondary buttons
	public void hideAllSecondaryButtons() {
		// Email and save to SD/flash card// albums buttons
		button_disk.setVisibility(View.INVISIBLE);
		button_email.setVisibility(View.INVISIBLE);

		// Camera and library buttons
		button_library.setVisibility(View.INVISIBLE);
		button_camera.setVisibility(View.INVISIBLE);

		// Notepaper selection buttons
		button_paper1.setVisibility(View.INVISIBLE);
		button_paper2.setVisibility(View.INVISIBLE);
		button_paper3.setVisibility(View.INVISIBLE);
		button_paper4.setVisibility(View.INVISIBLE);
		button_paper5.setVisibility(View.INVISIBLE);
		button_paper6.setVisibility(View.INVISIBLE);
		button_paper7.setVisibility(View.INVISIBLE);
		button_paper8.setVisibility(View.INVISIBLE);
		button_paper9.setVisibility(View.INVISIBLE);

		// All 5 brightness tuning buttons
		button_dark0.setVisibility(View.INVISIBLE);
		button_dark1.setVisibility(View.INVISIBLE);
		button_dark2.setVisibility(View.INVISIBLE);
		button_dark3.setVisibility(View.INVISIBLE);
		button_dark4.setVisibility(View.INVISIBLE);

		button_nopaper.setVisibility(View.INVISIBLE);
	} // End of hideAllSecondaryButtons()

	// ******* Check if a Bitmap fits screen. If not, resize.
	public Bitmap BitmapFitsScreenSize(Bitmap bmp) 
	{
		// A picture that could not be decoded stays null
		if (bmp == null) return null;
		// Check current screen size.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		// The larger of the two screen sides is used, so the limit does not change with the
		// current orientation.
		int maxDimension = screenWidth;
		if (screenHeight > maxDimension)
			maxDimension = screenHeight;

		// Test if the selected image fits the larger screen dimension
		int originalW = bmp.getWidth();
		int originalH = bmp.getHeight();

		int w = originalW;
		int h = originalH;
		int oldW = w;
		int oldH = h;

		// Scales down to fit the larger screen dimension while keeping the aspect ratio. On a
		// 1080x1920 screen, 4000x3000 becomes 1920x1440. For 3000x4000 the width step gives
		// 1920x2560, and the height step below then gives 1440x1920. Integer division truncates.
		if (w > maxDimension) {
			w = maxDimension;
			h = oldH * maxDimension / oldW;
			oldW = w;
			oldH = h;
		}

		if (h > maxDimension) {
			h = maxDimension;
			w = oldW * maxDimension / oldH;
		}

		// This always makes a new bitmap, even when no scaling is needed (scale factor 1).
		bmp = getResizedBitmap(bmp, w, h);

		return bmp;
	} // End of BitmapFitsScreenSize()

	// Save a bitmap as JPEG into the app's private "myfolder" directory
	public void saveToInternalStorage(Bitmap bitmapImage, String filename) 
	{
		// Every internal file lives in the private "myfolder" directory as <filename>.jpg at JPEG
		// quality 100. Files used: originalPic, sketch, resizedSketch and appName.
		ContextWrapper cw = new ContextWrapper(getApplicationContext());

		// Path to the app's private "myfolder" directory
		File directory = cw.getDir("myfolder", Context.MODE_PRIVATE);

		// Create the file paths
		File mypath = new File(directory, filename + ".jpg");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);
			// Use the compress method on the bitmap object to write image
			// to the OutputStream
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			Toast.makeText(MainActivity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	} // End of saveToInternalStorage()

	public Bitmap loadFromInternalStorage(String filename) 
	{
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("myfolder", Context.MODE_PRIVATE);
		Bitmap bmpToLoad = null;

		// Must build the same path as saveToInternalStorage. If the file is missing, a toast is
		// shown and null is returned.
		String pathToSavedInternalFile = directory.toString() + "/" + filename
				+ ".jpg";

		try {
			FileInputStream fis = new FileInputStream(pathToSavedInternalFile);
			bmpToLoad = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			Toast.makeText(MainActivity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		return bmpToLoad;
	} // End of loadFromInternalStorage()

	// Save sketch image file to the media store on external storage.
	public Uri saveToExternalStorage(boolean sendByEmail) 
	{	
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.TITLE, appName);
		contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, appName);
		contentValues.put(MediaStore.Images.Media.DESCRIPTION, "ExampleApps.example");
		contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

		// Insert a new image entry into the media store
		Uri imageFileUri = getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

		OutputStream imageFileOS;
		try {
			imageFileOS = getContentResolver().openOutputStream(imageFileUri);
			// The export reads the finished sketch back from the appName file, not from the
			// rendering fields.
			Bitmap bmpToSave = loadFromInternalStorage(appName);

			bmpToSave.compress(Bitmap.CompressFormat.JPEG, 100,
						imageFileOS);
			try {
		         imageFileOS.close();
				}
				catch (Exception e) {
					Toast.makeText(MainActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			String myMessage;
			if (sendByEmail) myMessage = "Send by email"; else myMessage = "Saved successfully!";
			Toast.makeText(MainActivity.this, myMessage,
					Toast.LENGTH_LONG).show();
			
		} catch (FileNotFoundException e) {
			Toast.makeText(MainActivity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		} catch (Error e) {
			Toast.makeText(MainActivity.this, e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		
		return imageFileUri;
	} // End of saveToExternalStorage()

	// Check if the phone is in portrait or landscape mode.
	private int getScreenOrientation() {
		// Returns the Configuration orientation value. Callers compare it with
		// ORIENTATION_PORTRAIT to choose the vertical drawables.
		return getResources().getConfiguration().orientation;
	} // End of getScreenOrientation()

	/*----------------------------------------------------------------------------------------------------------------------------------------------------
	 ----------------------------------------------------------------------------------------------------------------------------------------------------
		The threadSketch() thread: Rendering engine for the app.
		
		This is an asynchronous task (AsyncTask). It posterizes the original picture, fills each
		intensity level with a pencil texture, frames the sketch and draws it on the selected notepaper.
	------------------------------------------------------------------------------------------------------------------------------------------------------
	------------------------------------------------------------------------------------------------------------------------------------------------------*/
	public class threadSketch extends AsyncTask<Void, Void, Void> {
		// Containers for the figures to be processed
		Bitmap outputPic = null;
		Bitmap sketch = null;
		// Rendering progress shown by onProgressUpdate()
		int progress = 0;
	
		// Build a thread for sketching
		@Override
		protected Void doInBackground(Void... nothing) {
			// Rendering starts only when no other render holds the flag and a picture exists.
			// Otherwise this task does nothing and its onPostExecute is skipped as well. The flag
			// is set here on the background thread and cleared only in onPostExecute.
			if ((threadRunning == false)&&(pictureLoaded==true)) {
				if (debug) {
					System.out.println("** 1");
				}
				threadRunning = true;
				progress = 0;
				
				// The source picture is always re-read from the "originalPic" file written in
				// onActivityResult. The file, not the field, is the source for every render.
				originalPic = loadFromInternalStorage("originalPic");
									
				// Report progress
				publishProgress();
				
				// Analyze the entire image and calculate 
				// the min/max intensity level.  
				int maxIntensity = 0;
				int minIntensity = 255;

				// Just in case the bitmap has not been loaded into memory yet.
				while ((originalPic.getWidth() < 1)||((originalPic.getHeight() < 1))) {
					originalPic = loadFromInternalStorage("originalPic");
				}
				
				// w and h are fixed here. The poster array, the sketch, the texture pieces and the
				// enlarged canvases are all sized from them.
				int w = originalPic.getWidth();
				int h = originalPic.getHeight();
				int maxX = w - 1;
				int maxY = h - 1;
							
				int pixel;
				int intensity;
				// Min and max are estimated from every third column and row, which is one pixel in
				// nine. Pixels that are skipped can fall outside the measured range, which gives
				// poster levels below 0 or above 8.
				for (int x = 0; x <= maxX; x=x+3) {
					// Just in case the bitmap has not been loaded into memory yet.
					while ((originalPic.getWidth() < 1)||((originalPic.getHeight() < 1))) {
						originalPic = loadFromInternalStorage("originalPic");
					}
					for (int y = 0; y <= maxY; y=y+3) {
						pixel = originalPic.getPixel(x, y);
						intensity = Color.red(pixel) + Color.green(pixel)
								+ Color.blue(pixel);
						if (intensity > maxIntensity) {
							maxIntensity = intensity;
						}
						if (intensity < minIntensity) {
							minIntensity = intensity;
						}
					}
				}
			
				// ******************* FIRST, COMPUTE A POSTERIZED GRAYSCALE VERSION OF THE PICTURE *******************	
				if (debug) {
					System.out.println("** 2");
				}
				// The "intensityInterval" determines the number of grayscale shades in compositing a sketch.
				int intensityInterval = 8;
				// Intensity sums red, green and blue, so the measured range is split into 8 bands.
				// A range of 691 gives an interval of 86. A nearly uniform picture yields 0, which
				// is raised to 1 on the next line so the division in the posterization cannot
				// divide by zero.
				int interval = (maxIntensity - minIntensity + 1) / intensityInterval;
				if (interval == 0) interval++;

				// Report progress
				progress = 0;
				publishProgress();	
				
				// One int per pixel. At 1080x1920 that is about 8.3 MB in addition to the bitmaps.
				int[][] poster = new int[w][h];
				boolean blackPicture = false;


				// Repeat the posterization while the result is (almost) a single grayscale
				// tone, which happens when most of the pixels fall in one category.
				
				int attempts = 0; // To prevent infinite attempts to generate a valid posterized picture - See below
				// A pass is rejected when a single poster level covers over 95% of it. The original
				// is then reloaded and posterized again. The loop ends once a pass is accepted or
				// attempts exceeds 10. The same limit is checked again after the loop and inside
				// the level loop.
				do {
					blackPicture = false;
					attempts++;
					if (attempts > 1) {
						originalPic = loadFromInternalStorage("originalPic");
						System.out.println("*** Reloading picture. Attempt = "+attempts);
					}

					for (int x = 0; x <= maxX; x++) {
						for (int y = 0; y <= maxY; y++) {
							// Just in case the bitmap has not been loaded into memory yet.
							while ((originalPic.getWidth() < 1)||((originalPic.getHeight() < 1))) {
								originalPic = loadFromInternalStorage("originalPic");							
							}
							pixel = originalPic.getPixel(x, y);
							intensity = Color.red(pixel) + Color.green(pixel)
									+ Color.blue(pixel);
							// Maps an intensity (0 to 765, the sum of three channels) to a
							// posterized level where 0 is darkest. With min 30, max 720 and
							// interval 86: intensity 30 gives (30-30+1)/86 = 0, intensity 720
							// gives 691/86 = 8. Levels above 6 never receive a texture and stay
							// white.
							poster[x][y] = (intensity - minIntensity + 1) / interval;
						}
					}

					// Count the pixels of each posterized level from 6 to 0.
					// If one level covers over 95% of the picture, the posterized picture 
					// is declared invalid and the posterization is re-done.	  
					for (int intensityLevel = (intensityInterval - 2); intensityLevel >= 0; intensityLevel--) {
						long count = 0;
						for (int x = 0; x <= maxX; x++) {
							for (int y = 0; y <= maxY; y++) {
								if (poster[x][y] == intensityLevel) {
									count++;
								}
							}
						}
						if ((double) count / (w*h) > 0.95)
							blackPicture = true;					
					}
				} while ((blackPicture == true)&&(attempts<=10)); // Limit the number of attempts to 10
				
				// Toasts are shown on the UI thread; this task runs on a background thread.
				if (attempts > 10) runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"Error: Insufficient memory to finish sketching. Please quit other applications or reboot your device before trying again.",
								Toast.LENGTH_LONG).show();
					}
				});
			
				if (debug) {
					System.out.println("** 3");
				}
				try {
					do {
						sketch = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);	
					} while ((sketch.getWidth() < 1)||(sketch.getHeight() < 1));
					for (int x = 0; x <= maxX; x++) {
						for (int y = 0; y <= maxY; y++) {
							// Starts the sketch as plain white, so pixels above poster level 6 are
							// never painted and remain paper-white.
							sketch.setPixel(x, y, Color.rgb(255, 255, 255));
						}
					}
				} catch (Error e) {
					Toast.makeText(MainActivity.this,
							e.getMessage(), Toast.LENGTH_LONG).show();
					System.out.println("*** Error *** " + e.getMessage());
				}
			
				
				// Select one random picture out of the 2 in the "paper_*_*" set, depending on the paper being selected
				// If the width is not smaller than the height, use the horizontal version.
				Random randomGenerator = new Random();
				String notepaperFilename;
				// A square picture (w equal to h) uses the horizontal paper. Names follow
				// paper_<n>_<0|1>, with "_horizontal" added for landscape, and must exist for
				// every selectable n.
				if (w < h)
					notepaperFilename = "paper_"+selectedNotepaper+"_"+(randomGenerator.nextInt(2)); // Vertical mode
					else
					notepaperFilename = "paper_"+selectedNotepaper+"_"+(randomGenerator.nextInt(2))+"_horizontal"; 
				
				if (debug) {
					System.out.println("** 4");
				}
				
				// Part 1: Super-imposing pencil sketches
				// Now, from darkest to brightest, apply the texture (i.e. "sketch") to each area
				// with the corresponding intensity level		
				for (int intensityLevel = (intensityInterval - 2); intensityLevel >= 0; intensityLevel--) {
					// Darker poster levels get higher pencil numbers: level 6 gives 1 and level 0
					// gives 7 at tuning 0. darknessTuning (-2 to 2) shifts the result, which is
					// then clamped to 0..7. For example, level 0 with tuning 2 gives 9, clamped to
					// 7. The drawable names texture0_* to texture7_* must cover this range.
					int fixPencilLevel = ((intensityInterval - 1 - intensityLevel)+darknessTuning);
					if (fixPencilLevel > (intensityInterval - 1)) fixPencilLevel = (intensityInterval - 1);
					if (fixPencilLevel < 0) fixPencilLevel = 0;
					
					// One of the two textures of this pencil level
					mDrawableName = "texture"+(fixPencilLevel)+"_"+(randomGenerator.nextInt(2));	
					
					resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
					int w1 = BitmapFactory.decodeResource(getResources(), resID).getWidth(); 
					int h1 = BitmapFactory.decodeResource(getResources(), resID).getHeight();
					
					// If the texture is larger than the picture, a random area of the texture is
					// used. Otherwise, the entire texture is stretched across the picture.
					Bitmap bmp1 = null;
					
					// A crop is taken only when the texture is strictly larger than the picture in
					// both directions. This keeps w1-w and h1-h positive for nextInt and keeps the
					// crop inside the texture.
					if ((w < w1)&&(h < h1)) {
						// Cut a random piece of the texture
						// Random x index of the piece
						try {
							// x1 lies in 0..w1-w-1, so x1+w never passes the texture's width. The
							// same holds for y1 on the next step.
							int x1 = randomGenerator.nextInt(w1-w);

							// Random y index of the piece
							int y1 = randomGenerator.nextInt(h1-h);
							try {
								do {
									bmp1 = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), resID), x1, y1, w, h);	
								} while ((bmp1.getWidth() < 1)||(bmp1.getHeight() < 1));
							} catch (Error e) {
								Toast.makeText(MainActivity.this, e.getMessage(),
										Toast.LENGTH_LONG).show();
								System.out.println("*** Error *** " + e.getMessage());
							}
						} catch (Error e) {
							Toast.makeText(MainActivity.this, e.getMessage(),
									Toast.LENGTH_LONG).show();
							System.out.println("*** Error *** " + e.getMessage());
						}
					} else { // if ((w >= w1)||(h >= h1)) {
						try {
							do {
								// The texture is stretched to exactly w x h, so bmp1.getPixel(x,
								// y) stays in bounds for every picture pixel below.
								bmp1 = getResizedBitmap(BitmapFactory.decodeResource(getResources(), resID), w, h);
							} while ((bmp1.getWidth() < 1)||(bmp1.getHeight() < 1));
						} catch (Error e) {
							try {
								Toast.makeText(MainActivity.this, e.getMessage(),
									Toast.LENGTH_LONG).show();
								System.out.println("*** Error *** " + e.getMessage());
							} catch (Error e1) {Toast.makeText(MainActivity.this, e1.getMessage(),
							Toast.LENGTH_LONG).show();
					System.out.println("*** Error *** " + e1.getMessage());}
						}
					}

					
					// Part 1- 2:
					// Copy the texture (bmp1) into the sketch wherever the poster image
					// is at or below the current intensityLevel (the lower, the darker).
					for (int x = 0; x <= maxX; x++) {
						for (int y = 0; y <= maxY; y++) {
							if (poster[x][y] <= intensityLevel) {
								int pencilPixel = bmp1.getPixel(x, y);
								sketch.setPixel(x, y, Color.rgb(
										Color.red(pencilPixel),
										Color.green(pencilPixel),
										Color.blue(pencilPixel)));
							}
						}
					}

					if (debug) {
						System.out.println("** 5");
					}


					if (bmp1 != null) bmp1.recycle();

					// The sketch is written to disk on every level because the framing step below
					// reads it back from the "sketch" file rather than from the sketch field.
					saveToInternalStorage(sketch, "sketch");


					// ********************************** NOW TIME TO FRAME THE FINAL IMAGES AND DISPLAY THEM *****************
					
					// Enlarge the sketch to be bundled with the notepaper.
					// Papers 6 and 7 get a larger enlargement.
					double enlargeFactor; // 1.0=no change; 1.2 means 20% enlargement.
					
					// Selects the paper margin around the sketch. No paper (0) gives no margin,
					// papers 6 and 7 get 30% and all others get 20%. At 600x800 with 1.2, the
					// canvas is 720x960.
					switch (selectedNotepaper) {
					case 0:
						enlargeFactor = 1.0;
						break;
					case 6:
					case 7:
						enlargeFactor = 1.3;
						break;
					default:
						enlargeFactor = 1.2;
						break;
					}

					// Create the enlarged canvas for the sketch from the "blank" drawable.   
					mDrawableName = "blank";
					resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
					Bitmap resizedSketch = null;

					try {
						do {
							// A mutable copy for the Canvas below: at the drawable's own size the
							// resize hands back the decoded drawable itself.
							resizedSketch = getResizedBitmap(BitmapFactory.decodeResource(
								getResources(), resID), (int) (w * enlargeFactor),
								(int) (h * enlargeFactor)).copy(Bitmap.Config.ARGB_8888, true);						
						} while ((resizedSketch.getWidth() < 1)||(resizedSketch.getHeight() < 1));
					} catch (Error e) {
						Toast.makeText(MainActivity.this,
								e.getMessage(), Toast.LENGTH_LONG).show();
						System.out.println("*** Error *** " + e.getMessage());
					}
				
					Canvas tmpCanvas = new Canvas(resizedSketch);
					
					if (debug) {
						System.out.println("** 6");
					}
					
					// Picks one of the frames sketchframe_0 to sketchframe_7 at random for each
					// level.
					mDrawableName = "sketchframe_" + (randomGenerator.nextInt(8));	
					resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
					
					try {
						// Overlay the sketchframe on the sketch and center it on the enlarged canvas
						tmpCanvas.drawBitmap(Bitmap.createBitmap(overlay(
								loadFromInternalStorage("sketch"),
								getResizedBitmap(BitmapFactory.decodeResource(getResources(), resID), w, h))),
								(int) (w * (enlargeFactor - 1) / 2),
								(int) (h * (enlargeFactor - 1) / 2), null);	
						saveToInternalStorage(resizedSketch, "resizedSketch");
					} catch (Error e) {
						Toast.makeText(MainActivity.this, e.getMessage(),
									Toast.LENGTH_LONG).show();
						System.out.println("*** Error *** " + e.getMessage());
					}
					
										
					// Load the notepaper
					mDrawableName = notepaperFilename;
					resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
					
					// Resize the notepaper image to match the resized size of the sketch
					try {
						do {
							// A mutable copy, as for resizedSketch
							outputPic = getResizedBitmap(BitmapFactory.decodeResource(getResources(), resID),
									(int) (w*enlargeFactor), (int) (h*enlargeFactor)).copy(Bitmap.Config.ARGB_8888, true);						
						} while ((outputPic.getWidth() < 1)||(outputPic.getHeight() < 1));
					} catch (Error e) {
						Toast.makeText(MainActivity.this,
									e.getMessage(), Toast.LENGTH_LONG).show();
						System.out.println("*** Error *** " + e.getMessage());
					}

					Canvas finalOutput = new Canvas(outputPic);

					// Now draw output picture on the resized notepaper
					if (debug) {
						System.out.println("** 7");
					}

					// DARKEN keeps the darker value of sketch and notepaper per channel. The white
					// areas of the sketch therefore let the paper show through, while pencil
					// strokes stay visible on top of the paper's own lines.
					Paint topLayer = new Paint();
					topLayer.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.DARKEN));
					
					// Make sure the picture is properly loaded before it is collaged to the paper
					if ((resizedSketch.getWidth() < 1)||(resizedSketch.getHeight() < 1)) {
						resizedSketch = loadFromInternalStorage("resizedSketch");
					}
					topLayer.setShader(new BitmapShader(resizedSketch,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
					
					// Draw the combined picture on top of the "notepaper" 
					finalOutput.drawRect(0, 0, (int) (w*enlargeFactor), (int) (h*enlargeFactor), topLayer);
					
					// The shader only needs the bitmap for the drawRect above, so it is released
					// before the next level allocates new bitmaps.
					if (resizedSketch != null) resizedSketch.recycle();
					
					if (attempts>10) { 
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
									MainActivity.this,
									"Error: Insufficient memory to finish sketching. Please quit other applications or reboot your device before trying again.",
									Toast.LENGTH_LONG).show();
							}
						});
					} else {
						// On the last level, draw the watermark on top of the result.
						if (intensityLevel==0) {
							if (w < h)
								mDrawableName = "watermark_vertical"; 
								else
								mDrawableName = "watermark_horizontal"; 
								
							resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
							topLayer.setShader(new BitmapShader(Bitmap.createBitmap(getResizedBitmap(BitmapFactory.decodeResource(getResources(), resID),
									(int) (w*enlargeFactor), (int) (h*enlargeFactor))),Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));						
							// SRC_ATOP draws the watermark only where the notepaper output already
							// has pixels, and keeps the destination's alpha.
							topLayer.setXfermode(new PorterDuffXfermode(
									PorterDuff.Mode.SRC_ATOP));
							// Draw the watermark on top of the "notepaper" 
							finalOutput.drawRect(0, 0, (int) (w*enlargeFactor), (int) (h*enlargeFactor), topLayer);
						}
						
						// Publish the intermediate result
						progress = 7-intensityLevel;
						
						publishProgress();
					}

					if (debug) {
						System.out.println("** 8");
					}

				} // for (int intensityLevel = (intensityInterval - 2); intensityLevel >= 0; intensityLevel--) {	
				

				// The sketch bitmap is kept across all levels and released only after the last
				// one.
				if (sketch != null) sketch.recycle(); // Clean up the sketch bitmap
				fromLibraryOrCamera = false;
			} // if ((threadRunning == false)&&(pictureLoaded == true)) {
			
		return null;		
	}

		// Shows the progress message and the current picture on the UI thread.
		@Override
		protected void onProgressUpdate(Void... nothing) {
			// Update the progress indicator whenever progress occurs
			String progressString;
			// Toasts and image swaps only happen while a render is active. Progress 0 shows the
			// source picture, and every other value shows the current framed output.
			if (threadRunning) {
				switch (progress) {
				case 0:
					progressString = "Analyzing...";
					break;
				case 7:
					progressString = "Done!";
					break;
				default:
					// With appVerb "Sketch" this reads "Sketching...".
					progressString = appVerb + "ing...";
					break;				
				}
				Toast.makeText(MainActivity.this, progressString, Toast.LENGTH_SHORT).show();
				if (progress == 0) {
					sketchImageView.setImageBitmap(originalPic);
				} else {
					sketchImageView.setImageBitmap(outputPic);
				}
			}
		} // protected void onProgressUpdate(Void... nothing) {

		@Override
		protected void onPostExecute(Void nothing) {
			// Once the thread finishes, show the final picture, store it
			// for later redisplay and saving, and release the running flag.
			if (threadRunning) {
				sketchImageView.setImageBitmap(outputPic);
				// Saved under appName. The picture-toggle handler and saveToExternalStorage read
				// the finished sketch back from this file.
				saveToInternalStorage(outputPic, appName);
				threadRunning = false;
			}

		} // protected void onPostExecute(Void nothing) {
	} // public class threadSketch extends AsyncTask <Void, Void, Void> {

} // end of Main()
