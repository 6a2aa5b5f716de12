/*
 * A two-tab screen: the first tab, selected at start, hosts ConfigData and the second hosts
 * ConfigTheme. It reuses the bible study tab layout, which must contain the TabHost views that
 * TabActivity expects.
 */
package obtebex.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

public class Config extends TabActivity {
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.biblestudytab);

	    Resources res = getResources(); 
	    TabHost tabHost = getTabHost();
	    
	    Intent intent = new Intent().setClass(this, ConfigData.class);	    
	    // The tags "RV" and "Visits" only identify the tabs; the visible labels come from string
	    // resources.
	    TabHost.TabSpec spec = tabHost.newTabSpec("RV").setIndicator(getString(R.string.Config), res.getDrawable(R.drawable.config)).setContent(intent);	     
	    tabHost.addTab(spec);

	    intent = new Intent().setClass(this, ConfigTheme.class);	    
	    spec = tabHost.newTabSpec("Visits").setIndicator(getString(R.string.Themes), res.getDrawable(R.drawable.folder)).setContent(intent);	     
	    tabHost.addTab(spec);
	    
	    
	    tabHost.setCurrentTab(0);
	    
	    
	    
	
	}
	
	
}
