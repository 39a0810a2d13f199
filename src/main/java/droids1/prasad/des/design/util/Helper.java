/*
 * Static helpers for the viewer screens: window flags for full screen and a screen kept on,
 * listing and copying pictures bundled in the assets, and deciding from the active network whether
 * ads are shown. An IOException while reading or writing is logged through
 * Crashlytics.logException and turned into an empty list or a failure toast instead of being
 * thrown.
 */
package droids1.prasad.des.design.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;

import droids1.prasad.des.design.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Helper {

	public static void goFullScreen(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void keepScreenOn(Activity activity) {
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The names of the files in the given assets folder, none when it can't be read.
	 */
	public static String[] getFileNamesFromAssetFolder(Context context,
			String folder) {
		try {
			return context.getAssets().list(folder);
		} catch (IOException e) {
			Crashlytics.logException(e);
			// Callers get zero names instead of an exception.
			return new String[0];
		}
	}

	/**
	 * Ads load only over a network, so they are shown only while one is connected.
	 */
	public static boolean isAdsDisplay(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no default network, and that counts as offline.
		return info != null && info.isConnected();
	}

	public static AdRequest getAdRequest() {
		return new AdRequest.Builder().build();
	}

	/**
	 * Copies pics/imageName from the assets to landscape_designs/imageName on the external
	 * storage, and tells where with a toast.
	 */
	public static void saveImage(Context context, String imageName) {
		File folder = new File(Environment.getExternalStorageDirectory(),
				"landscape_designs");
		File file = new File(folder, imageName);
		try {
			// Its result is ignored: if the folder can't exist, opening the output below throws
			// and the failure toast shows.
			folder.mkdirs();
			InputStream in = context.getAssets().open("pics/" + imageName);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				// Only the n bytes read this pass are written, since the last read may fill less
				// than the buffer.
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			Toast.makeText(context,
					context.getString(R.string.strImageSaved, file.getAbsolutePath()),
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Crashlytics.logException(e);
			Toast.makeText(context, R.string.strImageSaveFailed,
					Toast.LENGTH_SHORT).show();
		}
	}
}
