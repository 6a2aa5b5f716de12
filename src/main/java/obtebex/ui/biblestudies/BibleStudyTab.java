package obtebex.ui.biblestudies;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import obtebex.ui.R;

/**
 * Hosts two tabs for one bible study: its data and its visits.
 */
public class BibleStudyTab extends TabActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);

  /* TabHost will have Tabs */
  setContentView(R.layout.biblestudytab);
  
  Resources res = getResources(); // Resource object to get Drawables
  TabHost tabHost = getTabHost();

  String IdBibleStudy = null;
  Bundle extras = getIntent().getExtras(); 
  // Callers must pass an extras bundle. The id is forwarded only to the data tab.
  IdBibleStudy = extras.getString("IdBibleStudy");

  /* TabSpec used to create a new tab. 
   * By using TabSpec only we can able to setContent to the tab.
   * By using TabSpec setIndicator() we can set name to tab. */
  
  Intent intent = new Intent().setClass(this, BibleStudy.class);
  Bundle bundle = new Bundle();
  // The visits tab receives no extras, only the data tab gets IdBibleStudy.
  bundle.putString("IdBibleStudy", IdBibleStudy);
  intent.putExtras(bundle);
  TabHost.TabSpec tab = tabHost.newTabSpec("BS").setIndicator(getString(R.string.Data),
					res.getDrawable(R.drawable.information)).setContent(intent);
  

  /* Add tabSpec to the TabHost to display. */
  tabHost.addTab(tab);

  /* Tab Visit */
  intent = new Intent().setClass(this, BibleStudyVisits.class);
  tab = tabHost.newTabSpec("Visits").setIndicator(getString(R.string.Visits),
  			res.getDrawable(R.drawable.visit)).setContent(intent);  

  
  tabHost.addTab(tab);

  // The screen always opens on the data tab.
  tabHost.setCurrentTab(0);
}
}
