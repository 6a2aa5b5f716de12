/*
 * Shows a licence dialog with the text of the EULA asset unless the private "Eula" preferences
 * hold Accepted as true. Accepting stores that flag, and refusing finishes the activity that
 * asked.
 */
package obtebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Licence dialog with the text of the asset EULA. It is shown on every call until the user
 * accepts it once; refusing closes the calling screen.
 */
public class Eula {
	private static final String PREFS_NAME = "Eula";
	private static final String ACCEPTED = "Accepted";

	static void show(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		if (prefs.getBoolean(ACCEPTED, false))
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.eula_title);
		// The back key cannot dismiss it, so the user must press accept or refuse.
		builder.setCancelable(false);
		builder.setMessage(readEula(activity));
		builder.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only acceptance writes the flag, so after a refusal the dialog comes back on the
				// next call.
				prefs.edit().putBoolean(ACCEPTED, true).commit();
			}
		});
		builder.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.create().show();
	}

	private static String readEula(Activity activity) {
		try (InputStream in = activity.getAssets().open("EULA");
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			// An empty asset has no token and gives an empty message; a missing or unreadable one
			// does the same through the catch.
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			return "";
		}
	}
}
