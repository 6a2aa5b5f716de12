/*
 * A theme picker with three buttons whose listeners each only show the same toast saying themes
 * need the full edition; no theme is ever applied.
 */
package obtebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ConfigTheme extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.configtheme);
		
		// button0, button1 and button2 are bound in that order to the flowers, wood and wood
		// notebook listeners, and all three behave the same way.
		Button back = (Button) findViewById(R.id.button0);
		back.setOnClickListener(themeflowersbutton);
		
		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(themewoodbutton);
		
		back = (Button) findViewById(R.id.button2);
		back.setOnClickListener(themewoodnotebook);
		
 
    } 
    
    
      private View.OnClickListener themeflowersbutton = new View.OnClickListener() {

	 public void onClick(View v) {		     

		 // getBaseContext supplies the context because, inside the anonymous listener, this refers
		 // to the listener and not the activity.
		 Toast.makeText(getBaseContext(), "Themes are only available in 'On The Ministry' full edition", Toast.LENGTH_SHORT).show();
		        
}
};

private View.OnClickListener themewoodbutton = new View.OnClickListener() {

	 public void onClick(View v) {		     

		 Toast.makeText(getBaseContext(), "Themes are only available in 'On The Ministry' full edition", Toast.LENGTH_SHORT).show();
				        
}
};

private View.OnClickListener themewoodnotebook = new View.OnClickListener() {

	 public void onClick(View v) {		     

		 Toast.makeText(getBaseContext(), "Themes are only available in 'On The Ministry' full edition", Toast.LENGTH_SHORT).show();
				        
}
};

}
