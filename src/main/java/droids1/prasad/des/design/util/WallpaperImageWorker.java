/*
 * An AsyncTask whose background step reads a picture from the assets, scales it to exactly width ×
 * height and gives it to the WallpaperManager, returning whether that worked; onPostExecute then
 * shows a success or failure toast on the main thread. The picture name comes from execute's
 * arguments, and only the first is read.
 */
package droids1.prasad.des.design.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import droids1.prasad.des.design.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sets pics/name from the assets, scaled to the given size, as the wallpaper, away from the
 * main thread.
 */
public class WallpaperImageWorker extends AsyncTask<String, Void, Boolean> {

	private final Context context;
	private final WallpaperManager wallpaperManager;
	private final int width;
	private final int height;

	public WallpaperImageWorker(Context context,
			WallpaperManager wallpaperManager, String imageName, int width,
			int height) {
		this.context = context;
		this.wallpaperManager = wallpaperManager;
		this.width = width;
		this.height = height;
	}

	@Override
	protected Boolean doInBackground(String... imageNames) {
		try {
			InputStream in = context.getAssets().open("pics/" + imageNames[0]);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Scaling ignores the aspect ratio; the last argument turns on filtering.
			wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, width,
					height, true));
			return true;
		} catch (IOException e) {
			Crashlytics.logException(e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		Toast.makeText(context,
				done ? R.string.strWallpaperSet : R.string.strWallpaperFailed,
				Toast.LENGTH_SHORT).show();
	}
}
