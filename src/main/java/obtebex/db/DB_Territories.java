/*
 * Persists territories, each an id and a label, in TERRITORIES and keeps their not-at-home entries
 * in step through DB_NotAtHomes. Insert and delete walk the territory's list, and the selects fill
 * that list from DB_NotAtHomes. The single instance, static database handle and static insert
 * statement follow the same pattern as the other managers, with setDB replacing the handle and
 * statement together.
 */
package obtebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import obtebex.bl.BLNotAtHome;
import obtebex.bl.BLTerritory;

public class DB_Territories {
	
	private static final String TABLE_NAME = "TERRITORIES";
	private static final String INSERT = "insert into "+ TABLE_NAME+ " values (?,?)";
	
	private static SQLiteDatabase db;
	private static SQLiteStatement insertStmt;
    private static DB_Territories DTManager = null;                       
    private Context context;
    
    private DB_Territories(Context context){
    	this.context=context;
    	DataHelper Manager = DataHelper.Manager(context);  
    	db = Manager.getDb();  
    }

    public static DB_Territories Manager(Context context){
    	if(DTManager==null)
    		DTManager = new DB_Territories(context);
		return DTManager;
    }
    
    public void setDB(SQLiteDatabase dbNew){
    	db=dbNew;
    	insertStmt = db.compileStatement(INSERT);
    }

    /**
     * The not-at-home rows go in before the territory row; the value returned is the territory
     * row's id.
     */
    public long insert(BLTerritory F) {
    	if (insertStmt==null) insertStmt = db.compileStatement(INSERT);
    	insertStmt.bindString(1, F.getId());
    	insertStmt.bindString(2, F.getLabel());
    	for (BLNotAtHome RV:F.getNotAtHomes())
    		DB_NotAtHomes.Manager(context).insert(RV);
    	return insertStmt.executeInsert();
    }
    
    /**
     * Only not-at-homes in F's current list are removed.
     */
    public void delete(BLTerritory F) {
    	db.delete(TABLE_NAME, "Id = ?", new String[] { String.valueOf(F.getId()) });
    	for (BLNotAtHome RV:F.getNotAtHomes())
    		DB_NotAtHomes.Manager(context).delete(RV);
    }
    
    public void update(BLTerritory F) {
    	delete(F);
    	insert(F);
    }
    
    /**
     * A new BLTerritory is returned even when no row matches, with its id and label left unset. If
     * several rows share the Id, the last one read wins.
     */
    public BLTerritory selectId(String Id){
    	BLTerritory F = new BLTerritory();
    	Cursor cursor = db.query(TABLE_NAME, null,"Id = ?", new String[] { String.valueOf(Id) }, null, null, null);
		if (cursor.moveToFirst()) 
		{ 
			do
			{
				F.setId(cursor.getString(0));
				F.setLabel(cursor.getString(1));
				F.setNotAtHomes(DB_NotAtHomes.Manager(context).selectTerritory(F));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		return F;
     }
    
    public ArrayList<BLTerritory> selectAll(){
    	ArrayList<BLTerritory> Territories = new ArrayList<BLTerritory>();
		// No order is given, so territories come back in whatever order SQLite returns them.
		Cursor cursor = db.query(TABLE_NAME, null,null, null, null, null, null, null);
		if (cursor.moveToFirst()) 
		{ 
			do
			{
				BLTerritory F = new BLTerritory();
				F.setId(cursor.getString(0));
				F.setLabel(cursor.getString(1));
				F.setNotAtHomes(DB_NotAtHomes.Manager(context).selectTerritory(F));
				Territories.add(F);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		return Territories;
     }
    
}
