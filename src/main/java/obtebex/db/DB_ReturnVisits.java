/*
 * Persists return visits in RETURNVISITS and keeps their visit rows in step through
 * DB_ReturnVisitVisits. Insert and delete walk the object's visit list, and selectFolder loads
 * each return visit's visits back. Rows are filtered by folder id or taken all together, and
 * sorted by Name. The single instance keeps the first context it gets and uses it to reach the
 * visits manager; the database handle and insert statement are static, and setDB swaps them
 * together.
 */
package obtebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import obtebex.bl.BLFolder;
import obtebex.bl.BLReturnVisit;
import obtebex.bl.BLReturnVisitVisit;

public class DB_ReturnVisits {
	
	private static final String TABLE_NAME = "RETURNVISITS";
	private static final String INSERT = "insert into "+ TABLE_NAME+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	private static SQLiteDatabase db;
	private static SQLiteStatement insertStmt;
    private static DB_ReturnVisits DTManager = null;                       
    private Context context;
    
    private DB_ReturnVisits(Context context){
    	this.context=context;
    	DataHelper Manager = DataHelper.Manager(context);  
    	db = Manager.getDb();  
    }

    public static DB_ReturnVisits Manager(Context context){
    	if(DTManager==null)
    		DTManager = new DB_ReturnVisits(context);
		return DTManager;
    }
    
    public void setDB(SQLiteDatabase dbNew){
    	db=dbNew;
    	insertStmt = db.compileStatement(INSERT);
    }

    /**
     * The thirteen columns are bound in table order. Each visit in RV's list is inserted before
     * the return visit row itself, and the value returned is the id of the return visit row.
     */
    public long insert(BLReturnVisit RV) {
    	if (insertStmt==null) insertStmt = db.compileStatement(INSERT);
    	insertStmt.bindString(1, RV.getId());
    	insertStmt.bindString(2, RV.getFolderId());
    	insertStmt.bindString(3, RV.getName());
    	insertStmt.bindString(4, RV.getAdress());
    	insertStmt.bindString(5, RV.getCity());
    	insertStmt.bindString(6, RV.getState());
    	insertStmt.bindString(7, RV.getCP());
    	insertStmt.bindString(8, RV.getTelefone());
    	insertStmt.bindString(9, RV.getSex());
    	insertStmt.bindString(10, RV.getLanguage());
    	insertStmt.bindString(11, RV.getNotes());
    	insertStmt.bindString(12, RV.getHowIs());
    	insertStmt.bindString(13, RV.getAge());
    	for (BLReturnVisitVisit V:RV.getVisits())
    		DB_ReturnVisitVisits.Manager(context).insert(V);
    	return insertStmt.executeInsert();
    }
    
    /**
     * Only visits in RV's current list are deleted; stored visits missing from that list keep
     * their rows.
     */
    public void delete(BLReturnVisit RV) {
    	db.delete(TABLE_NAME, "Id = ?", new String[] { String.valueOf(RV.getId()) });
    	for (BLReturnVisitVisit V:RV.getVisits())
    		DB_ReturnVisitVisits.Manager(context).delete(V);
    }
    
    /**
     * Both steps use BS's current visit list, so a visit dropped from that list since it was
     * loaded is not deleted.
     */
    public void update(BLReturnVisit BS) {
    	delete(BS);
    	insert(BS);
    }
    
    public ArrayList<BLReturnVisit> selectFolder(BLFolder F){
    	ArrayList<BLReturnVisit> ReturnVisits = new ArrayList<BLReturnVisit>();
		Cursor cursor = db.query(TABLE_NAME, null,"FolderId = ?", new String[] { String.valueOf(F.getId()) }, null, null, "Name asc");
		if (cursor.moveToFirst()) 
		{ 
			do
			{
				BLReturnVisit RV = new BLReturnVisit();
				RV.setId(cursor.getString(0));
				RV.setFolderId(cursor.getString(1));
				RV.setName(cursor.getString(2));
				RV.setAdress(cursor.getString(3));
				RV.setCity(cursor.getString(4));
				RV.setState(cursor.getString(5));
				RV.setCP(cursor.getString(6));
				RV.setTelefone(cursor.getString(7));
				RV.setSex(cursor.getString(8));
				RV.setLanguage(cursor.getString(9));
				RV.setNotes(cursor.getString(10));
				RV.setHowIs(cursor.getString(11));
				RV.setAge(cursor.getString(12));
				// Filling the visits costs one more query for each return visit.
				RV.setVisits(DB_ReturnVisitVisits.Manager(context).selectAll(RV));
				ReturnVisits.add(RV);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		return ReturnVisits;
     }
    
    /**
     * Unlike selectFolder, this does not load visits. The objects keep whatever visit list
     * BLReturnVisit starts with, and that list is what insert, delete and update will walk if
     * given one of these objects.
     */
    public ArrayList<BLReturnVisit> selectAll(){
    	ArrayList<BLReturnVisit> ReturnVisits = new ArrayList<BLReturnVisit>();
		Cursor cursor = db.query(TABLE_NAME, null,null, null, null, null, "Name asc");
		if (cursor.moveToFirst()) 
		{ 
			do
			{
				BLReturnVisit RV = new BLReturnVisit();
				RV.setId(cursor.getString(0));
				RV.setFolderId(cursor.getString(1));
				RV.setName(cursor.getString(2));
				RV.setAdress(cursor.getString(3));
				RV.setCity(cursor.getString(4));
				RV.setState(cursor.getString(5));
				RV.setCP(cursor.getString(6));
				RV.setTelefone(cursor.getString(7));
				RV.setSex(cursor.getString(8));
				RV.setLanguage(cursor.getString(9));
				RV.setNotes(cursor.getString(10));
				RV.setHowIs(cursor.getString(11));
				RV.setAge(cursor.getString(12));
				ReturnVisits.add(RV);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		return ReturnVisits;
     }
    

}
