/*
 * Stores bible studies in the BIBLESTUDIES table through a lazily created single instance. Each
 * study row is read and written by column position 0 to 13, and the study's visits go through
 * DB_BibleStudyVisits, so saving, deleting and loading a study touches both tables. Update is a
 * delete followed by an insert, with no transaction around them. The database handle and compiled
 * insert are static and shared, and setDB swaps both.
 */
package obtebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import obtebex.bl.BLBibleStudy;
import obtebex.bl.BLBibleStudyVisit;

public class DB_BibleStudies {

	/**
	 * Shared by every caller; the constructor sets it from DataHelper and setDB replaces it.
	 */
	private static SQLiteDatabase db;
	private static final String TABLE_NAME = "BIBLESTUDIES";
	/**
	 * Fourteen placeholders bound by position, so their order must follow both the table's columns
	 * and the index order used in selectAll and selectId.
	 */
	private static final String INSERT="insert into " + TABLE_NAME + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private Context context;
	/**
	 * Compiled lazily against the current db and reused for each insert.
	 */
	private static SQLiteStatement insertStmt;
	
	private static DB_BibleStudies DTManager = null;

	private DB_BibleStudies(Context i_context) {
		this.context = i_context;
		db = DataHelper.Manager(i_context).getDb();
	}
	 
    /**
     * Not synchronized; the context from the first call is kept and later contexts are ignored.
     */
    public static DB_BibleStudies Manager(Context i_context) {
        if (DTManager == null) {
            DTManager = new DB_BibleStudies(i_context);
        }
        return DTManager;
    }
	
	/**
	 * Must be called whenever the database changes, so the reused insert statement is compiled
	 * against the new handle.
	 */
	public void setDB(SQLiteDatabase idb){
		db=idb;
        insertStmt = db.compileStatement(INSERT);
	}
	
	/**
	 * Every field must be non-null, because bindString rejects null. The visits are inserted
	 * before the study row runs, so if the study insert fails its visits stay stored. Returns the
	 * new row ID, or -1 when the insert fails.
	 */
	public long insert(BLBibleStudy BS) 
    {
        if (this.insertStmt==null) 
        {
            this.insertStmt = db.compileStatement(INSERT);
        }

        this.insertStmt.bindString(1, BS.getId());
        this.insertStmt.bindString(2, BS.getName());
        this.insertStmt.bindString(3, BS.getAdress());
        this.insertStmt.bindString(4, BS.getCity());
        this.insertStmt.bindString(5, BS.getState());
        this.insertStmt.bindString(6, BS.getCP());
        this.insertStmt.bindString(7, BS.getTelefone());
        this.insertStmt.bindString(8, BS.getMobile());
        this.insertStmt.bindString(9, BS.getSex());        
        this.insertStmt.bindString(10, BS.getLanguage());
        this.insertStmt.bindString(11, BS.getMainPublication());
        this.insertStmt.bindString(12, BS.getDay());
        this.insertStmt.bindString(13, BS.getTime());
        this.insertStmt.bindString(14, BS.getHowIs());
        for (BLBibleStudyVisit V:BS.getVisits()){
        	DB_BibleStudyVisits.Manager(this.context).insert(V);
        }
        return this.insertStmt.executeInsert();
    }

    /**
     * Removes the study row and then only the visits held in the object's list; stored visits
     * missing from that list are left in BIBLESTUDYVISITS.
     */
    public void deleteBS(BLBibleStudy BS) 
    {
        db.delete(TABLE_NAME, "Id = ?", new String[]{String.valueOf(BS.getId())});
        for (BLBibleStudyVisit V:BS.getVisits()){
        	DB_BibleStudyVisits.Manager(this.context ).deleteBS(V);
        }
    }
    
    /**
     * Replaces the row by Id; the visits are deleted and inserted again from the in-memory list,
     * so that list decides what is stored.
     */
    public void update(BLBibleStudy BS) 
    {
    	deleteBS(BS);
    	insert(BS);
        

    }
    
