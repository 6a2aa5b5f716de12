/*
 * Mutable holder for one day's activity figures: hours as doubles, so fractions are kept, and
 * counts as longs and an int. Every figure starts at zero, so a report with only some setters
 * called still reads as zero for the rest.
 */
package obtebex.bl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BLReport {
	/**
	 * Stays null until setDay is called, and getDayFormat needs it set.
	 */
	private Date Day;
	private String Id;
	private double Hours=0;
	private double RBCHours=0;
	private long Tratados=0;
	private long ReturnVisits=0;
	private long Magazines=0;
	private long Brouchers=0;
	private long Books=0;
	private int Studies=0;
	
	/**
	 * Formats Day in the default locale without the time, so reports for the same day print alike.
	 */
	public String getDayFormat() {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
	    return sdf.format(Day);
	}
	
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getStudies() {
		return Studies;
	}

	public void setStudies(int studies) {
		Studies = studies;
	}

	public Date getDay() {
		return Day;
	}
	public void setDay(Date day) {
		Day = day;
	}
	public double getHours() {
		return Hours;
	}
	public void setHours(double hours) {
		Hours = hours;
	}
	public long getReturnVisits() {
		return ReturnVisits;
	}
	public void setReturnVisits(long returnVisits) {
		ReturnVisits = returnVisits;
	}
	public long getMagazines() {
		return Magazines;
	}
	public void setMagazines(long magazines) {
		Magazines = magazines;
	}
	public long getBrouchers() {
		return Brouchers;
	}
	public void setBrouchers(long brouchers) {
		Brouchers = brouchers;
	}
	public long getBooks() {
		return Books;
	}
	public void setBooks(long books) {
		Books = books;
	}

	public double getRBCHours() {
		return RBCHours;
	}


	public void setRBCHours(double rBCHours) {
		RBCHours = rBCHours;
	}


	public long getTratados() {
		return Tratados;
	}


	public void setTratados(long tratados) {
		Tratados = tratados;
	}

	
}
