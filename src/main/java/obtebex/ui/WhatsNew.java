/*
 * Shows three AlertDialogs tied to the given Activity: a store promotion that stops appearing once
 * accepted, a one-time hours tip, and a full-version prompt that appears on every call. The first
 * two each keep a "seen" boolean in their own private SharedPreferences file. That flag is read
 * before the dialog is built and written only from the positive button, so closing the dialog any
 * other way leaves it unset and the dialog returns on the next call. Store links open through an
 * ACTION_VIEW intent on a market search URI.
 */
package obtebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class WhatsNew {
	
	/**
	 * Package-private; any exception while reading preferences or building and showing the dialog
	 * is swallowed, so the call then simply shows nothing.
	 */
	static void show(final Activity activity){
		final SharedPreferences prefs=activity.getSharedPreferences("WhatsNew", Activity.MODE_PRIVATE);
		try{
		if(!prefs.getBoolean("Version42", false)){
			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setTitle("On The Ministry");
			builder.setIcon(R.drawable.ontheministr);
			builder.setMessage("Would you like to see all the functions that the full version and other APPS and GAMES I have developed?");
			builder.setPositiveButton("Yes!!", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher"));
					activity.startActivity(intent);
					// Written after startActivity returns, so the promotion is suppressed only
					// once the store intent has been launched; commit writes the flag
					// synchronously.
					prefs.edit().putBoolean("Version42", true).commit();
				}
			});
			builder.setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
				
				// Empty handler: the button only dismisses the dialog and leaves the "Version42"
				// flag false.
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			AlertDialog dialog=builder.create();
			dialog.show();
		}
		}catch(Exception e){}
	}
	
	public static void HoursTip(final Activity activity){
		final SharedPreferences prefs=activity.getSharedPreferences("HoursTip", Activity.MODE_PRIVATE);
		try{
		// Only the OK button sets this flag; cancelling with the back button keeps the tip coming
		// back.
		if(!prefs.getBoolean("HoursTip", false)){
			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.Tip));
			builder.setIcon(R.drawable.ontheministr);
			builder.setMessage(activity.getString(R.string.HoursTip));
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean("HoursTip", true).commit();
				}
			});
			AlertDialog dialog=builder.create();
			dialog.show();
		}
		}catch(Exception e){}
	}
	
	/**
	 * Checks no preference and has no try block, so it is shown every time it is called.
	 */
	public static void GetTheFullVersion(final Activity activity){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle("On The Ministry");
		builder.setIcon(R.drawable.ontheministr);
		builder.setMessage("This function is only available in the full version of this app. \n Would you like to see all the functions that the full version includes and other apps I have developed?");
		builder.setPositiveButton("Yes!!", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SamplePublisher"));
				activity.startActivity(intent);
			}
		});
		builder.setNegativeButton("Maybe later", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	

}
