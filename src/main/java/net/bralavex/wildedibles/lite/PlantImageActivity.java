/*
 * Shows a zoomable slideshow of one plant's high-resolution photos, read from external storage for
 * the plant id passed in the launching intent. onCreate wires the toolbar buttons and a tap that
 * hides or shows the title bar and caption, then starts a background lookup of the plant's images.
 * When that lookup finds any, makeBitmaps decodes one screen-sized bitmap per image into
 * preparedBitmapsList, in imagesList order, and fetches titles and captions. currentView is the
 * index shared by both lists: the buttons move it, then refresh the text and re-encode that bitmap
 * to a PNG stream for the tiled drawable.
 */
package net.bralavex.wildedibles.lite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diegocarloslima.byakugallery.lib.TileBitmapDrawable;
import com.diegocarloslima.byakugallery.lib.TouchGestureDetector;
import com.diegocarloslima.byakugallery.lib.TouchImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.bralavex.wildedibles.lite.Datamodel.PlantImage;

public class PlantImageActivity extends Activity {

	private static final String TAG = "PlantImageActivity: ";

	private LinearLayout rootLayout;
	private TouchImageView touchImageView;
	/**
	 * currentView indexes both imagesList and preparedBitmapsList; screenWidth and screenHeight
	 * are the display size in pixels that resolveBitmap decodes toward.
	 */
	private int currentView, screenWidth, screenHeight, plantId;
	private Drawable placeHolder;
	List<PlantImage> imagesList;
	/**
	 * Holds one entry per image in imagesList order, so index i of both lists is the same photo;
	 * an entry is null when its file could not be decoded.
	 */
	List<Bitmap> preparedBitmapsList = new ArrayList<>();
	private Button nextImage, previousImage;
	private Toolbar toolbar;
	private TextView titleTextView, captionTextView;
	/**
	 * True while the toolbar and caption are visible; each tap on the image flips it.
	 */
	private boolean titleCaptionShowing;
	private GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plant_image);

		currentView = 0;

		// Must run before any decoding, because resolveBitmap picks its sample size from these
		// values.
		getScreenWidthAndHeight();

		titleCaptionShowing = true;
		toolbar = (Toolbar)findViewById(R.id.toolbar_plant_image);
		titleTextView = (TextView)toolbar.findViewById(R.id.plant_image_title);
		captionTextView = (TextView)findViewById(R.id.image_caption);
		nextImage = (Button)toolbar.findViewById(R.id.next_image);
		nextImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Advances only when a later image exists; with 3 images and currentView at 1 it
				// moves to 2, and the check below then hides the next button.
				if (currentView < imagesList.size() - 1) {
					currentView += 1;
					setTitleAndCaption();
					setTouchImageViewBitmap();
					// After a step forward there is always an earlier image to go back to.
					previousImage.setVisibility(View.VISIBLE);
					// hide the next button once the last image is reached
					if (currentView >= imagesList.size() - 1) {
						nextImage.setVisibility(View.GONE);
					}
				}
			}
		});
		previousImage = (Button)toolbar.findViewById(R.id.previous_image);
		previousImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping back always leaves an image after the current one.
				nextImage.setVisibility(View.VISIBLE);
				// Landing on index 0 hides the previous button, while any other index keeps it;
				// stepping from 2 to 1 keeps it, from 1 to 0 hides it.
				if (currentView - 1 == 0) {
					currentView -= 1;
					setTitleAndCaption();
					setTouchImageViewBitmap();
					previousImage.setVisibility(View.GONE);
				} else {
					currentView -= 1;
					setTitleAndCaption();
					setTouchImageViewBitmap();
					previousImage.setVisibility(View.VISIBLE);
				}
			}
		});
		touchImageView = (TouchImageView)findViewById(R.id.zoomable_image);
		touchImageView.setMaxScale(2.0f);
		touchImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (titleCaptionShowing) {
					toolbar.setVisibility(View.GONE);
					captionTextView.setVisibility(View.GONE);

					// With the toolbar and caption gone, the image is stretched to fill the parent
					// and centered.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					lp.gravity = Gravity.CENTER;
					touchImageView.setLayoutParams(lp);

					titleCaptionShowing = false;
				} else {
					toolbar.setVisibility(View.VISIBLE);
					captionTextView.setVisibility(View.VISIBLE);
					titleCaptionShowing = true;
				}
			}
		});

		Intent intent = getIntent();
		// finish() only schedules the close, so without extras the rest of onCreate still runs
		// with plantId left at 0.
		if (intent.getExtras() != null) {
			plantId = intent.getIntExtra("plantId", 0);
		} else {
			finish();
		}

		rootLayout = (LinearLayout)findViewById(R.id.root_layout);

		gestureDetector = new GestureDetector(PlantImageActivity.this, gestureListener);

		retrieveImagesList();
	}

	private TileBitmapDrawable.OnInitializeListener initListener = new TileBitmapDrawable.OnInitializeListener() {
		@Override
		public void onStartInitialization() {
		}

		@Override
		public void onEndInitialization() {
		}
	};

	private TouchGestureDetector.OnTouchGestureListener gestureListener = new TouchGestureDetector.OnTouchGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	public void getScreenWidthAndHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
	}

	public void retrieveImagesList() {
		// pull the list of high res images in a background thread
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog progress = new ProgressDialog(PlantImageActivity.this);
			@Override
			protected void onPreExecute() {
				progress.setMessage("Loading resources.");
				progress.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread; builds the PlantImage list from the files found for
				// plantId.
				imagesList = PlantImage.makePlantImageObjectList(PlantImage.getImageFilesFromSDCardByPlantId(plantId));
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				progress.dismiss();
				// Bitmaps are decoded only once imagesList exists, because makeBitmaps iterates
				// it. With no image files there is nothing to show.
				if (imagesList.isEmpty()) {
					Toast.makeText(PlantImageActivity.this, "Couldn't find an image for the plant requested!", Toast.LENGTH_LONG).show();
					finish();
				} else {
					makeBitmaps();
				}
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		// The activity ends right after this, so the bitmaps are not drawn again once recycled.
		releaseAllBitmaps();
		finish();
	}

	private void releaseAllBitmaps() {
		// Null entries from undecodable files are skipped.
		for (Bitmap image : preparedBitmapsList) {
			if (image != null) {
				image.recycle();
			}
		}
	}


	/**
	 * Looks up each image's title and caption in the database in the background, then shows the
	 * ones at currentView once all are done.
	 */
	private void getTitlesAndCaptions(final List<PlantImage> images) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				for (PlantImage image : images) {
					PlantImage.queryDBForTitleAndCaption(image, PlantImageActivity.this);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				setTitleAndCaption();
			}
		}.execute();
	}

	public void makeBitmaps() {
		new AsyncTask<Void, Void, InputStream>() {
			ProgressDialog progress = new ProgressDialog(PlantImageActivity.this);
			@Override
			protected void onPreExecute() {
				progress.setMessage("Loading high-resolution images");
				progress.show();
			}
			@Override
			protected InputStream doInBackground(Void... params) {
				for (PlantImage image : imagesList) {
					// The name is "<plantId>-<imageId>.jpg", so plant 12, image 3 reads 12-3.jpg
					// from the WildEdiblesHighRes folder.
					String imageFileName = image.getPlantId() + "-" + image.getImageId() + ".jpg";
					File imageFile = new File(Environment.getExternalStorageDirectory() + File.separator + "WildEdiblesHighRes" + File.separator + imageFileName);
					// decodeFile yields null for a missing or undecodable file, and that null is
					// stored at this image's index and shown as an empty image.
					preparedBitmapsList.add(resolveBitmap(imageFile));
				}
				// Started only after every bitmap is prepared, so the title and caption later
				// shown match an existing bitmap.
				getTitlesAndCaptions(imagesList);
				// The stream for the image at currentView is handed to onPostExecute for display.
				return bitmapToInputStream(preparedBitmapsList.get(currentView));
			}

			@Override
			protected void onPostExecute(InputStream is) {
				// make this the first image in the slideshow; the view is changed on the main
				// thread only
				TileBitmapDrawable.attachTileBitmapDrawable(touchImageView, is, null, null);
				setTouchImageViewBitmap();
				progress.dismiss();
			}
		}.execute();
	}

	/**
	 * Both reads use currentView, so imagesList must already hold that index.
	 */
	private void setTitleAndCaption() {
		titleTextView.setText(imagesList.get(currentView).getTitle());
		captionTextView.setText(imagesList.get(currentView).getCaption());
	}

	/**
	 * Attaches the current image straight away, then again from a stream made in the background
	 * while a "Preparing image" dialog is shown.
	 */
	private void setTouchImageViewBitmap() {
		InputStream is = bitmapToInputStream(preparedBitmapsList.get(currentView));
		TileBitmapDrawable.attachTileBitmapDrawable(touchImageView, is, null, null);
		new AsyncTask<Void, Void, InputStream>() {
			ProgressDialog progress = new ProgressDialog(PlantImageActivity.this);
			@Override
			protected void onPreExecute() {
				progress.setMessage("Preparing image");
				progress.show();
			}
			@Override
			protected InputStream doInBackground(Void... params) {
				return bitmapToInputStream(preparedBitmapsList.get(currentView));
			}

			@Override
			protected void onPostExecute(InputStream is) {
				// The view is changed on the main thread only.
				TileBitmapDrawable.attachTileBitmapDrawable(touchImageView, is, null, null);
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				progress.dismiss();
			}
		}.execute();
	}

	// decodes the bitmap from the given file on the SD card
	private Bitmap resolveBitmap(File image) {
		// Decodes at the largest power-of-two reduction that still covers the screen, so a
		// 4000 x 3000 photo on a 320 x 470 screen is held at 1000 x 750, not at full size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight, with no pixel memory allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getPath(), options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles while the next halving still covers both screen sides: for 4000 x 3000 on 320 x
		// 470, 8 would give 500 x 375, below 470 in height, so it stops at 4; when the bounds
		// could not be read the sizes are negative and the sample size stays 1.
		while (options.outWidth / (options.inSampleSize * 2) >= screenWidth
				&& options.outHeight / (options.inSampleSize * 2) >= screenHeight) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(image.getPath(), options);
	}

	private InputStream bitmapToInputStream(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 has no effect. Every display re-encodes the
		// whole bitmap into memory. A missing bitmap gives an empty stream.
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
		}
		return new ByteArrayInputStream(bos.toByteArray());
	}
}
