/*
 * Stores not-at-home entries of a territory in the NOTATHOMES table through a lazily created
 * single instance whose database handle and insert statement are static. Update is a delete by Id
 * followed by an insert, and reading happens per territory through the TerritoryId column.
 */
package obtebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import obtebex.bl.BLNotAtHome;
import obtebex.bl.BLTerritory;

public class DB_NotAtHomes {
	
	private static SQLiteDatabase db;
	private static final String TABLE_NAME = "NOTATHOMES";
	/**
	 * Six columns, in the order Id, Street, Number, Floor, State, TerritoryId, bound and read by
	 * that position.
	 */
	private static final String INSERT="insert into " + TABLE_NAME + " values (?,?,?,?,?,?)";
	
	private static SQLiteStatement insertStmt;
	private static DB_NotAtHomes DTManager = null;

	private DB_NotAtHomes(Context i_context) {
		db = DataHelper.Manager(i_context).getDb();
	}
	 
    public static DB_NotAtHomes Manager(Context i_context) {
        if (DTManager == null) {
            DTManager = new DB_NotAtHomes(i_context);
        }
        return DTManager;
    }
	
	public void setDB(SQLiteDatabase idb){
		db=idb;
        insertStmt = db.compileStatement(INSERT);
	}
	
	/**
	 * Each field must be non-null for bindString; returns the row ID, or -1 on failure.
	 */
	public long insert(BLNotAtHome F) 
    {
        if (insertStmt==null) 
            insertStmt = db.compileStatement(INSERT);

        insertStmt.bindString(1, F.getId());        
        insertStmt.bindString(2, F.getStreet());
        insertStmt.bindString(3, F.getNumber());
        insertStmt.bindString(4, F.getFloor());
        insertStmt.bindString(5, F.getState());
        insertStmt.bindString(6, F.getTerritoryId());        
        return insertStmt.executeInsert();
    }
	
	public void delete(BLNotAtHome F) 
    {      db.delete(TABLE_NAME, "Id = ?", new String[]{String.valueOf(F.getId())});         }
    
    /**
     * Not atomic: if the insert fails after the delete, the entry is gone.
     */
    public void update(BLNotAtHome F) 
    {
    	delete(F);
    	insert(F);
    }
        
    /**
     * Sorts on the text of Street, Number and Floor joined, so "Main"+"10" orders before
     * "Main"+"9". A territory with no entries gives an empty list.
     */
    public ArrayList<BLNotAtHome> selectTerritory(BLTerritory F){
		   ArrayList<BLNotAtHome> list = new ArrayList<BLNotAtHome>();
		   		   
		   Cursor cursor = db.query(TABLE_NAME, null, "TerritoryId = ?", new String[]{String.valueOf(F.getId())}, 
				   null, null, "Street || Number || Floor asc");
		   if (cursor.moveToFirst()) {
		     do {
		    	 BLNotAtHome RV = new BLNotAtHome();
		    	 RV.setId(cursor.getString(0));
		    	 RV.setStreet(cursor.getString(1));
		    	 RV.setNumber(cursor.getString(2));
		    	 RV.setFloor(cursor.getString(3));
		    	 RV.setState(cursor.getString(4));	
		    	 RV.setTerritoryId(cursor.getString(5));
		    	 
		    	 list.add(RV);
		     } while (cursor.moveToNext());
		   }

		   if (cursor != null && !cursor.isClosed()) {
		     cursor.close();
		   }
		   
		   return list;
	}

}
