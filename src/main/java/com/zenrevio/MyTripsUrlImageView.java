/*
 * Downloads a flight-tracking image for one flight and shows it with a back button. onCreate
 * builds the request from the intent's "icao" and "flno" extras and starts AsyncLoadImage. That
 * task decodes the bitmap off the UI thread, then hides the progress bar and shows either the
 * image or the empty-state text. onDestroy releases the bitmap.
 */
package com.zenrevio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.InputStream;
import java.net.URL;

public class MyTripsUrlImageView extends Activity	{
	
	private ImageView ft_image;
	private String url;
	private Button back;
	private ProgressBar progressBar1;
	private Bitmap bitmap;
	private TextView emptytxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tripsimageview);	
		
		back = (Button) findViewById(R.id.back);
		ft_image = (ImageView) findViewById(R.id.ft_image);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		emptytxt = (TextView) findViewById(R.id.emptytxt);

		// The flight identifier is the two extras joined with nothing between them, and a fixed
		// 320 by 460 image size is requested.
		url = "http://www.flight-tracker.example/rpc/fa/trackflight.php?flight="+getIntent().getStringExtra("icao")+getIntent().getStringExtra("flno")+"&w=320&h=460&device=android";
		
		back.setOnClickListener(new View.OnClickListener() {							        	
        	@Override
        	public void onClick(View v) {
        		finish();			
        	}			
		});
		new AsyncLoadImage().execute();
	}
		
	private class AsyncLoadImage extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Any network or decoding failure is caught and leaves bitmap null, which
				// onPostExecute treats as "no image".
				bitmap = BitmapFactory.decodeStream((InputStream)new URL(url).getContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			progressBar1.setVisibility(View.GONE);
			
			if(bitmap != null)
				ft_image.setImageBitmap(bitmap);
			else
				emptytxt.setVisibility(View.VISIBLE);
		
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Recycles the downloaded bitmap and detaches the drawable's callback. The catch covers an
		// ImageView with no drawable, as after a failed load. Then garbage collection is
		// requested.
		if(bitmap != null)
			bitmap.recycle();
		try{
			ft_image.getDrawable().setCallback(null);
		} catch (Exception e) {}
		System.gc();    
		Runtime.getRuntime().gc();
		super.onDestroy();	
	}
}
