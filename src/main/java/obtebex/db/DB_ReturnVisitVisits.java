/*
 * Stores the visits of a return visit in RETURNVISITVISITS, one row per visit linked through
 * ReturnVisitId, and loads them back for one return visit, newest first. DB_ReturnVisits calls
 * insert, delete and selectAll when it writes or reads a return visit. The database handle and
 * insert statement are static and shared, and setDB replaces them together. Dates use the same
 * "+hh:mm" ISO 8601 text and parse step as DB_Report.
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

import obtebex.bl.BLReturnVisit;
import obtebex.bl.BLReturnVisitVisit;

public class DB_ReturnVisitVisits {
	
	private static final String TABLE_NAME = "RETURNVISITVISITS";
	private static final String INSERT = "insert into "+ TABLE_NAME+ " values (?,?,?,?,?,?,?,?)";
	
	private static SQLiteDatabase db;
	private static SQLiteStatement insertStmt;
    private static DB_ReturnVisitVisits DTManager = null;                       
    
    private DB_ReturnVisitVisits(Context context){
    	DataHelper Manager = DataHelper.Manager(context);  
    	db = Manager.getDb();  
    }

    public static DB_ReturnVisitVisits Manager(Context context){
    	if(DTManager==null)
    		DTManager = new DB_ReturnVisitVisits(context);
		return DTManager;
    }
    
    public void setDB(SQLiteDatabase dbNew){
    	db=dbNew;
    	insertStmt = db.compileStatement(INSERT);
    }

    /**
     * All eight columns are bound in table order, ending with the owning return visit's id. Unlike
     * delete, failures here reach the caller.
     */
    public long insert(BLReturnVisitVisit RVV) {
    	if (insertStmt==null) insertStmt = db.compileStatement(INSERT);
    	insertStmt.bindString(1, RVV.getId());
    	insertStmt.bindString(2, RVV.getState());
    	insertStmt.bindString(3, getDateAsISO8601String(RVV.getDateAndTime()));
    	insertStmt.bindString(4, RVV.getPublication());
    	insertStmt.bindString(5, RVV.getPublicationDescription());
    	insertStmt.bindString(6, RVV.getQuestion());
    	insertStmt.bindString(7, RVV.getNotes());
    	insertStmt.bindString(8, RVV.getReturnVisitId());
    	return insertStmt.executeInsert();
    }
    
    public void delete(BLReturnVisitVisit RVV) {
    	try
    	{
    		db.delete(TABLE_NAME, "Id = ?", new String[] { String.valueOf(RVV.getId()) });
    	}
    	catch(Exception E){ }
    }
    
    /**
     * Because delete swallows its errors, insert runs even when the delete failed.
     */
    public void update(BLReturnVisitVisit RVV) {
    	delete(RVV);
    	insert(RVV);
    }

    public ArrayList<BLReturnVisitVisit> selectAll(BLReturnVisit RV){
    	ArrayList<BLReturnVisitVisit> Visits = new ArrayList<BLReturnVisitVisit>();
		// "DateAndTime desc" sorts the stored text, which matches time order when visits share the
		// same offset.
		Cursor cursor = db.query(TABLE_NAME, null,"ReturnVisitId = ?", new String[] { String.valueOf(RV.getId()) }, null, null, "DateAndTime desc");
		if (cursor.moveToFirst()) 
		{ 
			do
			{
				BLReturnVisitVisit BL = new BLReturnVisitVisit();
				BL.setId(cursor.getString(0)); 
				BL.setState(cursor.getString(1)); 
				// parse falls back to the current time if the stored text can't be read.
				BL.setDateAndTime(parse(cursor.getString(2)));
				BL.setPublication(cursor.getString(3));
				BL.setPublicationDescription(cursor.getString(4));
				BL.setQuestion(cursor.getString(5)); 
				BL.setNotes(cursor.getString(6));
				BL.setReturnVisitId(cursor.getString(7));
				Visits.add(BL);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		return Visits;
     }
    
    public static SimpleDateFormat ISO8601FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * Turns "+0100" from the 'Z' pattern into "+01:00" by inserting a colon before the last two
     * characters.
     */
    public static String getDateAsISO8601String(Date date) {
        String result = ISO8601FORMAT.format(date);
        result = result.substring(0, result.length() - 2) + ":" + result.substring(result.length() - 2);
        return result;
    }
    
    public static Date parse(final String input){
    	Date date;
    	final SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssz" );
        // Rewrite the offset as "GMT+hh:mm" so the 'z' pattern can read it
        String mutatedInput;
        // "Z" maps to "GMT-00:00". Any other input is split six characters from its end, for
        // example at "+01:00", and "GMT" is placed before that part for the 'z' pattern. Input
        // shorter than six characters makes substring throw.
        if (input.endsWith("Z"))
            mutatedInput = input.substring(0, input.length() - 1) + "GMT-00:00";
        else {
            final int inset = 6;

            final String s0 = input.substring( 0, input.length() - inset );
            final String s1 = input.substring( input.length() - inset, input.length() );

            mutatedInput = s0 + "GMT" + s1;
        }

        try { date = df.parse( mutatedInput ); }
        catch ( final ParseException e ) {
        	e.printStackTrace();
        	date = new Date();
        }
        return date;
    }
}
