package com.zenrevio.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralbera.airport.R;
import com.zenrevio.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** The photo of a boarding pass or reservation: a picture picked from the gallery is kept for the trip. */
@RunWith(HostRunner.class)
public class CameraActivityTest {

	/** The gallery app's pictures: each content uri answers the path of one file, as the media store does. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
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

	/** A documents app's pictures: no file path, only the picture itself. */
	public static class Documents extends Gallery {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[] {"pass.jpg"});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	private static String picture() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pass.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return picture.getPath();
	}

	private static CameraActivity open() {
		// as the trip details open it for a flight's boarding pass
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("type", "airline7")
				.putExtra("title_value", "Boarding Pass");
		return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
	}

	@Test
	public void aPickedPictureIsKeptForTheTripAtTheScreensSize() throws Exception {
		Gallery.path = picture();
		Robolectric.setupContentProvider(Gallery.class, "gallery.example");

		CameraActivity camera = open();
		assertEquals("Save a copy of your Boarding Pass here", Trips.text(camera, R.id.camera_emptytext));
		assertEquals(View.GONE, camera.findViewById(R.id.passportimage).getVisibility());
		camera.findViewById(R.id.pickphoto).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/1")));
		File kept = new File(camera.getFilesDir(), "airline7.jpg");
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(kept.getPath(), size);
		DisplayMetrics screen = camera.getResources().getDisplayMetrics();
		assertEquals(screen.widthPixels, size.outWidth);
		assertEquals(screen.heightPixels, size.outHeight);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.passportimage).getVisibility());

		CameraActivity again = open();
		assertEquals(View.VISIBLE, again.findViewById(R.id.passportimage).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.camera_emptytext).getVisibility());
	}

	@Test
	public void aPictureFromADocumentsAppWithoutAFilePathIsKeptToo() throws Exception {
		Gallery.path = picture();
		Robolectric.setupContentProvider(Documents.class, "documents.example");
		CameraActivity camera = open();
		camera.findViewById(R.id.pickphoto).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivity();
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents.example/document/7")));
		assertTrue(new File(camera.getFilesDir(), "airline7.jpg").exists());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.passportimage).getVisibility());
	}

	@Test
	public void takingAPhotoAsksTheCameraAppToWriteItIntoTheMediaStore() {
		CameraActivity camera = open();
		camera.findViewById(R.id.takephoto).performClick();
		Intent take = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		Uri into = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getAuthority(), into.getAuthority());
	}
}
