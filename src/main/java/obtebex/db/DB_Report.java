/*
 * Reads and writes report rows in the REPORTS table and passes each write on to DB_RBCHours and
 * DB_Tratados, which keep extra per-report values under the same id. Dates are stored as ISO 8601
 * text with a "+hh:mm" offset, so month and year ranges are plain string comparisons on the Date
 * column, and dates are read back through parse. Months are zero-based and years count from 1900,
 * as java.util.Date uses them. The selects merge the side-table values into each BLReport, and the
 * totals add up every column over the range.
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

import obtebex.bl.BLReport;

public class DB_Report {
	
	private static final String TABLE_NAME = "REPORTS";
	private static final String INSERT = "insert into "+ TABLE_NAME+ " values (?,?,?,?,?,?,?)";
	
	private static SQLiteDatabase db;
	private static SQLiteStatement insertStmt;
    private static DB_Report DTManager = null;                       
    private Context context;
    
    private DB_Report(Context context){
    	DataHelper Manager = DataHelper.Manager(context);  
    	db = Manager.getDb();  
    	this.context=context;
    }

	/**
	 * The first context passed is kept and used to reach the side-table managers; later calls
	 * return the same instance whatever context they pass.
	 */
	public static DB_Report Manager(Context context){
    	if(DTManager==null)
    		DTManager = new DB_Report(context);
		return DTManager;
    }
    
    public void setDB(SQLiteDatabase dbNew){
    	db=dbNew;
    	insertStmt = db.compileStatement(INSERT);
    }

    /**
     * The two side tables get their rows before the report statement runs; the value returned is
     * the report row id from executeInsert.
     */
    public long insert(BLReport F) {
    	if (insertStmt==null) insertStmt = db.compileStatement(INSERT);
    	insertStmt.bindString(1, F.getId());
    	insertStmt.bindString(2, getDateAsISO8601String(F.getDay()));
    	insertStmt.bindDouble(3, F.getHours());
    	insertStmt.bindLong(4, F.getReturnVisits());
    	insertStmt.bindLong(5, F.getMagazines());
    	insertStmt.bindLong(6, F.getBrouchers());
    	insertStmt.bindLong(7, F.getBooks());
    	DB_RBCHours.Manager(context).insert(F);
    	DB_Tratados.Manager(context).insert(F);
    	return insertStmt.executeInsert();
    }
    
    public void delete(BLReport F) {
    	db.delete(TABLE_NAME, "Id = ?", new String[] { String.valueOf(F.getId()) });
    	DB_RBCHours.Manager(context).delete(F);
    	DB_Tratados.Manager(context).delete(F);
    }
    
    public void update(BLReport F) {
    	delete(F);
    	insert(F);
    	DB_RBCHours.Manager(context).update(F);
    	DB_Tratados.Manager(context).update(F);
    }
    
    public ArrayList<BLReport> selectMonth(int Month,int Year){
    	ArrayList<BLReport> Report = new ArrayList<BLReport>();
    	String MyYear = String.valueOf(Year + 1900);
    	String MyMonth = "";
    	// Month is zero-based, so 0..8 become "01".."09" and 9..11 become "10".."12" without
    	// padding; for example Month 2 and Year 113 give "2013" and "03".
    	if (Month>8)
    		MyMonth = String.valueOf(Month + 1);
    	else
    		MyMonth = "0"+String.valueOf(Month + 1);		
    	
    	// The upper bound "-32" sorts after any "-31T..." text of that month, and "-01" sorts
    	// before "-01T...", so the string BETWEEN covers the whole month.
    	Cursor cursor = db.query(TABLE_NAME, null,"Date BETWEEN ? and ?", new String[] { MyYear+"-"+MyMonth+"-01", MyYear+"-"+MyMonth+"-32" }, null, null, "Date desc");
		if (cursor.moveToFirst()) 
		{ 
			do
			{
				BLReport F = new BLReport();
				F.setId(cursor.getString(0));				
				F.setDay(parse(cursor.getString(1)));
				F.setHours(cursor.getDouble(2));
				F.setReturnVisits(cursor.getLong(3));
				F.setMagazines(cursor.getLong(4));
				F.setBrouchers(cursor.getLong(5));
				F.setBooks(cursor.getLong(6));
				// The side values are looked up by report id, one extra query per table for each
				// row.
				F.setRBCHours(DB_RBCHours.Manager(context).getValue(F.getId()));
				F.setTratados(DB_Tratados.Manager(context).getValue(F.getId()));
				Report.add(F);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		return Report;
     }
    
    public ArrayList<BLReport> selectAllMonths(){
    	ArrayList<BLReport> Report = new ArrayList<BLReport>();
    	// Only the date part is read, so the month is the local one that selectMonth matches, not
    	// the UTC one that the stored offset would give.
    	String[] Select = { "Distinct strftime('%m-%Y',substr(Date,1,10))"};
		Cursor cursor = db.query(TABLE_NAME, Select,null, null, null, null, "Date desc");
		if (cursor.moveToFirst()) 
		{ 
			do
			{
				BLReport F = new BLReport();
				// "03-2013" splits into month "03" and year "2013", giving new Date(113, 2, 1),
				// which is 1 March 2013.
				String[] splited = cursor.getString(0).split("-"); 
				F.setDay(new Date(Integer.valueOf(splited[1])-1900,Integer.valueOf(splited[0])-1,1));
				Report.add(F);
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		return Report;
     }
    
    public BLReport TotalMonth(int Month,int Year){
    	String MyYear = String.valueOf(Year + 1900);
    	String MyMonth = "";
    	if (Month>8)
    		MyMonth = String.valueOf(Month + 1);
    	else
    		MyMonth = "0"+String.valueOf(Month + 1);		
    	Cursor cursor = db.query(TABLE_NAME, null,"Date BETWEEN ? and ?", new String[] { MyYear+"-"+MyMonth+"-01", MyYear+"-"+MyMonth+"-32" }, null, null, null);
    	BLReport F = new BLReport();
    	// Year and Month go straight to the Date constructor, which expects the same 1900-based
    	// year and zero-based month.
    	F.setDay(new Date(Year,Month,1));
		if (cursor.moveToFirst()) 
		{ 
			do
			{
				// Each column is added to the running total on F; columns 2 to 6 follow the order
				// used by insert.
				F.setHours(cursor.getDouble(2)+F.getHours());
				F.setReturnVisits(cursor.getLong(3)+F.getReturnVisits());
				F.setMagazines(cursor.getLong(4)+F.getMagazines());
				F.setBrouchers(cursor.getLong(5)+F.getBrouchers());
				F.setBooks(cursor.getLong(6)+F.getBooks());
				F.setRBCHours(DB_RBCHours.Manager(context).getValue(cursor.getString(0))+F.getRBCHours());
				F.setTratados(DB_Tratados.Manager(context).getValue(cursor.getString(0))+F.getTratados());
			} while (cursor.moveToNext());
			// Studies are only counted when the month has at least one report row.
			F.setStudies(DB_BibleStudies.Manager(context).NumberOfStudies(Month, Year));
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		return F;
     }
    
    /**
     * Example: Year 113 queries from "2012-09-01" to "2013-08-32", so that, as in selectMonth,
     * the stored "2013-08-31T..." dates of 31 August sort inside the bound.
     */
    public BLReport TotalYear(int Year){
    	int MyYear = Year + 1900;
    	// The year runs from September of the previous year to August
    	Cursor cursor = db.query(TABLE_NAME, null,"Date BETWEEN ? and ?", new String[] { String.valueOf(MyYear - 1)+"-09-01", String.valueOf(MyYear)+"-08-32" }, null, null, null);
    	BLReport F = new BLReport();
    	// Date month 1 is February, so the day is set to 1 February of Year.
    	F.setDay(new Date(Year,1,1));
		if (cursor.moveToFirst()) 
		{ 
			do
			{
				F.setHours(cursor.getDouble(2)+F.getHours());
				F.setReturnVisits(cursor.getLong(3)+F.getReturnVisits());
				F.setMagazines(cursor.getLong(4)+F.getMagazines());
				F.setBrouchers(cursor.getLong(5)+F.getBrouchers());
				F.setBooks(cursor.getLong(6)+F.getBooks());
				F.setRBCHours(DB_RBCHours.Manager(context).getValue(cursor.getString(0))+F.getRBCHours());
				F.setTratados(DB_Tratados.Manager(context).getValue(cursor.getString(0))+F.getTratados());
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		return F;
     }
    
    public static SimpleDateFormat ISO8601FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * For example, the 'Z' pattern gives "2013-03-05T14:30:00+0100", and the colon inserted before
     * the last two characters makes it "+01:00", the form parse expects; the device's default time
     * zone is used.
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
        // A trailing "Z" becomes "GMT-00:00". Otherwise the last six characters are taken as the
        // offset, so "...14:30:00+01:00" becomes "...14:30:00GMT+01:00".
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
        	// On a parse failure the current time is returned instead of an exception.
        	date = new Date();
        }
        return date;
    }
}
