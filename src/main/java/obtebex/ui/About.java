package obtebex.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen, opened from the main menu's options.
 */
public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