    /**
     * Sorted by Name. Each row runs one more query for its visits, so n studies cost n+1 queries,
     * and an empty table gives an empty list.
     */
    public ArrayList<BLBibleStudy> selectAll()  {
	    ArrayList<BLBibleStudy> list = new ArrayList<BLBibleStudy>();
	    Cursor cursor = db.query(TABLE_NAME, null,
	     null, null, null, null, "Name asc");

	    if (cursor.moveToFirst()) {
	     do {
	    	 BLBibleStudy BL = new BLBibleStudy();
	    	 BL.setId(cursor.getString(0));
	    	 BL.setName(cursor.getString(1));
	    	 BL.setAdress(cursor.getString(2));
	    	 BL.setCity(cursor.getString(3));
	    	 BL.setState(cursor.getString(4));
	    	 BL.setCP(cursor.getString(5));
	    	 BL.setTelefone(cursor.getString(6));
	    	 BL.setMobile(cursor.getString(7));
	    	 BL.setSex(cursor.getString(8));
	    	 BL.setLanguage(cursor.getString(9));
	    	 BL.setMainPublication(cursor.getString(10));
	    	 BL.setDay(cursor.getString(11));
	    	 BL.setTime(cursor.getString(12));
	    	 BL.setHowIs(cursor.getString(13));
	    	 BL.setVisits(DB_BibleStudyVisits.Manager(this.context).selectAll(BL));

	    	 list.add(BL);
	     } while (cursor.moveToNext());
	    }

	    if (cursor != null && !cursor.isClosed()) {
	     cursor.close();
	    }
	    
	    return list;
	   }
    
    /**
     * Returns a new, empty BLBibleStudy rather than null when no row matches; if several rows
     * match, the last one read overwrites the earlier ones.
     */
    public BLBibleStudy selectId(String Id)  {
    	BLBibleStudy BL = new BLBibleStudy();
	    Cursor cursor = db.query(TABLE_NAME, null,
	      "Id = ?", new String[]{String.valueOf(Id)}, null, null, null);

	    if (cursor.moveToFirst()) {
	     do {
	    	 BL.setId(cursor.getString(0));
	    	 BL.setName(cursor.getString(1));
	    	 BL.setAdress(cursor.getString(2));
	    	 BL.setCity(cursor.getString(3));
	    	 BL.setState(cursor.getString(4));
	    	 BL.setCP(cursor.getString(5));
	    	 BL.setTelefone(cursor.getString(6));
	    	 BL.setMobile(cursor.getString(7));
	    	 BL.setSex(cursor.getString(8));
	    	 BL.setLanguage(cursor.getString(9));
	    	 BL.setMainPublication(cursor.getString(10));
	    	 BL.setDay(cursor.getString(11));
	    	 BL.setTime(cursor.getString(12));
	    	 BL.setHowIs(cursor.getString(13));  
	    	 BL.setVisits(DB_BibleStudyVisits.Manager(this.context).selectAll(BL));
	     } while (cursor.moveToNext());
	    }

	    if (cursor != null && !cursor.isClosed()) {
	     cursor.close();
	    }
	    
	    return BL;
	   }
    
    /**
     * Month is zero-based and Year counts from 1900, the convention of java.util.Date. For Month 8
     * the query looks for "09", and for Month 9 it looks for "10"; the year string is Year+1900.
     */
    public int NumberOfStudies(int Month,int Year)
    {	
    	String MyMonth;
    	int Number=0;
    	Month += 1; 
    	if (Month>9) {
    		MyMonth=String.valueOf(Month);
    	}else
    	{
    		MyMonth="0"+String.valueOf(Month);
    	}    	
    	// Grouping by BSId counts studies that had at least one visit in the month, not visits.
    	// Only the date part is read, so a visit near midnight counts in its local month, not in
    	// the UTC one that the stored offset would give.
    	Cursor cursor = db.query("BIBLESTUDYVISITS", new String[]{"BSId"}, 
    			"strftime('%m',substr(VisitDateAndTime,1,10)) = ? and strftime('%Y',substr(VisitDateAndTime,1,10)) = ?",
    			new String[]{MyMonth,String.valueOf(Year+1900)},"BSId",null,null);
    	    	
    	// The count is the number of BSId groups, and 0 when no visit falls in the month.
    	if (cursor.moveToFirst()) {
    		Number=cursor.getCount();
    		}
    	
	    if (cursor != null && !cursor.isClosed())
	     cursor.close();	    
	    
    	return Number;
    }

}
