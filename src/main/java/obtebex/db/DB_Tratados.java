/*
 * Stores and reads one numeric value per report id in the TRATADOS table. A single shared instance
 * takes its database handle from DataHelper. Writes go through a cached compiled insert statement,
 * and update replaces a row by deleting it and then inserting it again. After the connection is
 * reopened, setDB must be called so that both the handle and the statement point to the new
 * database.
 */
package obtebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import obtebex.bl.BLReport;

public class DB_Tratados {

	
	/**
	 * Static, so the handle is shared by every call; both the constructor and setDB overwrite it.
	 */
	private static SQLiteDatabase db;
	private static SQLiteStatement insertStmt;
	private static final String TABLE_NAME = "TRATADOS";
	private static final String INSERT = "insert into " + TABLE_NAME + " values (?,?)";	
	private static DB_Tratados DTManager = null;
	
	 
	private DB_Tratados(Context context) {
		
		this.db = DataHelper.Manager(context).getDb();

	}
	 
	public static DB_Tratados Manager(Context context){
		
		if(DTManager == null){
			DTManager = new DB_Tratados(context);
		}
		return DTManager ;
	}
		
	public void setDB(SQLiteDatabase dbNew) {		
		
		db = dbNew;
		insertStmt = db.compileStatement(INSERT);
	}	
	
	public long insert(BLReport Report) 
   	{ 
	   long result = 0;
	   try{
	      // Compiled lazily on the first insert when setDB has not run yet.
	      if(insertStmt == null){
			  insertStmt = db.compileStatement(INSERT);
			  } 
	       
			insertStmt.bindString(1, Report.getId());
			insertStmt.bindLong(2, Report.getTratados());
	      
			// Any failure, such as a second row with the same IdReport on the primary key, is
			// caught and leaves the result at 0.
			result = insertStmt.executeInsert(); 
			
	   }catch(Exception e){}
	    
	     return result; 
	} 
	 
	public void delete(BLReport Report) 
	{ 
	  try{ 
	     db.delete(TABLE_NAME,  "IdReport" + " = ?", new String[]{Report.getId()}); 
	     
	  }catch(Exception e){} 
	} 
	 
	public void update(BLReport Report) 
	{ 
	  // The delete runs first so that the insert does not collide with the existing primary key.
	  delete(Report);
	  insert(Report);
	} 
		
	 public long getValue(String Id)
    {
    	long result = 0;
    	
    	try{ 
    		  
    		  Cursor query = db.query(TABLE_NAME, null,"IdReport" +" = ?",new String[]{Id}, null, null, null);
    		  if (query.moveToFirst()) {
    		        do
    		        {		        	 
    		        	
    		        	// Index 1 is the second column. Since IdReport is the key, at most one row
    		        	// matches, so the loop keeps that row's value, or 0 when no row matches.
    		        	result = query.getLong(1);
    		        	
    		        } while (query.moveToNext());
	    		}
	    	    if (query != null && !query.isClosed()) {
	    		query.close();
	    		}
    	  }catch(Exception e){
	  
   	  } 
    	
    	return result;
	 }
	  	

}
