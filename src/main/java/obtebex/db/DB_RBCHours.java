/*
 * Stores one RBC-hours number per report in the RBCHOURS table, keyed by report id, so DB_Report
 * can write it beside each report row and read it back. Only one instance is created, on the first
 * Manager call. The database handle and the compiled insert statement are static, so setDB swaps
 * both for every caller. Failures in insert, delete and getValue are swallowed instead of thrown.
 */
package obtebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import obtebex.bl.BLReport;

public class DB_RBCHours {
	
	private static final String TABLE_NAME = "RBCHOURS";
	private static final String INSERT = "insert into "+ TABLE_NAME+ " values (?,?)";
	
	private static SQLiteDatabase db;
	private static SQLiteStatement insertStmt;
    private static DB_RBCHours DTManager = null;                       
    
    private DB_RBCHours(Context context){
    	DataHelper Manager = DataHelper.Manager(context);  
    	db = Manager.getDb();  
    }

    /**
     * The first context passed is the one used; later calls return the same instance whatever
     * context they pass.
     */
    public static DB_RBCHours Manager(Context context){
    	if(DTManager==null)
    		DTManager = new DB_RBCHours(context);
		return DTManager;
    }
    
    /**
     * The insert is recompiled here because a statement compiled earlier stays tied to the
     * previous database.
     */
    public void setDB(SQLiteDatabase dbNew){
    	db=dbNew;
    	insertStmt = db.compileStatement(INSERT);
    }

    /**
     * Returns the new row id, or 0 when binding or inserting throws.
     */
    public long insert(BLReport F) {
    	long id=0;
    	try
    	{
    		if (insertStmt==null) insertStmt = db.compileStatement(INSERT);
	    	insertStmt.bindString(1, F.getId());
	    	insertStmt.bindDouble(2, F.getRBCHours());
	    	id = insertStmt.executeInsert();
    	}
    	catch(Exception E){ }
    	return id;
    }
    
    public void delete(BLReport F) {
    	try
    	{
    		db.delete(TABLE_NAME, "IdReport = ?", new String[] { String.valueOf(F.getId()) });
    	}
    	catch(Exception E){ }
    }
    
    public void update(BLReport F) {
    	delete(F);
    	insert(F);
    }
    
    /**
     * With several rows for one id the loop keeps the last row's value; no matching row, or an
     * exception, gives 0.
     */
    public double getValue(String Id){
    	double Value=0;
    	try
    	{
    		Cursor cursor = db.query(TABLE_NAME, null,"IdReport = ?", new String[] { Id }, null, null, null);
    		if (cursor.moveToFirst()) 
    		{ 
    			do
    			{
    				Value = cursor.getDouble(1);
    			} while (cursor.moveToNext());
    		}
    		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
    	}
    	catch(Exception E){ Value=0; }
    	return Value;
    }  

}
