/*
 * A settings screen that keeps a GPS checkbox in private preferences, shows when the external
 * backup file last changed, and exports the database file to external storage. onCreate reopens
 * the database connection through DataHelper so that every table class shares a fresh handle.
 * Three buttons only call WhatsNew.GetTheFullVersion. The export button asks for confirmation,
 * checks that storage is mounted, and then copies the file in an AsyncTask. That task shows a
 * progress dialog and refreshes the last-backup line when it finishes. The checkbox is read back
 * on create and saved on every pause.
 */
package obtebex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import obtebex.db.DataHelper;

public class ConfigData extends Activity {

	private static final String PREFS_NAME = "Pref";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	Eula.show(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configdata);
		
		// Reopened before anything reads the tables, so each table singleton is given the new
		// handle.
		DataHelper.Manager(ConfigData.this).resetDbConnection();
    	
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);  
    	
    	CheckBox checkbox =(CheckBox) findViewById(R.id.ActivateGPS);
    	// Defaults to false when nothing has been saved yet.
    	Boolean save = settings.getBoolean("Save", false);
    	
    	if(save){ checkbox.setChecked(true); } else { checkbox.setChecked(false);} 
    	
    	Button back = (Button) findViewById(R.id.SaveToSD);
		back.setOnClickListener(SaveToSD);
		
		back = (Button) findViewById(R.id.RestoreFromSD);
		back.setOnClickListener(RestoreFromSD);
		
		back = (Button) findViewById(R.id.SendBackUp);
		back.setOnClickListener(SendBackUp);
		
		back = (Button) findViewById(R.id.ExportToOnTheMinistry);
		back.setOnClickListener(ExportToOnTheMinistry);
	}
	
 
    private View.OnClickListener SaveToSD = new View.OnClickListener() {

		 public void onClick(View v) {		     

			 WhatsNew.GetTheFullVersion(ConfigData.this);
		}
	};
	
	 private View.OnClickListener SendBackUp = new View.OnClickListener() {

			 public void onClick(View v) {		     

				 WhatsNew.GetTheFullVersion(ConfigData.this);
			}
		};
		
     private View.OnClickListener ExportToOnTheMinistry = new View.OnClickListener() {

			 public void onClick(View v) {		     

				 
				 new AlertDialog.Builder(ConfigData.this)
					.setMessage("Are you sure (this will overwrite any existing backup data of 'On The Ministry' full edition)?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						
							if(isExternalStorageAvail())
					    	{
							    new ExportDatabaseTask().execute();
							}
					    	else
					    	{
					    		Toast.makeText(ConfigData.this, "External storage is not available, unable to export data." , Toast.LENGTH_SHORT).show();
					    	}
														
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { }
					})
					.show();
				     
			}
		};
	
		
	 private View.OnClickListener RestoreFromSD = new View.OnClickListener() {

		 public void onClick(View v) {		     

				WhatsNew.GetTheFullVersion(ConfigData.this);
	    }
	};

	/**
	 * Only MEDIA_MOUNTED counts as available; read-only and absent states return false.
	 */
	private boolean isExternalStorageAvail() {
	    boolean rv = false;
	    String state = Environment.getExternalStorageState();
	    if (state.equals(Environment.MEDIA_MOUNTED)) {
	      rv = true;
	    }
	    return rv;
	  }


	 
	 /**
	  * Saved on each pause so the choice survives leaving the screen; commit writes synchronously.
	  */
	 public void onPause() {  	
		    
			super.onPause();  	
		    CheckBox checkbox = (CheckBox) findViewById(R.id.ActivateGPS);
	
		    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();

		    editor.putBoolean("Save", checkbox.isChecked());
	
		    
		    editor.commit();
	}
    
    public void onResume() {  	
	    
		super.onResume();    			    
    	TextView T = (TextView) findViewById(R.id.LastDataSave);
		// Refreshed on every resume so the shown time follows the file after an export.
		T.setText(getString(R.string.LastBackup) + " " + LastBackup());
}
    
    private String LastBackup()
    {   
    	String s = "";
    	
    	try{
    		
			// The same path that ExportDatabaseTask writes: the databasedata folder plus the
			// database file name.
			File Backup = new File(Environment.getExternalStorageDirectory()+ "/databasedata/ontheministry");
	        Date LastMod = new Date(Backup.lastModified());
	        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yy, H:mm");
	        s = sdf.format(LastMod);
	        	        
    	} catch(Exception E){}
        
		return s;
    }
    
    /**
     * Copies src into dst and replaces dst's contents, because FileOutputStream truncates. Both
     * channels are closed in finally, even when the transfer throws.
     */
    public void copyFile(File src, File dst) throws IOException {
    	
    	FileChannel inChannel = new FileInputStream(src).getChannel();
    	FileChannel outChannel = new FileOutputStream(dst).getChannel();
    	
    	try
    	{
    		inChannel.transferTo(0, inChannel.size(), outChannel);
    	}
    	finally
    	{
    		if (inChannel != null)
    	        	inChannel.close();
    	        if (outChannel != null)
    			outChannel.close();
    	}
    }
    
    
    
    /**
     * doInBackground runs off the UI thread. onPreExecute and onPostExecute run on the UI thread,
     * so the dialog and the toasts are handled there.
     */
    private class ExportDatabaseTask extends AsyncTask<Void, Void, Boolean> {
        private final ProgressDialog dialog = new ProgressDialog(ConfigData.this);

        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
        }

        protected Boolean doInBackground(final Void... args) {
            
        	
            // Built from the data directory and the package name; the file name matches the
            // database name in OpenHelper.
            File dbFile = new File(Environment.getDataDirectory() + "/data/obtebex.ui/databases/ontheministry");
            
            
            File exportDir = new File(Environment.getExternalStorageDirectory(), "databasedata");
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            File file = new File(exportDir, dbFile.getName());

            try {
                // createNewFile does nothing if the file already exists; copyFile then overwrites
                // it.
                file.createNewFile();
                
                copyFile(dbFile, file);
                
                return true;
            } catch (IOException e) {
                // Only an IOException maps to failure.
                return false;
            }
        }
        
        protected void onPostExecute(final Boolean success) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(ConfigData.this, "Export successful! Go to 'On The Ministry' full edition and import it.",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ConfigData.this, "Export failed", 
                        Toast.LENGTH_SHORT).show();
            }
            
            // Calls onResume directly to refresh the last-backup text with the new file time.
            onResume();
        }
        
    }

}
