/*
 * Stores study visits in the BIBLESTUDYVISITS table through a lazily created single instance, with
 * the same static handle, lazy insert and delete-then-insert update as DB_BibleStudies. Visit
 * dates go in as ISO 8601 text through getDateAsISO8601String and come back through parse. Rows
 * are tied to their study by the BSId column, which selectAll filters on.
 */
package obtebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import obtebex.bl.BLBibleStudy;
import obtebex.bl.BLBibleStudyVisit;

public class DB_BibleStudyVisits {

	private static SQLiteDatabase db;
	private static final String TABLE_NAME = "BIBLESTUDYVISITS";
	/**
	 * Column order is Id, State, VisitDateAndTime, Page, Paragrah, Notes, BSId, the same order
	 * selectAll reads by index.
	 */
	private static final String INSERT="insert into " + TABLE_NAME + " values (?,?,?,?,?,?,?)";
	
	private static SQLiteStatement insertStmt;
	private static DB_BibleStudyVisits DTManager = null;
	/**
	 * Gives an offset without a colon, such as +0100, which getDateAsISO8601String then rewrites.
	 */
	public static SimpleDateFormat ISO8601FORMAT = 
		    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	private DB_BibleStudyVisits(Context i_context) {
		db = DataHelper.Manager(i_context).getDb();
	}
	 
    public static DB_BibleStudyVisits Manager(Context i_context) {
        if (DTManager == null) {
            DTManager = new DB_BibleStudyVisits(i_context);
        }
        return DTManager;
    }
	
	public void setDB(SQLiteDatabase idb){
		db=idb;
        insertStmt = db.compileStatement(INSERT);
	}
	
	/**
	 * Every getter must return non-null, since bindString rejects null. A null visit date fails
	 * while the date is formatted.
	 */
	public long insert(BLBibleStudyVisit BS) 
    {
        if (this.insertStmt==null) 
        {
            this.insertStmt = db.compileStatement(INSERT);
        }

        this.insertStmt.bindString(1, BS.getId());
        this.insertStmt.bindString(2, BS.getState());
        this.insertStmt.bindString(3, getDateAsISO8601String(BS.getVisitDateAndTime()));
        this.insertStmt.bindString(4, BS.getPage());
        this.insertStmt.bindString(5, BS.getParagrah());
        this.insertStmt.bindString(6, BS.getNotes()); 
        this.insertStmt.bindString(7, BS.getBSId());
        
        return this.insertStmt.executeInsert();
    }

    /**
     * Deletes by the visit's own Id only, not by BSId.
     */
    public void deleteBS(BLBibleStudyVisit BS) 
    {
        db.delete(TABLE_NAME, "Id = ?", new String[]{String.valueOf(BS.getId())});         
    }
    
    public void update(BLBibleStudyVisit BS) 
    {
    	deleteBS(BS);
    	insert(BS);
        
    }
    
    /**
     * Sorts on the stored date text, which is newest first while rows share one offset. A study
     * with no visits gives an empty list.
     */
    public ArrayList<BLBibleStudyVisit> selectAll(BLBibleStudy BS)  {
	    ArrayList<BLBibleStudyVisit> list = new ArrayList<BLBibleStudyVisit>();
	    Cursor cursor = db.query(TABLE_NAME, null,
	    	      "BSId = ?", new String[]{String.valueOf(BS.getId())}, null, null, "VisitDateAndTime desc");
	    if (cursor.moveToFirst()) {
	    	
	     do {
	    	 BLBibleStudyVisit BL = new BLBibleStudyVisit();
	    	 BL.setId(cursor.getString(0));
	    	 BL.setState(cursor.getString(1));
	    	 BL.setVisitDateAndTime(parse(cursor.getString(2)));
	    	 BL.setPage(cursor.getString(3));
	    	 BL.setParagrah(cursor.getString(4));
	    	 BL.setNotes(cursor.getString(5));
	    	 BL.setBSId(cursor.getString(6));
	    	 
	    	 list.add(BL);
	     } while (cursor.moveToNext());
	    }

	    if (cursor != null && !cursor.isClosed()) {
	     cursor.close();
	    }
	    
	    
	    
	    return list;
	   }
    
    /**
     * Output is what parse expects, and what the month query in DB_BibleStudies reads through its
     * first ten characters.
     */
    public static String getDateAsISO8601String( Date date ){
		  String result = ISO8601FORMAT.format(date);
		  //convert YYYYMMDDTHH:mm:ss+HH00 into YYYYMMDDTHH:mm:ss+HH:00
		  //- note the added colon for the Timezone
		  result = result.substring(0, result.length() - 2) 
		  + ":" + result.substring(result.length() - 2);
		  return result;
	}
	
	/**
	 * Rewrites the offset so the z pattern can read it: a trailing Z becomes GMT-00:00, and any
	 * other input has its last six characters, such as +01:00, prefixed with GMT, giving
	 * GMT+01:00. An input shorter than six characters throws before the try, and an input that
	 * still does not parse becomes the current time.
	 */
	public static Date parse( String input ) {
		  //NOTE: SimpleDateFormat uses GMT[-+]hh:mm for the TZ which breaks
		  //by removing the : between hh:mm and throwing the parsing
		  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		  if ( input.endsWith( "Z" ) ) {
		    input = 
		    input.substring( 0, input.length() - 1) + "GMT-00:00";
		  } else {
		    // Six is the length of an offset written as +hh:mm.
		    int inset = 6;
		    String s0 = input.substring( 0, input.length() - inset );
		    String s1 = input.substring( input.length() - inset, input.length() );
		    input = s0 + "GMT" + s1;
		  } 
		  try{ 
			  return df.parse( input ); 
	      }catch(ParseException e){
	    	  e.printStackTrace();
	    	  // A bad stored value shows as now rather than stopping the whole list from loading.
	    	  return new Date();
	      }
	}

}
