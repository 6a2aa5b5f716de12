/*
 * Plain data holder for one visit of a study, with package-visible fields and getters and setters.
 * DB_BibleStudyVisits fills it from a row, with BSId as the key that groups visits under a study.
 */
package obtebex.bl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BLBibleStudyVisit {
	String Id;
	String BSId;
	String State; 
	Date VisitDateAndTime;
	String Page;
	String Paragrah;
	String Notes;
	
	/**
	 * Shows only the day part of the visit, formatted by the default locale, so two visits on the
	 * same day print the same text. A null VisitDateAndTime makes format throw instead of
	 * returning text.
	 */
	@Override
	public String toString() {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
	    return sdf.format(VisitDateAndTime);
	}
	

	public String getBSId() {
		return this.BSId;
	}
	
	public void setBSId(String BSId) {
		this.BSId=BSId;
	}

	
	public String getId() {
		return this.Id;
	}
	
	public void setId(String Id) {
		this.Id=Id;
	}
	
	public String getState() {
		return this.State;
	}
	
	public void setState(String State) {
		this.State=State;
	}
	
	public Date getVisitDateAndTime() {
		return this.VisitDateAndTime;
	}
	
	public void setVisitDateAndTime(Date VisitDateAndTime) {
		this.VisitDateAndTime=VisitDateAndTime;
	}
	
	public String getPage() {
		return this.Page;
	}
	
	public void setPage(String Page) {
		this.Page=Page;
	}
	
	public String getParagrah() {
		return this.Paragrah;
	}
	
	public void setParagrah(String Paragrah) {
		this.Paragrah=Paragrah;
	}
	
	public String getNotes() {
		return this.Notes;
	}
	
	public void setNotes(String Notes) {
		this.Notes=Notes;
	}
	
	

}
