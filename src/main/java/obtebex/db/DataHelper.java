/*
 * Owns the one writable connection to the app database, opened through OpenHelper when the shared
 * instance is first built. resetDbConnection closes that connection and opens a new one. It then
 * hands the new handle to each table class so that none of them keeps the closed one.
 */
package obtebex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataHelper {

	
	/**
	 * Static and shared; getDb returns whatever handle the most recent open produced.
	 */
	private static SQLiteDatabase db;
	
    private Context context;

    private static DataHelper DHManager = null;

    private DataHelper(Context context) { 
            this.context = context;
            OpenHelper openHelper = new OpenHelper(this.context);
            db = openHelper.getWritableDatabase();

    }
    
  
    public static DataHelper Manager(Context context){
     	
     	if(DHManager == null){
     		DHManager = new DataHelper(context);
     	}
     	return DHManager ;
     }
    
    public SQLiteDatabase getDb(){
    	
    	return db;
    }
    
    public void resetDbConnection() {
        // The old handle is closed before a new one is opened.
        cleanup();
        OpenHelper openHelper = new OpenHelper(this.context);
        db = openHelper.getWritableDatabase();
        
     	// Each table singleton is given the new handle; a table class not listed here would keep
     	// the closed one.
     	DB_Folders.Manager(context).setDB(db);
     	DB_BibleStudies.Manager(context).setDB(db);
     	DB_BibleStudyVisits.Manager(context).setDB(db);
     	DB_NotAtHomes.Manager(context).setDB(db);
     	DB_Report.Manager(context).setDB(db);
     	DB_ReturnVisits.Manager(context).setDB(db);
     	DB_ReturnVisitVisits.Manager(context).setDB(db);
     	DB_Territories.Manager(context).setDB(db);
     	DB_RBCHours.Manager(context).setDB(db);    	
     	DB_Tratados.Manager(context).setDB(db);
        
    }

    public void cleanup() {
    	
    	
    	
    	if(db != null ){
            if(db.isOpen())db.close();
    }
    }

	
}
