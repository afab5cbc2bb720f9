/*
 * Drives MainActivity end to end under Robolectric: each test starts it through the launcher
 * intent and taps views by id. It answers the gallery and camera requests with pictures it draws,
 * then waits for the sketch to appear in the app's private folder. A fake media-store provider
 * registered under "media" backs picked, scanned and saved pictures, so tests read back what the
 * activity wrote. The helpers share controller, activity and stored, which launch sets, so tap,
 * pickFromGallery and choose need launch first.
 */
package elrolia.picturesketchse;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The app launched as its users launch it and driven by taps; the test plays the gallery, the
// camera, the media store, the mail and the browser.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Every button whose visibility assertShown checks; an id left out here is never checked, and
	 * an id missing from the layout makes findViewById return null and the check throw.
	 */
	static final int[] BUTTONS = { R.id.imageButton1, R.id.ImageButton01, R.id.ImageButton02,
			R.id.ImageButton03, R.id.ImageButton04, R.id.ImageButton05, R.id.ImageButton06,
			R.id.ImageButton07, R.id.ImageButton08, R.id.ImageButton09, R.id.ImageButton10,
			R.id.ImageButton11, R.id.ImageButton12, R.id.imageButton3, R.id.imageButtonHome,
			R.id.imageButtonNopaper, R.id.ImageButtonAd, R.id.ImageButtonDownload, R.id.ImageButtonPC,
			R.id.ImageButtonPaper1, R.id.ImageButtonPaper2, R.id.ImageButtonPaper3,
			R.id.ImageButtonPaper4, R.id.ImageButtonPaper5, R.id.ImageButtonPaper6,
			R.id.ImageButtonPaper7, R.id.ImageButtonPaper8, R.id.ImageButtonPaper9 };
	/**
	 * Buttons that must be visible whenever a picture is loaded and the menu is open, before any
	 * sub-menu choices are added.
	 */
	static final int[] WITH_PICTURE = { R.id.imageButton1, R.id.ImageButton01, R.id.ImageButton02,
			R.id.ImageButton03, R.id.imageButtonHome, R.id.ImageButton04, R.id.ImageButtonPC, R.id.ImageButtonAd };
	/**
	 * Expected opaque ARGB colours at the centre of the welcome, help and ad pictures, as
	 * shownColor reads them.
	 */
	static final int WELCOME = 0xFF1565C0, HELP = 0xFF2E7D32, AD = 0xFFEF6C00;

	// Plays Android's media store (authority "media"): each picture is a file under its own Uri.
	public static class Media extends ContentProvider {
		/**
		 * A Uri's id is its index in this list, so entries are only ever appended; a null entry
		 * plays a picture with no file path.
		 */
		final List<File> files = new ArrayList<>();
		/**
		 * The values of the last insert, kept so a test can check the title, name and type the
		 * activity gave.
		 */
		ContentValues inserted;

		Uri add(File file) {
			files.add(file);
			// Ids count from 0: the first file added gets EXTERNAL_CONTENT_URI/0, the second /1.
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
		}

		File file(Uri uri) {
			// parseId reads the trailing number; an id past the list's end throws
			// IndexOutOfBoundsException.
			return files.get((int) ContentUris.parseId(uri));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row whose only value is the file path, whatever column the projection names; a
			// projection of two or more columns would not match the row, and addRow would throw.
			MatrixCursor cursor = new MatrixCursor(projection);
			File file = file(uri);
			cursor.addRow(new Object[] { file == null ? null : file.getPath() });
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted = values;
			// The name uses the list size before adding, so saved0.jpg gets id 0, saved1.jpg id 1,
			// keeping name and id in step.
			return add(new File(getContext().getCacheDir(), "saved" + files.size() + ".jpg"));
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// parseMode turns "r", "w", "rw" into flags; "w" also creates and truncates, so the
			// activity can write a new saved file through the resolver.
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
		}

		// MediaStore.scanFile: a file handed to the camera gets a content Uri.
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle result = new Bundle();
			// Any method name is answered the same way, with arg taken as the file's path.
			result.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return result;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri reports JPEG, whatever its file holds.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	Context context = RuntimeEnvironment.getApplication();
	Media media;
	ActivityController<MainActivity> controller;
	MainActivity activity;
	File stored;

	@Before
	public void setUp() {
		// Registering under the authority "media" routes resolver calls for MediaStore Uris here;
		// a fresh provider per test starts with an empty list.
		media = Robolectric.buildContentProvider(Media.class).create("media").get();
	}

	MainActivity launch() {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails if the manifest's launcher is any other activity.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// A second launch in one test replaces controller and activity; stored then points at the
		// new activity's folder.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		// The file each finished sketch is written to; appName must already be set when setup
		// returns.
		stored = new File(activity.getDir("myfolder", Context.MODE_PRIVATE), activity.appName + ".jpg");
		return activity;
	}

	void tap(int id) {
		// performClick runs the listener at once; idling the looper then runs whatever the
		// listener posted.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void assertShown(int... shown) {
		for (int id : BUTTONS) {
			boolean expected = false;
			// An id in shown that is not in BUTTONS matches nothing and is never checked.
			for (int s : shown) expected |= s == id;
			// The resource entry name labels a failure, so it names the wrong button.
			assertEquals(activity.getResources().getResourceEntryName(id), expected,
					activity.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}

	// With a picture, Load, Save, Brightness, Notepaper, Home, Help, PC and Ad stand beside the choices.
	void assertShownWithPicture(int... choices) {
		// Copy then append: the 8 WITH_PICTURE ids and 2 choices make a 10-id list.
		int[] shown = Arrays.copyOf(WITH_PICTURE, WITH_PICTURE.length + choices.length);
		System.arraycopy(choices, 0, shown, WITH_PICTURE.length, choices.length);
		assertShown(shown);
	}

	int shownColor() {
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.myImageView)).getDrawable()).getBitmap();
		// The centre pixel; for a plain-coloured screen picture this is its colour.
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	// A light picture with a dark left half and a mid-grey top right quarter.
	File picture(String name, int w, int h) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(230, 230, 230));
		Paint paint = new Paint();
		paint.setColor(Color.rgb(128, 128, 128));
		// For 60x40 the grey rectangle spans x 30 to 60 and y 0 to 20; the black left half, x 0 to
		// 30, is drawn after it.
		canvas.drawRect(w / 2, 0, w, h / 2, paint);
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, w / 2, h, paint);
		return save(name, bitmap);
	}

	File save(String name, Bitmap bitmap) throws IOException {
		File file = new File(context.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG is lossy even at quality 100, so checks compare greys with thresholds rather
			// than exact values.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	void awaitSketch() throws InterruptedException {
		// Sketching runs on another thread, so this polls for up to 60 seconds and idles the
		// looper each round to run what was posted meanwhile.
		long deadline = System.currentTimeMillis() + 60000;
		while ((activity.threadRunning || !stored.exists()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked after the loop, so a timeout fails here instead of hanging.
		assertFalse(activity.threadRunning);
		assertTrue(stored.exists());
	}

	Bitmap pickFromGallery(File picture) throws InterruptedException {
		// Deleted first, so awaitSketch waits for a new file rather than accepting an old one.
		stored.delete();
		tap(R.id.myImageView);
		// Once a picture is loaded, imageButton1 must be tapped before ImageButton09 can be
		// reached.
		if (activity.pictureLoaded) tap(R.id.imageButton1);
		tap(R.id.ImageButton09);
		// Robolectric records the request instead of starting it; replying with a Media Uri plays
		// the user picking that file.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media.add(picture)));
		awaitSketch();
		return BitmapFactory.decodeFile(stored.getPath());
	}

	Bitmap choose(int menu, int choice) throws InterruptedException {
		stored.delete();
		// Opens the menu only when it is closed, since each tap on the image toggles it.
		if (activity.findViewById(menu).getVisibility() != View.VISIBLE) tap(R.id.myImageView);
		tap(menu);
		tap(choice);
		awaitSketch();
		return BitmapFactory.decodeFile(stored.getPath());
	}

	// Grey level of the sketch at a point of the picture (fractions of its size w x h), which
	// stands centred on the notepaper.
	static int grey(Bitmap sketch, int w, int h, double fx, double fy) {
		// Offsets centre the w x h picture in the larger sketch: for a 72x48 sketch of 60x40,
		// (0.25, 0.5) reads pixel (6+15, 4+20) = (21, 24).
		int pixel = sketch.getPixel((sketch.getWidth() - w) / 2 + (int) (fx * w),
				(sketch.getHeight() - h) / 2 + (int) (fy * h));
		// A plain average of the three channels, from 0 (black) to 255 (white).
		return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
	}

	static double enlargement(MainActivity activity) {
		// Any notepaper but 0 enlarges by 1.2, so 60x40 becomes 72x48.
		return activity.selectedNotepaper == 0 ? 1.0 : 1.2;
	}

	void assertSketched(Bitmap sketch, int w, int h) {
		// The int cast truncates, so a width of 41 expects 49 (from 49.2).
		assertEquals((int) (w * enlargement(activity)), sketch.getWidth());
		assertEquals((int) (h * enlargement(activity)), sketch.getHeight());
		// The dark left half must stay dark and the light lower-right quarter must stay light.
		assertTrue(grey(sketch, w, h, 0.25, 0.5) < 100);
		assertTrue(grey(sketch, w, h, 0.75, 0.75) > 200);
	}

	@Test
	public void launchShowsWelcomeAndAdBannerWithButtonsHidden() {
		launch();
		assertEquals(WELCOME, shownColor());
		// Either starting notepaper is accepted.
		assertTrue(activity.selectedNotepaper == 0 || activity.selectedNotepaper == 5);
		RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.mainLayout);
		// The banner is taken as the layout's last child; a non-null background shows loadAd ran.
		AdView banner = (AdView) layout.getChildAt(layout.getChildCount() - 1);
		assertNotNull(banner.getBackground());
		// With no arguments, every button in BUTTONS must be hidden.
		assertShown();
	}

	// No picture yet: Camera only on a device with a camera.
	@Test
	public void tapsToggleButtonsWithoutPicture() {
		launch();
		tap(R.id.myImageView);
		assertShown(R.id.ImageButton09, R.id.imageButtonHome, R.id.ImageButton04, R.id.ImageButtonPC, R.id.ImageButtonAd);
		assertEquals(WELCOME, shownColor());
		tap(R.id.myImageView);
		assertShown();

		// Set before the second launch, which then shows ImageButton10 as well.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		launch();
		tap(R.id.myImageView);
		assertShown(R.id.ImageButton09, R.id.ImageButton10, R.id.imageButtonHome, R.id.ImageButton04,
				R.id.ImageButtonPC, R.id.ImageButtonAd);
	}

	@Test
	public void leavingDestroysAdBanner() {
		launch();
		RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.mainLayout);
		AdView banner = (AdView) layout.getChildAt(layout.getChildCount() - 1);
		controller.pause().stop().destroy();
		// The stub's destroy clears the background, so null shows that destroy was called on
		// leaving.
		assertNull(banner.getBackground());
	}

	// Two pictures of different sizes, the second wider than the screen and fitted to it.
	@Test
	public void galleryPictureIsSketched() throws Exception {
		launch();
		Bitmap sketch = pickFromGallery(picture("first.jpg", 60, 40));
		assertSketched(sketch, 60, 40);
		assertEquals("Done!", ShadowToast.getTextOfLatestToast());
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.myImageView)).getDrawable()).getBitmap();
		assertEquals(sketch.getWidth(), shown.getWidth());

		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// The longer screen side bounds the width: a picture twice as wide and 40 high is expected
		// at fitted x 20, keeping its 2 x fitted : 40 ratio.
		int fitted = Math.max(screen.widthPixels, screen.heightPixels);
		assertSketched(pickFromGallery(picture("second.jpg", 2 * fitted, 40)), fitted, 20);
	}

	// The photo's EXIF orientation 90 turns it, so the dark left half comes out on top.
	@Test
	public void cameraPhotoIsTurnedAndSketched() throws Exception {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		launch();
		File photo = picture("photo.jpg", 40, 60);
		ExifInterface exif = new ExifInterface(photo.getPath());
		// ROTATE_90 swaps the sides: the 40x60 photo is expected as a 60-wide sketch.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		tap(R.id.myImageView);
		tap(R.id.ImageButton10);
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
			// Writing the photo through the resolver plays the camera saving to the Uri the
			// activity handed it.
			out.write(Files.readAllBytes(photo.toPath()));
		}
		// The camera reply carries no data, so the picture can come only from the output Uri.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
		awaitSketch();
		Bitmap sketch = BitmapFactory.decodeFile(stored.getPath());
		assertEquals((int) (60 * enlargement(activity)), sketch.getWidth());
		assertTrue(grey(sketch, 60, 40, 0.5, 0.25) < 100);
		assertTrue(grey(sketch, 60, 40, 0.25, 0.75) > 200);
	}

	// The free version offers no paper and paper 5.
	@Test
	public void notepaperChoiceResizesSketch() throws Exception {
		launch();
		pickFromGallery(picture("paper.jpg", 60, 40));
		tap(R.id.myImageView);
		tap(R.id.ImageButton02);
		// Opening the notepaper menu adds exactly these two choices to the picture buttons.
		assertShownWithPicture(R.id.imageButtonNopaper, R.id.ImageButtonPaper5);
		Bitmap plain = choose(R.id.ImageButton02, R.id.imageButtonNopaper);
		assertEquals(60, plain.getWidth());
		assertEquals(40, plain.getHeight());
		// Paper 5 gives 72x48, 1.2 times the plain 60x40.
		Bitmap onPaper = choose(R.id.ImageButton02, R.id.ImageButtonPaper5);
		assertEquals(72, onPaper.getWidth());
		assertEquals(48, onPaper.getHeight());

		// On no paper, a picture of the paper art's own size.
		choose(R.id.ImageButton02, R.id.imageButtonNopaper);
		Bitmap paper = BitmapFactory.decodeResource(activity.getResources(), R.drawable.paper_0_0);
		assertSketched(pickFromGallery(picture("paper_size.jpg", paper.getWidth(), paper.getHeight())),
				paper.getWidth(), paper.getHeight());
	}

	@Test
	public void darknessChoiceShiftsPencil() throws Exception {
		launch();
		pickFromGallery(picture("dark.jpg", 60, 40));
		tap(R.id.myImageView);
		tap(R.id.ImageButton01);
		assertShownWithPicture(R.id.imageButton3, R.id.ImageButton05, R.id.ImageButton06, R.id.ImageButton07, R.id.ImageButton08);
		// Both reads take (0.75, 0.25), inside the mid-grey quarter; the greys must differ by more
		// than 50.
		int lighter = grey(choose(R.id.ImageButton01, R.id.imageButton3), 60, 40, 0.75, 0.25);
		int darker = grey(choose(R.id.ImageButton01, R.id.ImageButton08), 60, 40, 0.75, 0.25);
		assertTrue(lighter + " vs " + darker, darker + 50 < lighter);
	}

	@Test
	public void diskSavesSketchToGallery() throws Exception {
		launch();
		Bitmap sketch = pickFromGallery(picture("save.jpg", 60, 40));
		tap(R.id.myImageView);
		tap(R.id.ImageButton03);
		tap(R.id.ImageButton11);
		assertEquals("Saved successfully!", ShadowToast.getTextOfLatestToast());
		assertEquals(activity.appName, media.inserted.getAsString(MediaStore.Images.Media.TITLE));
		assertEquals(activity.appName, media.inserted.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		assertEquals("image/jpeg", media.inserted.getAsString(MediaStore.Images.Media.MIME_TYPE));
		assertNotNull(media.inserted.getAsString(MediaStore.Images.Media.DESCRIPTION));
		// Saving goes through Media.insert, so the last file in the list is the saved copy.
		File saved = media.files.get(media.files.size() - 1);
		assertSketched(BitmapFactory.decodeFile(saved.getPath()), 60, 40);
	}

	@Test
	public void emailSendsSavedSketch() throws Exception {
		launch();
		pickFromGallery(picture("mail.jpg", 60, 40));
		tap(R.id.myImageView);
		tap(R.id.ImageButton03);
		tap(R.id.ImageButton12);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("Check out this " + activity.appName + "!", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Rendered by " + activity.appName));
		// The mail's stream is a Media Uri, so its file is read back through the provider.
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertSketched(BitmapFactory.decodeFile(media.file(stream).getPath()), 60, 40);
	}

	@Test
	public void helpShowsHelpPicture() {
		launch();
		tap(R.id.myImageView);
		tap(R.id.ImageButton04);
		assertEquals(HELP, shownColor());
		assertShown();
	}

	@Test
	public void homeAndPcOpenTheirSites() {
		launch();
		tap(R.id.myImageView);
		tap(R.id.imageButtonHome);
		Intent home = shadowOf(activity).getNextStartedActivity();
		tap(R.id.ImageButtonPC);
		Intent pc = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, home.getAction());
		assertEquals(Intent.ACTION_VIEW, pc.getAction());
		assertTrue(home.getDataString().startsWith("http"));
		assertTrue(pc.getDataString().startsWith("http"));
		// Only that both open an http page and that the pages differ is checked.
		assertFalse(home.getData().equals(pc.getData()));
	}

	@Test
	public void adPageOffersDownload() {
		launch();
		tap(R.id.myImageView);
		tap(R.id.ImageButtonAd);
		assertEquals(AD, shownColor());
		assertShown(R.id.ImageButtonDownload);
		tap(R.id.ImageButtonDownload);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));
		tap(R.id.myImageView);
		// Tapping the picture hides the download button again as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ImageButtonDownload).getVisibility());
	}

	void assertPickFails(Intent started, Intent result) {
		// Reset so that the toast read next is the one this result raised.
		ShadowToast.reset();
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Unable to load/take a picture"));
		assertFalse(activity.pictureLoaded);
	}

	@Test
	public void cancelledPickChangesNothingAndFailedPickWarns() throws IOException {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		launch();
		tap(R.id.myImageView);
		tap(R.id.ImageButton09);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// A cancel shows no toast and keeps the welcome picture, while RESULT_FIRST_USER warns.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(activity.pictureLoaded);
		assertEquals(WELCOME, shownColor());

		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_FIRST_USER, null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Unable to load/take a picture"));
		assertFalse(activity.pictureLoaded);

		// A picked photo with no file path (one kept online) or that is no picture, and a camera
		// that wrote no picture, warn the same way.
		assertPickFails(pick.intent, new Intent().setData(media.add(null)));
		File text = new File(context.getCacheDir(), "text.jpg");
		Files.write(text.toPath(), "no picture".getBytes());
		assertPickFails(pick.intent, new Intent().setData(media.add(text)));
		tap(R.id.myImageView);
		tap(R.id.ImageButton10);
		// The camera's output file was never written, and the result carries no data.
		assertPickFails(shadowOf(activity).getNextStartedActivityForResult().intent, null);
	}

	@Test
	public void lowMemoryWarns() {
		// Called directly, as the system would on low memory.
		launch().onLowMemory();
		assertEquals("Warning - Insufficient memory!", ShadowToast.getTextOfLatestToast());
	}

	// With a picture: the last sketch comes back with the buttons.
	@Test
	public void tapsToggleButtonsWithPicture() throws Exception {
		launch();
		Bitmap sketch = pickFromGallery(picture("toggle.jpg", 60, 40));
		// Help replaces the sketch on screen; the next tap on the picture must bring the sketch
		// back.
		tap(R.id.ImageButton04);
		tap(R.id.myImageView);
		assertShownWithPicture();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.myImageView)).getDrawable()).getBitmap();
		assertEquals(sketch.getWidth(), shown.getWidth());
		assertTrue(grey(shown, 60, 40, 0.25, 0.5) < 100);
		tap(R.id.myImageView);
		assertShown();
	}

	// A picture of one flat tone ends in the error message, and the app stays usable.
	@Test
	public void flatPictureEndsWithErrorAndStaysUsable() throws Exception {
		launch();
		Bitmap flat = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Every pixel gets the same colour, so the picture has no contrast at all.
		flat.eraseColor(0xFF141414);
		pickFromGallery(save("flat.jpg", flat));
		// pickFromGallery's wait still passed, so stored was written even though sketching ended
		// in this message.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Insufficient memory to finish sketching"));
		tap(R.id.myImageView);
		assertShownWithPicture();
	}
}
