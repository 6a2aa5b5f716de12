/*
 * Shows two tabs for the selected return visit: the details screen ReturnVisit and the visit list
 * ReturnVisitVisits. Each tab runs its activity through an intent, and the details tab opens
 * first. ReturnVisit reads the visit from ReturnVisits.ReturnVisitSelected and closes itself when
 * that is null.
 */
package obtebex.ui.returnvisits;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import obtebex.ui.R;

public class ReturnVisitTab extends TabActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.biblestudytab);
        
        Resources res = getResources();     
             
        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec;  
        Intent intent; 
        
        intent = new Intent().setClass(this, ReturnVisit.class);
        // The tags "RV" and "Visits" identify the tabs within the host. Each indicator pairs
        // localized text with an icon.
        spec = tabHost.newTabSpec("RV").setIndicator(getString(R.string.Data), res.getDrawable(R.drawable.information)).setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, ReturnVisitVisits.class);
        spec = tabHost.newTabSpec("Visits").setIndicator(getString(R.string.Visits), res.getDrawable(R.drawable.visit)).setContent(intent);
        tabHost.addTab(spec);
        
        tabHost.setCurrentTab(0);      
    }
}
