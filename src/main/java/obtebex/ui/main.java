/*
 * Entry screen that runs full screen without a title bar and opens MainMenu when the text view
 * with id click is tapped. The window features are requested before the layout is set, which the
 * platform requires.
 */
package obtebex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class main extends Activity {
   
    //*****************************************************************************************
    //****         CONTENT VIEW
    //*****************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        // This must come before setContentView; Android throws if window features are requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag also hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main2);
       
        // A TextView serves as the entry button.
        TextView button = (TextView) findViewById(R.id.click);
        button.setOnClickListener(click);
    }
    
    //*****************************************************************************************
    //****         BOTON DE ENTRADA
    //*****************************************************************************************
    private OnClickListener click =
    new OnClickListener() 
            {
              public void onClick(View v) {
                // Any exception from starting MainMenu is caught and dropped, so the user stays on
                // this screen and sees no message.
                try {
                  Intent i = new Intent(main.this, MainMenu.class);
                  main.this.startActivity(i);            
                } catch (Exception e) {/*si hubiera error*/}
               }
            };
  
   
}
