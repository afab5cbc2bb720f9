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
import java.util.ArrayList;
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
	static final int[] BUTTONS = { R.id.imageButton1, R.id.ImageButton01, R.id.ImageButton02,
			R.id.ImageButton03, R.id.ImageButton04, R.id.ImageButton05, R.id.ImageButton06,
			R.id.ImageButton07, R.id.ImageButton08, R.id.ImageButton09, R.id.ImageButton10,
			R.id.ImageButton11, R.id.ImageButton12, R.id.imageButton3, R.id.imageButtonHome,
			R.id.imageButtonNopaper, R.id.ImageButtonAd, R.id.ImageButtonDownload, R.id.ImageButtonPC,
			R.id.ImageButtonPaper1, R.id.ImageButtonPaper2, R.id.ImageButtonPaper3,
			R.id.ImageButtonPaper4, R.id.ImageButtonPaper5, R.id.ImageButtonPaper6,
			R.id.ImageButtonPaper7, R.id.ImageButtonPaper8, R.id.ImageButtonPaper9 };
	static final int WELCOME = 0xFF1565C0, HELP = 0xFF2E7D32, AD = 0xFFEF6C00;

	// Plays Android's media store (authority "media"): each picture is a file under its own Uri.
	public static class Media extends ContentProvider {
		final List<File> files = new ArrayList<>();
		ContentValues inserted;

		Uri add(File file) {
			files.add(file);
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
		}

		File file(Uri uri) {
			return files.get((int) ContentUris.parseId(uri));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { file(uri).getPath() });
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted = values;
			return add(new File(getContext().getCacheDir(), "saved" + files.size() + ".jpg"));
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
		}

		// MediaStore.scanFile: a file handed to the camera gets a content Uri.
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return result;
		}

		@Override
		public String getType(Uri uri) {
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
		media = Robolectric.buildContentProvider(Media.class).create("media").get();
	}

	MainActivity launch() {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		stored = new File(activity.getDir("myfolder", Context.MODE_PRIVATE), activity.appName + ".jpg");
		return activity;
	}

	void tap(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void assertShown(int... shown) {
		for (int id : BUTTONS) {
			boolean expected = false;
			for (int s : shown) expected |= s == id;
			assertEquals(activity.getResources().getResourceEntryName(id), expected,
					activity.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}

	int shownColor() {
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.myImageView)).getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	// A light picture with a dark left half and a mid-grey top right quarter.
	File picture(String name, int w, int h) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(230, 230, 230));
		Paint paint = new Paint();
		paint.setColor(Color.rgb(128, 128, 128));
		canvas.drawRect(w / 2, 0, w, h / 2, paint);
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, w / 2, h, paint);
		File file = new File(context.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	void awaitSketch() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 60000;
		while ((activity.threadRunning || !stored.exists()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.threadRunning);
		assertTrue(stored.exists());
	}

	Bitmap pickFromGallery(File picture) throws InterruptedException {
		stored.delete();
		tap(R.id.imageButton1);
		tap(R.id.ImageButton09);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media.add(picture)));
		awaitSketch();
		return BitmapFactory.decodeFile(stored.getPath());
	}

	Bitmap choose(int menu, int choice) throws InterruptedException {
		stored.delete();
		tap(menu);
		tap(choice);
		awaitSketch();
		return BitmapFactory.decodeFile(stored.getPath());
	}

	// Grey level of the sketch at a point of the picture (fractions of its size w x h), which
	// stands centred on the notepaper.
	static int grey(Bitmap sketch, int w, int h, double fx, double fy) {
		int pixel = sketch.getPixel((sketch.getWidth() - w) / 2 + (int) (fx * w),
				(sketch.getHeight() - h) / 2 + (int) (fy * h));
		return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
	}

	static double enlargement(MainActivity activity) {
		return activity.selectedNotepaper == 0 ? 1.0 : 1.2;
	}

	void assertSketched(Bitmap sketch, int w, int h) {
		assertEquals((int) (w * enlargement(activity)), sketch.getWidth());
		assertEquals((int) (h * enlargement(activity)), sketch.getHeight());
		assertTrue(grey(sketch, w, h, 0.25, 0.5) < 100);
		assertTrue(grey(sketch, w, h, 0.75, 0.75) > 200);
	}

	// Job 1
	@Test
	public void launchShowsWelcomeAndAdBannerWithButtonsHidden() {
		launch();
		assertEquals(WELCOME, shownColor());
		assertTrue(activity.selectedNotepaper == 0 || activity.selectedNotepaper == 5);
		RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.mainLayout);
		AdView banner = (AdView) layout.getChildAt(layout.getChildCount() - 1);
		assertNotNull(banner.getBackground());
		assertShown();
	}

	// Job 2, no picture yet: Camera only on a device with a camera.
	@Test
	public void tapsToggleButtonsWithoutPicture() {
		launch();
		tap(R.id.myImageView);
		assertShown(R.id.ImageButton09, R.id.imageButtonHome, R.id.ImageButton04, R.id.ImageButtonPC, R.id.ImageButtonAd);
		assertEquals(WELCOME, shownColor());
		tap(R.id.myImageView);
		assertShown();

		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		launch();
		tap(R.id.myImageView);
		assertShown(R.id.ImageButton09, R.id.ImageButton10, R.id.imageButtonHome, R.id.ImageButton04,
				R.id.ImageButtonPC, R.id.ImageButtonAd);
	}

	// Job 15
	@Test
	public void leavingDestroysAdBanner() {
		launch();
		RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.mainLayout);
		AdView banner = (AdView) layout.getChildAt(layout.getChildCount() - 1);
		controller.pause().stop().destroy();
		assertNull(banner.getBackground());
	}
}
