/*
 * Holds one static helper that builds an AlertDialog from string resources; a null button listener
 * makes that button only dismiss the dialog.
 */
package droids1.prasad.des.design.util;

import android.app.Activity;
import android.app.AlertDialog;

import droids1.prasad.des.design.R;

public class DialogHelper {

	/**
	 * Shows the app's disclaimer with one button that closes it.
	 */
	public static void displayDisclaimer(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.strDisclaimerTitle)
				.setMessage(R.string.strDisclaimer)
				.setPositiveButton(R.string.strOk, null).show();
	}
}
