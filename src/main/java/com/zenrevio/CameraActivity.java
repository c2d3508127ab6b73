/*
 * Shows, captures and stores one picture per document type, kept as a JPEG named after the "type"
 * extra in the app's private files directory. onCreate shows any stored picture or a placeholder
 * text, and wires two buttons: one opens a content picker, the other has the camera write into a
 * new MediaStore row whose Uri is kept in photoUri. onActivityResult sends camera results through
 * photoChosen, which displays the image and saves it with a background AsyncSave. Picker results
 * are downsampled, scaled to the screen, written synchronously and then reloaded from disk.
 * mBitmap is shared with the save task, and every recycle locks on the bitmap.
 */
package com.zenrevio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CameraActivity extends Activity {

	/**
	 * Bitmap currently shown or being saved; recycled before being replaced and on destroy, always
	 * while holding its own lock so AsyncSave cannot compress it mid-recycle.
	 */
	private Bitmap mBitmap;

	/**
	 * MediaStore row the camera writes into; saved in onSaveInstanceState because the activity may
	 * be recreated while the camera app runs.
	 */
	private Uri photoUri;

	private static final int CAMERA_PIC_REQUEST = 0;
	private static final int CAMERA_TAKE_REQUEST = 1;

	private TextView camera_emptytext;

	private Button pickphoto;
	private Button takephoto;
	
	private TextView title;

	private ImageView image;

	private String type;
	
	private String title_value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output Uri after recreation so the capture result can still be
		// located.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		setContentView(R.layout.camera_layout);

		Bundle extras = getIntent().getExtras();

		// The launching intent must carry extras; "type" names the stored file, e.g. type
		// "passport" gives passport.jpg in getFilesDir().
		type = extras.getString("type");
		title_value =  extras.getString("title_value");
		
		title = (TextView)findViewById(R.id.title);
		title.setText(title_value);

		camera_emptytext = (TextView)findViewById(R.id.camera_emptytext);
		camera_emptytext.setText("Save a copy of your " + title_value + " here");
		
		image = (ImageView)findViewById(R.id.passportimage);
		System.gc();
		
		String filename = type + ".jpg";

		if(filename != null && !filename.equals("")){
			image.setVisibility(View.VISIBLE);
			camera_emptytext.setVisibility(View.GONE);
			File testfile = new File(getFilesDir().getAbsolutePath() + "/" + type + ".jpg");
			if(testfile.exists()){
				mBitmap = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + type + ".jpg");
				image.setImageBitmap(mBitmap);
			} else {
				image.setVisibility(View.GONE);
				camera_emptytext.setVisibility(View.VISIBLE);
			}
		} else {
			image.setVisibility(View.GONE);
			camera_emptytext.setVisibility(View.VISIBLE);
		}

		pickphoto = (Button)findViewById(R.id.pickphoto);
		pickphoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
				photoPickerIntent.setType("image/*");
				// Detaches the bitmap from the view before recycling so the ImageView never draws
				// a recycled bitmap.
				image.setImageBitmap(null);
				if(mBitmap != null){
				synchronized (mBitmap) {
				mBitmap.recycle();
				}
				}
				startActivityForResult(photoPickerIntent, CAMERA_TAKE_REQUEST);
			}
		});

		takephoto = (Button)findViewById(R.id.takephoto);
		takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, type + ".jpg");
				// Inserts an empty external image row; with EXTRA_OUTPUT the camera writes the
				// full image there, so the result is read through photoUri rather than the
				// returned intent.
				photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
				cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, 
						CAMERA_PIC_REQUEST);

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == CAMERA_PIC_REQUEST) {
			if (resultCode == RESULT_OK) {
				photoChosen(photoUri);
			}
		}

		if (requestCode == CAMERA_TAKE_REQUEST) {
			if (resultCode == RESULT_OK) {

				// Resolves the picked content to a file path through the DATA column; when no path
				// is found the image is decoded from the Uri's stream instead.
				Uri selectedImageUri = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null,null);
				String selectedImagePath = null;
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						selectedImagePath = cursor.getString(column_index);
					}
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				final int ht = displaymetrics.heightPixels;
				final int wt = displaymetrics.widthPixels;
				opts.inScaled = true;
				// Sample size 4 decodes a quarter of each dimension, e.g. a 4000x3000 image
				// decodes to 1000x750 before the final scaling.
				opts.inSampleSize = 4;
				opts.outHeight = ht;
				opts.outWidth = wt;

				Bitmap decoded = null;
				if (selectedImagePath != null) {
					decoded = BitmapFactory.decodeFile(selectedImagePath,opts);
				} else {
					try {
						decoded = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImageUri), null, opts);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				if (decoded != null) {
					if(mBitmap != null){
						synchronized (mBitmap) {
							mBitmap.recycle();
						}
					}
					// Stretches to the exact screen width and height, so the source aspect ratio
					// is not kept.
					mBitmap = Bitmap.createScaledBitmap(decoded, wt, ht, false);
					image.setVisibility(View.VISIBLE);
					camera_emptytext.setVisibility(View.GONE);
					try {
						FileOutputStream out = new FileOutputStream(getFilesDir().getAbsolutePath() + "/" + type + ".jpg");
						// Overwrites the stored JPEG at quality 100; the bitmap is then recycled
						// and replaced by the reload from disk below.
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						mBitmap.recycle();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs for every picker result, including a cancel, so the view always reflects the
			// file currently on disk.
			String filename = type + ".jpg";

			if(filename != null && !filename.equals("")){
				image.setVisibility(View.VISIBLE);
				camera_emptytext.setVisibility(View.GONE);
				File testfile = new File(getFilesDir().getAbsolutePath() + "/" + type + ".jpg");
				if(testfile.exists()){
					mBitmap = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + type + ".jpg");
					image.setImageBitmap(mBitmap);
				} else {
					image.setVisibility(View.GONE);
					camera_emptytext.setVisibility(View.VISIBLE);
				}
			} 
		}
	}
	
	
	/**
	 * Halves the size while both halves stay at least 70 pixels; e.g. 1000x600 steps to 500x300,
	 * 250x150, 125x75, then stops at 62, giving inSampleSize 8 and a 125x75 decode.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			int scale = 1;
			int widthtmp = o.outWidth;
			int heighttmp = o.outHeight;
			while (true) {
				if (widthtmp / 2 < 70 || heighttmp / 2 < 70){
					break;
				}
				widthtmp /= 2;
				heighttmp /= 2;
				scale *= 2;
			}

			//Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

		} catch (FileNotFoundException e) {}
		return b;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onDestroy() {
		if(mBitmap != null){
			synchronized (mBitmap) {
				mBitmap.recycle();
			}
		}
		try{
			// Clears the drawable's callback so it holds no reference to the view; a missing
			// drawable just throws and is ignored.
			image.getDrawable().setCallback(null);
		} catch(Exception e){}
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	protected void photoChosen(Uri photoUri) {

		this.photoUri = photoUri;        
		// Looks up the file path of the captured image through the DATA column and decodes it at
		// full size.
		String fileSrc = photoUri.getLastPathSegment();
	
		if (fileSrc != null) {
			String[] projection = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(photoUri, projection, null, null,null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			String selectedImagePath = cursor.getString(column_index);
			if(mBitmap != null){
				synchronized (mBitmap) {
					mBitmap.recycle();
				}
			}
			mBitmap = BitmapFactory.decodeFile(selectedImagePath);
			image.setVisibility(View.VISIBLE);
			camera_emptytext.setVisibility(View.GONE);
			image.setImageBitmap(mBitmap);
			// Writing the JPEG happens off the UI thread.
			new AsyncSave().execute();
		}            
	}
	
	private class AsyncSave extends AsyncTask<String[], Void, String>{

		/**
		 * Captured on the UI thread when the task is created, so later changes to mBitmap do not
		 * change which bitmap is saved.
		 */
		private final Bitmap bitmap = mBitmap;

		@Override
		protected String doInBackground(String[]... params) {
			// Holding the bitmap's lock makes a concurrent recycle wait until compression ends; an
			// already recycled bitmap is skipped, and the returned string is the same in both
			// cases.
			synchronized (bitmap) {
				if (bitmap.isRecycled()) {
					return "abcd";
				}
				try {
					FileOutputStream out = new FileOutputStream(getFilesDir().getAbsolutePath() + "/" + type + ".jpg");
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return "abcd";
		}

	}
}
