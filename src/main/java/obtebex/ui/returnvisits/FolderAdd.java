/*
 * Creates or edits a folder through the static Folders.FolderSelected: null starts a new folder,
 * otherwise its label is shown for editing. Save copies the label in, inserts with a new random
 * UUID when the folder has no id or updates it otherwise, then closes the screen.
 */
package obtebex.ui.returnvisits;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.UUID;

import obtebex.bl.BLFolder;
import obtebex.db.DB_Folders;
import obtebex.ui.R;

public class FolderAdd extends Activity {
	   
	 private View.OnClickListener FolderSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
      	  
      	  if (Folders.FolderSelected == null){
      		  Folders.FolderSelected = new BLFolder();
      	  }      	  
      	  
      	  EditText ET = (EditText) findViewById(R.id.FolderLabel);      	  
      	  Folders.FolderSelected.setLabel(ET.getText().toString());      	  
      	  
      	  // A null id marks a folder that was never stored; the id is set before insert so the new
      	  // row has a key.
      	  if (Folders.FolderSelected.getId() == null){
        	  Folders.FolderSelected.setId(UUID.randomUUID().toString());
        	  DB_Folders.Manager(getApplicationContext()).insert(Folders.FolderSelected);
      	  }else{      	  
              DB_Folders.Manager(getApplicationContext()).update(Folders.FolderSelected);
      	  }
      	  
          finish();
      	  
        }
    };
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.folderadd);
        
        Button button = (Button) findViewById(R.id.ButtonSave);
        button.setOnClickListener(FolderSave);
        
        // Folders clears FolderSelected before opening this screen to add, so a non-null value
        // means edit.
        if (Folders.FolderSelected != null){			  			  
        	EditText ET = (EditText) findViewById(R.id.FolderLabel);
      	  	ET.setText(Folders.FolderSelected.getLabel());
        }
    }
}
