/*
 * Robolectric tests drive ViewPhoto through its buttons, menu items and dialogs, then check the
 * pager's page, toasts, window flags, saved files, started intents and the wallpaper. Each test
 * calls start first, which builds a fresh resumed activity and resets controller, activity and
 * pager; a second start in one test replaces them while shadow state, such as the connectivity
 * shadow, carries over. Time moves only through pass, so slide-show steps run only there.
 */
package droids1.prasad.des.design.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import droids1.prasad.des.design.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewPhotoTest {

	/**
	 * resId 2 opens the pager on index 2, the third picture, which the save and share tests expect
	 * to be pic3.jpg.
	 */
	private static final Intent THIRD = new Intent().putExtra("resId", 2);
	private final File saved = new File(Environment.getExternalStorageDirectory(),
			"landscape_designs/pic3.jpg");
	private ActivityController<ViewPhoto> controller;
	private ViewPhoto activity;
	private ViewPager pager;

	private void start(Intent intent) {
		controller = Robolectric.buildActivity(ViewPhoto.class, intent).setup();
		activity = controller.get();
		pager = (ViewPager) activity.findViewById(R.id.viewPhotoPager);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void select(int id) {
		activity.onOptionsItemSelected(new RoboMenuItem(id));
	}

	private void pass(int seconds) {
		// Runs main-looper tasks due within that many seconds, which is how slide-show steps fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void assertToast(int id) {
		assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private void assertButtons(int visibility) {
		assertEquals(visibility, activity.buttonArea.getVisibility());
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startsFullScreenOnFirstPictureOrTheGivenPage() throws Exception {
		start(new Intent());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(activity.getAssets().list("pics").length, pager.getAdapter().getCount());
		int flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
		start(THIRD);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void browsesAndWrapsAtBothEnds() {
		start(new Intent());
		// With four pictures (0 to 3): right from 0 gives 1, left twice goes 1 to 0 and then wraps
		// to 3 with a toast, and right from 3 wraps to 0.
		click(R.id.btnRight);
		assertEquals(1, pager.getCurrentItem());
		click(R.id.btnLeft);
		click(R.id.btnLeft);
		assertEquals(3, pager.getCurrentItem());
		assertToast(R.string.strReachedStartingPositionMovingToLastImage);
		click(R.id.btnRight);
		assertEquals(0, pager.getCurrentItem());
		assertToast(R.string.strReachedEndPositionMovingToFirstImage);
	}

	@Test
	public void slideShowMovesEachIntervalAndEndsOnFirstAfterLast() {
		start(new Intent());
		click(R.id.btnplay);
		assertEquals("2 sec", shadowOf(dialog()).getItems()[1]);
		shadowOf(dialog()).clickOnItem(1);
		assertTrue(ShadowToast.showedToast("Interval set to 2 sec"));
		assertToast(R.string.strSlideShowStarted);
		assertButtons(View.GONE);
		// At 2 seconds per step, page 0 holds for the first second and turns to 1 at two; within
		// the next 10 seconds the show reaches 3 and, moving past it, ends on 0 with the buttons
		// back.
		pass(1);
		assertEquals(0, pager.getCurrentItem());
		pass(1);
		assertEquals(1, pager.getCurrentItem());
		pass(10);
		assertEquals(0, pager.getCurrentItem());
		assertToast(R.string.strReachedEndPositionMovingToFirstImageStartSlideShowAgain);
		assertButtons(View.VISIBLE);
	}

	@Test
	public void slideShowAskedAtStartPausesWithTheActivityAndEndsOnTap() {
		start(new Intent().putExtra("slideshowmode", true));
		shadowOf(dialog()).clickOnItem(0);
		// Pausing the activity stops the show, so five seconds later the pager is still on page 0.
		controller.pause();
		pass(5);
		assertEquals(0, pager.getCurrentItem());
		((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
		// The tap on the first page's view ends the show and brings the buttons back.
		assertButtons(View.VISIBLE);
		assertToast(R.string.strSlideShowEnded);
	}

	@Test
	public void toggleHidesAndShowsButtonsAndEndsSlideShow() {
		start(new Intent());
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		select(R.id.menu_toggle_buttons);
		// The toggle's title is refreshed by calling onPrepareOptionsMenu directly on this menu.
		activity.onPrepareOptionsMenu(menu);
		// The toggle hides buttons as INVISIBLE, while a running slide show hides them as GONE.
		assertButtons(View.INVISIBLE);
		assertEquals("Show buttons", menu.findItem(R.id.menu_toggle_buttons).getTitle());
		select(R.id.menu_toggle_buttons);
		activity.onPrepareOptionsMenu(menu);
		assertButtons(View.VISIBLE);
		assertEquals("Hide buttons", menu.findItem(R.id.menu_toggle_buttons).getTitle());
		click(R.id.btnplay);
		shadowOf(dialog()).clickOnItem(0);
		// Toggling during a slide show ends it and leaves the buttons shown; the next five seconds
		// bring no page change.
		select(R.id.menu_toggle_buttons);
		assertButtons(View.VISIBLE);
		assertToast(R.string.strSlideShowEnded);
		pass(5);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void rateOpensMarketOrToastsWhenNoneCan() {
		start(new Intent());
		select(R.id.menu_rate);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=droids1.prasad.des.design", intent.getDataString());
		// From here startActivity throws when no activity resolves the intent, which ViewPhoto
		// turns into a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		select(R.id.menu_rate);
		assertEquals("Unable to load Market activity", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void disclaimerShowsAndCloses() {
		start(new Intent());
		select(R.id.vwphotodisclaimer);
		AlertDialog dialog = dialog();
		assertEquals(activity.getString(R.string.strDisclaimer), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void adLoadsOnlineAndBarHidesOffline() {
		start(new Intent());
		// The stub AdView stores what loadAd receives in request, so a non-null field means an ad
		// was requested.
		assertNotNull(ReflectionHelpers.getField(activity.findViewById(R.id.adViewPhoto), "request"));
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network Helper.isAdsDisplay is false, and the new activity hides the ad
		// bar.
		start(new Intent());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_viewphoto_adview).getVisibility());
	}

	@Test
	public void saveCopiesShownPictureOrToastsFailure() throws Exception {
		start(THIRD);
		click(R.id.btnSave);
		assertArrayEquals(activity.getAssets().open("pics/pic3.jpg").readAllBytes(),
				Files.readAllBytes(saved.toPath()));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getPath()));
		saved.delete();
		saved.getParentFile().delete();
		// A plain file where the folder should be makes mkdirs fail and the output stream throw,
		// so saving reports failure.
		saved.getParentFile().createNewFile();
		click(R.id.btnSave);
		assertToast(R.string.strImageSaveFailed);
	}

	@Test
	public void shareSendsSavedShownPicture() {
		start(THIRD);
		select(R.id.menu_share);
		// Share starts a chooser; the send intent sits in its EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Sharing first saves the shown picture to the same file it sends.
		assertTrue(saved.exists());
	}

	@Test
	public void wallpaperSetToShownPictureAtScreenSizeOnYesOnly() {
		// Background work runs at once on the calling thread; onPostExecute still waits for the
		// main looper, hence pass.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		start(THIRD);
		WallpaperManager wm = WallpaperManager.getInstance(activity);
		click(R.id.btnwallpaper);
		assertEquals(activity.getString(R.string.strSetThisImageAsHomeWallPaper), shadowOf(dialog()).getMessage());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pass(1);
		assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
		click(R.id.btnwallpaper);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(1);
		Bitmap wallpaper = shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The wallpaper is stretched to the display's exact pixel size.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
		int center = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
		assertTrue(Color.green(center) > 100 && Color.red(center) < 100); // pic3's green triangle
		assertToast(R.string.strWallpaperSet);
	}
}
