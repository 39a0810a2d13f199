/*
 * Shows the images listed in the "pics" asset folder in a full-screen pager, with buttons and menu
 * items to step through them, save, share, set one as wallpaper, and run a timed slide show.
 * onCreate reads a start position and an optional slide show request from the launching intent.
 * The slide show is one Runnable posted on a Handler. showDialog starts it; the runnable, a tap on
 * the image, the toggle menu item and onPause stop or pause it. slideShowMode, isShowButtons and
 * buttonArea visibility change together, and invalidateOptionsMenu makes onPrepareOptionsMenu
 * relabel the toggle item from isShowButtons.
 */
package droids1.prasad.des.design.view;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;

import droids1.prasad.des.design.R;
import droids1.prasad.des.design.adapter.ImagePagerAdapter;
import droids1.prasad.des.design.util.DialogHelper;
import droids1.prasad.des.design.util.Helper;
import droids1.prasad.des.design.util.WallpaperImageWorker;

import java.io.File;

public class ViewPhoto extends FragmentActivity implements View.OnClickListener,
		ImageDetailsFragmentPhoto.OnClickListener {

	/**
	 * Screen size in pixels, measured in onCreate and handed to WallpaperImageWorker so the
	 * wallpaper can be sized to the display.
	 */
	private int width;
	private int height;

	// Slide show disabled
	private SlideShowState slideShowMode = SlideShowState.SLIDE_SHOW_DISABLED;

	/**
	 * Seconds between slides, multiplied by 1000 for postDelayed. showDialog sets it to 1, 2, 3, 5
	 * or 10.
	 */
	private int slideTime = 2;
	/**
	 * Asset file names. The pager position indexes this array, so save, share and wallpaper all
	 * use mImages[mPager.getCurrentItem()].
	 */
	String[] mImages;
	Menu menu;
	Handler handler;
	LinearLayout buttonArea;

	ImagePagerAdapter mAdapter;
	private ViewPager mPager;

	// 通过interval秒更改图片
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each run advances one page and reposts itself. On the last page it stops and returns
			// to the first. For example, with 4 images and slideTime 3, a run at page 2 moves to
			// page 3 and reposts for 3000 ms. The next run sees n == 3 == length - 1, wraps to
			// page 0 and ends the show.
			int n = mPager.getCurrentItem();
			if (n == mImages.length - 1) {
				Toast
						.makeText(
								getApplicationContext(),
								getApplicationContext().getResources()
										.getString(
												R.string.strReachedEndPositionMovingToFirstImageStartSlideShowAgain),
								Toast.LENGTH_SHORT).show();
				// Clears any tick still queued, so nothing advances the pager after the show has
				// ended.
				handler.removeCallbacks(runnable);
				mPager.setCurrentItem(0);
				buttonArea.setVisibility(View.VISIBLE);
				slideShowMode = SlideShowState.SLIDE_SHOW_DISABLED;
				// false means the buttons are visible, so the rebuilt menu offers to hide them.
				isShowButtons = false;
				invalidateOptionsMenu();
			} else if (n >= 0 && n < mImages.length - 1) {
				mPager.setCurrentItem(n + 1);
				handler.postDelayed(runnable, slideTime * 1000);
			}
		}
	};
	private boolean showAds = true;

	enum SlideShowState {
		SLIDE_SHOW_DISABLED, SLIDE_SHOW_RUNNING
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewphoto);
		Helper.goFullScreen(this);
		Helper.keepScreenOn(this);

		// Must run before anything touches buttonArea, since the slide show and toggle code read it.
		initializeViews();

		// The names must be loaded before the adapter is built below, because the adapter and
		// every index lookup use this array.
		mImages = Helper.getFileNamesFromAssetFolder(getApplicationContext(),
				"pics");
		handler = new Handler();

		final DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;

		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mImages);
		mPager = (ViewPager) findViewById(R.id.viewPhotoPager);
		mPager.setAdapter(mAdapter);

		try {
			// The "resId" extra is used as a pager position. The default of -1 leaves the pager on
			// its first page.
			int pos = getIntent().getIntExtra("resId", -1);
			if (pos != -1)
				mPager.setCurrentItem(pos);
		} catch (Exception e) {
			mPager.setCurrentItem(0);
			Crashlytics.logException(e);
		}

		try {

			// A slide show request only opens the interval dialog through initSlideshow. The show
			// starts once the user picks a time.
			boolean slideShowRequestedIndicator = getIntent()
					.getBooleanExtra("slideshowmode", false);
			if (slideShowRequestedIndicator) {
				initSlideshow(true);
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Unable to start slideshow",
					Toast.LENGTH_SHORT).show();
			Crashlytics.logException(e);
		}
		
		// When ads are off, the whole ad container is hidden and no request is made.
		showAds = Helper.isAdsDisplay(this);
		if (!showAds) {
			LinearLayout adsLayout = (LinearLayout) findViewById(R.id.layout_viewphoto_adview);
			adsLayout.setVisibility(View.GONE);// hide ads
		} else {
			AdView adView = (AdView) findViewById(R.id.adViewPhoto);
			adView.loadAd(Helper.getAdRequest());
		}
	}

	/**
	 * true while the button area is hidden, either by the toggle or by a running slide show. It
	 * decides which label the toggle item shows.
	 */
	private boolean isShowButtons = false;
	/**
	 * Shows or hides the button area; showing it ends a running slide show.
	 */
	private void toggleButtonsVisibility() {
		// Hiding the buttons leaves a slide show alone; showing them ends it. A GONE area, as set
		// by showDialog, counts as hidden here, so the next toggle shows the buttons and stops the
		// show.
		if (buttonArea.getVisibility() == View.VISIBLE) {
			buttonArea.setVisibility(View.INVISIBLE);
			isShowButtons = true;
			invalidateOptionsMenu();
		} else {
			buttonArea.setVisibility(View.VISIBLE);
			isShowButtons = false;
			invalidateOptionsMenu();
			if (slideShowMode != SlideShowState.SLIDE_SHOW_DISABLED) {
				handler.removeCallbacks(runnable);
				slideShowMode = SlideShowState.SLIDE_SHOW_DISABLED;
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.strSlideShowEnded), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void shareIntent() {

		// Saves the current image first. The share URI points into landscape_designs under
		// external storage, so it only finds the file if Helper.saveImage writes it there.
		String imageName = mImages[mPager.getCurrentItem()];
		Helper.saveImage(getApplicationContext(), imageName);
		String storageDirPath = Environment.getExternalStorageDirectory()
				.toString();
		File pictureFolder = new File(storageDirPath, "landscape_designs");
		File pictureFile = new File(pictureFolder, imageName);

		Intent intent = new Intent(Intent.ACTION_SEND);
		Uri pictureUri = Uri.parse("file://" + pictureFile.getAbsolutePath());
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, pictureUri);
		// The chooser is given a single space as its title.
		startActivity(Intent.createChooser(intent, " "));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case still returns the result of super.onOptionsItemSelected.
		switch (item.getItemId()) {
		case R.id.menu_rate:
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				i.setData(uri);
				startActivity(i);
			} catch (Exception e) {
				Log.e(getPackageName(), "Exception :" + e.getMessage());
				Toast.makeText(getApplicationContext(),
						"Unable to load Market activity", Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.menu_toggle_buttons:
			toggleButtonsVisibility();
			break;
		case R.id.vwphotodisclaimer:
			DialogHelper.displayDisclaimer(this);
			break;
		case R.id.menu_share:
			shareIntent();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClickImagePhoto(String imagePath) {

		// While no slide show runs, a tap on the image does nothing. During a show, a tap stops it
		// and restores the buttons, matching toggleButtonsVisibility.
		if (slideShowMode == SlideShowState.SLIDE_SHOW_DISABLED) {

		} else {
			if (slideShowMode == SlideShowState.SLIDE_SHOW_RUNNING) {
				handler.removeCallbacks(runnable);// 停止图片转换
				buttonArea.setVisibility(View.VISIBLE);
				slideShowMode = SlideShowState.SLIDE_SHOW_DISABLED;
				isShowButtons = false;
				invalidateOptionsMenu();
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.strSlideShowEnded), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	protected void onPause() {
		// Removes the pending tick so the pager does not advance while paused. slideShowMode stays
		// RUNNING, so onResume reposts the tick.
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A running slide show picks up again where onPause left it.
		if (slideShowMode == SlideShowState.SLIDE_SHOW_RUNNING)
			handler.postDelayed(runnable, slideTime * 1000);
	}

	/**
	 * 更改图片之间的时间，默认2秒
	 */
	void showDialog() {

		// Cancels any pending tick so that the newly chosen interval does not run alongside an old
		// chain of posts.
		handler.removeCallbacks(runnable);
		String strSec = getApplicationContext().getResources().getString(
				R.string.strSec);
		final CharSequence[] items = { "1 " + strSec, "2 " + strSec,
				"3 " + strSec, "5 " + strSec, "10 " + strSec };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setTitle(getApplicationContext().getResources().getString(
						R.string.strPickTransitionTime));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Toast
						.makeText(
								getApplicationContext(),
								getApplicationContext().getResources()
										.getString(
												R.string.strSlideShowTransitionTimeSet)
										+ String.valueOf(items[item]),
								Toast.LENGTH_SHORT).show();
				slideShowMode = SlideShowState.SLIDE_SHOW_RUNNING;
				// The index follows the order of the labels in items, so picking "5" (index 3)
				// gives slideTime 5 and a first post after 5000 ms. Dismissing the dialog without
				// a choice starts nothing.
				switch (item) {
				case 0:
					slideTime = 1;
					break;
				case 1:
					slideTime = 2;
					break;
				case 2:
					slideTime = 3;
					break;
				case 3:
					slideTime = 5;
					break;
				case 4:
					slideTime = 10;
					break;
				}

				handler.postDelayed(runnable, slideTime * 1000);
				// GONE, unlike the INVISIBLE used by the toggle, also frees the button area's
				// layout space while the show runs.
				buttonArea.setVisibility(View.GONE);
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.strSlideShowStarted),
						Toast.LENGTH_LONG).show();
				isShowButtons = true;
				invalidateOptionsMenu();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Called after each invalidateOptionsMenu; the label names the action the item will
		// perform next.
		MenuItem mi = menu.findItem(R.id.menu_toggle_buttons);
		if (isShowButtons) {
			mi.setTitle(getResources().getString(R.string.strShowButtons));
		} else {
			mi.setTitle(getResources().getString(R.string.strHideButtons));
		}
		return super.onPrepareOptionsMenu(menu);
	}

	void initSlideshow(boolean status) {

		// Only opens the dialog when no show is running, so pressing play during a show has no
		// effect.
		if (slideShowMode == SlideShowState.SLIDE_SHOW_DISABLED) {
			showDialog();
		}
	}

	/**
	 * The worker is built before the dialog opens but only executed on the positive button;
	 * choosing No just closes the dialog.
	 */
	void setWallpaper(final int imageNumber) {

		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(ViewPhoto.this);
		final WallpaperImageWorker wallPaper = new WallpaperImageWorker(this,
				wallpaperManager, mImages[imageNumber], width, height);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					wallPaper.execute(mImages[imageNumber]);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		builder
				.setMessage(
						getApplicationContext().getResources().getString(
								R.string.strSetThisImageAsHomeWallPaper))
				.setPositiveButton(
						getApplicationContext().getResources().getString(
								R.string.strYes), dialogClickListener)
				.setNegativeButton(
						getApplicationContext().getResources().getString(
								R.string.strNo), dialogClickListener).show();

	}

	public void moveRight() {

		int n = mPager.getCurrentItem();
		// Steps forward and wraps from the last image to the first with a toast. With 5 images, n
		// == 4 goes to 0 and n == 2 goes to 3.
		if (n == mImages.length - 1) {
			mPager.setCurrentItem(0);
			Toast
					.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.strReachedEndPositionMovingToFirstImage),
							Toast.LENGTH_SHORT).show();
		}

		else if (n >= 0 && n < mImages.length - 1) {
			mPager.setCurrentItem(n + 1);
		}
	}

	public void moveLeft() {

		int n = mPager.getCurrentItem();
		// Mirrors moveRight: from the first image it wraps to the last. With 5 images, n == 0 goes
		// to 4.
		if (n == 0) {
			mPager.setCurrentItem(mImages.length - 1);
			Toast
					.makeText(
							getApplicationContext(),
							getApplicationContext()
									.getResources()
									.getString(
											R.string.strReachedStartingPositionMovingToLastImage),
							Toast.LENGTH_SHORT).show();
		}

		else if (n > 0) {
			mPager.setCurrentItem(n - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnwallpaper:
			setWallpaper(mPager.getCurrentItem());
			break;
		case R.id.btnLeft:
			moveLeft();
			break;
		case R.id.btnplay:
			initSlideshow(true);
			break;
		case R.id.btnRight:
			moveRight();
			break;
		case R.id.btnSave:
			// Saves the current image without sharing it. The share menu item runs the same save
			// before sending.
			Helper.saveImage(getApplicationContext(),
					mImages[mPager.getCurrentItem()]);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_photo_menu, menu);
		// Keeps a reference to the inflated menu. The label changes go through
		// onPrepareOptionsMenu instead.
		this.menu = menu;
		return true;
	}

	private void initializeViews() {
		// Registers this activity as the click handler for the five buttons, which onClick routes
		// by view id.
		buttonArea = (LinearLayout) findViewById(R.id.llPhotoButtonArea);
		findViewById(R.id.btnwallpaper).setOnClickListener(ViewPhoto.this);
		findViewById(R.id.btnLeft).setOnClickListener(ViewPhoto.this);
		findViewById(R.id.btnRight).setOnClickListener(ViewPhoto.this);
		findViewById(R.id.btnSave).setOnClickListener(ViewPhoto.this);
		findViewById(R.id.btnplay).setOnClickListener(ViewPhoto.this);
	}
}
