/*
 * Defines the schema of the app's SQLite database and creates its ten tables. onCreate builds each
 * table with IF NOT EXISTS, and onUpgrade simply runs onCreate again. Raising the version
 * therefore adds any missing tables but leaves existing ones, with their columns and rows,
 * unchanged.
 */
package obtebex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper{
	 
	 /**
	  * Raising this number makes the platform call onUpgrade the next time an older database is
	  * opened.
	  */
	 private static final int DATABASE_VERSION = 15;
	 private static final String DATABASE_NAME = "ontheministry";
	
	 
	 OpenHelper(Context context) {
		    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	 }

	 
	 @Override
	 public void onCreate(SQLiteDatabase db) {		 
		 
		 	// Each table is keyed by a VARCHAR(128) text column; the caller supplies the key
		 	// string.
		 	db.execSQL("CREATE TABLE IF NOT EXISTS BIBLESTUDIES (Id VARCHAR(128) PRIMARY KEY, " +
					   "Name TEXT, Adress TEXT, City VARCHAR(128), State VARCHAR(128), CP VARCHAR(25), Telefone VARCHAR(25), Mobile VARCHAR(25), Sex VARCHAR(10), Language VARCHAR(25), " +
					   "MainPublication VARCHAR(128), Day VARCHAR(25), Time VARCHAR(25), HowIs VARCHAR(25))");
			// Visit rows point to their study through BSId. No foreign key is declared, so the
			// link holds only by value.
			db.execSQL("CREATE TABLE IF NOT EXISTS BIBLESTUDYVISITS (Id VARCHAR(128) PRIMARY KEY, " +
					   "State VARCHAR(40), VisitDateAndTime TEXT, " +
					   "Page VARCHAR(5), Paragrah VARCHAR(5), Notes TEXT, BSId VARCHAR(128))");

			
			
		 	db.execSQL("CREATE TABLE IF NOT EXISTS FOLDERS (Id VARCHAR(128) PRIMARY KEY, Label VARCHAR(128))");
	
			db.execSQL("CREATE TABLE IF NOT EXISTS RETURNVISITS (Id VARCHAR(128) PRIMARY KEY, " +
					   "FolderId VARCHAR(128), Name TEXT, Adress TEXT, City VARCHAR(128), State VARCHAR(128), CP VARCHAR(25), Telefone VARCHAR(25), " +
					   "Sex VARCHAR(10), Language VARCHAR(25), " +
					   "Notes TEXT, HowIs VARCHAR(25), Age VARCAR(5))");
	
			// ReturnVisitId links these rows to RETURNVISITS by value, in the same way.
			db.execSQL("CREATE TABLE IF NOT EXISTS RETURNVISITVISITS (Id VARCHAR(128) PRIMARY KEY, " +
					   "State VARCHAR(40), DateAndTime TEXT, Publication VARCHAR(128)," +			
					   "PublicationDescription VARCHAR(128), Question TEXT, Notes TEXT, ReturnVisitId VARCHAR(128))");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS REPORTS (Id VARCHAR(128) PRIMARY KEY, " +
					   " Date TEXT, Hours REAL, ReturnVisits REAL, Magazines REAL, Brouchers REAL, Books REAL)");

			
			db.execSQL("CREATE TABLE IF NOT EXISTS TERRITORIES (Id VARCHAR(128) PRIMARY KEY, Label VARCHAR(128))");
			
			// TerritoryId links a row to TERRITORIES by value only.
			db.execSQL("CREATE TABLE IF NOT EXISTS NOTATHOMES (Id VARCHAR(128) PRIMARY KEY, Street VARCHAR(128), Number VARCHAR(128), " +
					"Floor VARCHAR(128), State VARCHAR(128), TerritoryId VARCHAR(128) )");
		    
			// RBCHOURS and TRATADOS are both keyed by report id, so each report has at most one
			// row in each of them.
			db.execSQL("CREATE TABLE IF NOT EXISTS RBCHOURS (IdReport VARCHAR(128) PRIMARY KEY, Hours REAL)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS TRATADOS (IdReport VARCHAR(128) PRIMARY KEY, Hours REAL)");
	 }

	 
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	  // Because every statement uses IF NOT EXISTS, changed column lists for existing tables are
	  // not applied; only absent tables are created.
	  onCreate(db);
	 }
	}
