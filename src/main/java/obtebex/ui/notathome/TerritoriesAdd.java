/*
 * Edits or creates one territory's label. If Territories.TerritorySelected is set, its label fills
 * the field. On save, a null selection becomes a new BLTerritory; an object without an id gets a
 * random UUID and is inserted, and any other is updated. The activity then finishes, and the list
 * reloads in its onResume.
 */
package obtebex.ui.notathome;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.UUID;

import obtebex.bl.BLTerritory;
import obtebex.db.DB_Territories;
import obtebex.ui.R;

public class TerritoriesAdd extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.territoryadd);
		
		 Button button = (Button) findViewById(R.id.ButtonSave);
	   	 button.setOnClickListener(TerritorySave);	
	   	 
    	// Null means add, so the field keeps its empty layout default.
    	if (Territories.TerritorySelected!=null)
    	{
            EditText ET = (EditText)findViewById(R.id.TerritoryLabel);
            ET.setText(Territories.TerritorySelected.getLabel());
    	}

	}
	
    private View.OnClickListener TerritorySave = new View.OnClickListener() {
    	public void onClick(View v) {

    		
        	if (Territories.TerritorySelected==null)
        	{
        		// The new object is stored back into the shared static, so after saving, the
        		// selection refers to it.
        		Territories.TerritorySelected=new BLTerritory();
        	}
        	
 		    EditText ET = (EditText)findViewById(R.id.TerritoryLabel);
 		    Territories.TerritorySelected.setLabel(ET.getText().toString());

        	// A null id marks an object not yet stored; a random UUID string becomes its id before
        	// the insert.
        	if (Territories.TerritorySelected.getId()==null)
        	{
        		Territories.TerritorySelected.setId(UUID.randomUUID().toString());
        		DB_Territories.Manager(getApplicationContext()).insert(Territories.TerritorySelected);
        	}
        	else
        	{
        		DB_Territories.Manager(getApplicationContext()).update(Territories.TerritorySelected);
        	}
        	// Returns to Territories, whose onResume reads the database again.
        	finish();
        	 
        	
    	} 	
    };



}
