/*
 * Stores folders, each an Id and a Label, in the FOLDERS table through a lazily created single
 * instance whose database handle and insert statement are static. Update deletes by Id and inserts
 * again. Listing also counts each folder's rows in RETURNVISITS, so it runs one extra query per
 * folder.
 */
package obtebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import obtebex.bl.BLFolder;

public class DB_Folders {
	private static SQLiteDatabase db;
	private static final String TABLE_NAME = "FOLDERS";
	/**
	 * Two columns, Id then Label, bound and read in that order.
	 */
	private static final String INSERT="insert into " + TABLE_NAME + " values (?,?)";
	
	private static SQLiteStatement insertStmt;

	private static DB_Folders DTManager = null;

	private DB_Folders(Context i_context) {
		db = DataHelper.Manager(i_context).getDb();
	}
	
	public void setDB(SQLiteDatabase idb){
		db=idb;
        insertStmt = db.compileStatement(INSERT);
	}
	 
    public static DB_Folders Manager(Context i_context) {
        if (DTManager == null) {
            DTManager = new DB_Folders(i_context);
        }
        return DTManager;
    }
	
	/**
	 * Both fields must be non-null for bindString; returns the row ID, or -1 on failure.
	 */
	public long insert(BLFolder F) 
    {
        if (this.insertStmt==null) 
        	insertStmt = db.compileStatement(INSERT);

        insertStmt.bindString(1, F.getId());        
        insertStmt.bindString(2, F.getLabel());
        
        return insertStmt.executeInsert();
    }
	
	public void delete(BLFolder F) 
    {      db.delete(TABLE_NAME, "Id = ?", new String[]{String.valueOf(F.getId())});         }
    
    public void update(BLFolder F) 
    {
    	delete(F);
    	insert(F);
    }
    
    /**
     * Gives an empty BLFolder, not null, when the Id is not found.
     */
    public BLFolder selectId(String Id)
    {
    	BLFolder F =new BLFolder();
    	
    	Cursor cursor = db.query(TABLE_NAME, null,
    		      "Id = ?", new String[]{String.valueOf(Id)}, null, null, null);
    	
    	if (cursor.moveToFirst()) 
    	{  
    		do {
    		      F.setId(cursor.getString(0));
    		      F.setLabel(cursor.getString(1));
    		} while (cursor.moveToNext());
    	}
		
		if (cursor != null && !cursor.isClosed()) {
		     cursor.close();
		    }

		return F;
    }
        
    /**
     * Sorted by Label; an empty table gives an empty list.
     */
    public ArrayList<BLFolder> selectAll(){
		   ArrayList<BLFolder> list = new ArrayList<BLFolder>();
		   
		   Cursor cursor = db.query(TABLE_NAME, null,null, null, null, null, "Label asc");
		   if (cursor.moveToFirst()) 
		   {
			   do{
				   BLFolder F = new BLFolder();
				   F.setId(cursor.getString(0));
				   F.setLabel(cursor.getString(1));
				   // Only FolderId is read, because just the number of matching rows is needed.
				   Cursor cursor2 = db.query("RETURNVISITS", new String[]{"FolderId"}, "FolderId = ?", 
							new String[]{F.getId()}, null, null, null);
					
					// The count is set only when there is at least one row, so a folder with none
					// keeps the value BLFolder already holds.
					if (cursor2.moveToFirst()) 
						     F.setNumReturnVisits(cursor2.getCount());
					
					if (cursor2 != null && !cursor2.isClosed()) {
					cursor2.close();
					}
				   
				   list.add(F);
			   }while (cursor.moveToNext());				     
		   }

		   if (cursor != null && !cursor.isClosed()) {
		    cursor.close();
		   }
		   
		   return list;
	}

}
