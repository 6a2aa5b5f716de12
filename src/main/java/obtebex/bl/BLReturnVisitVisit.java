/*
 * Plain data holder for one entry under a return visit, with a date and time, a state, publication
 * details, a question and notes. All state sits in private fields reached through getters and
 * setters, and the only behaviour is toString.
 */
package obtebex.bl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BLReturnVisitVisit {
	private String Id;
	/**
	 * Key field, kept as a plain string like Id and never checked here.
	 */
	private String ReturnVisitId;
	private Date DateAndTime;
	private String State;
	private String Publication;
	private String PublicationDescription;
	private String Question;
	private String Notes;
	
	/**
	 * Shows the day of DateAndTime in the default locale and drops the time, so lists that print
	 * this object show one date per entry. A null DateAndTime makes format throw.
	 */
	@Override
	public String toString() {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
	    return sdf.format(DateAndTime);
	}
	

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getReturnVisitId() {
		return ReturnVisitId;
	}
	public void setReturnVisitId(String returnVisitId) {
		ReturnVisitId = returnVisitId;
	}
	public Date getDateAndTime() {
		return DateAndTime;
	}
	public void setDateAndTime(Date dateAndTime) {
		DateAndTime = dateAndTime;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getPublication() {
		return Publication;
	}
	public void setPublication(String publication) {
		Publication = publication;
	}
	public String getPublicationDescription() {
		return PublicationDescription;
	}
	public void setPublicationDescription(String publicationDescription) {
		PublicationDescription = publicationDescription;
	}
	public String getQuestion() {
		return Question;
	}
	public void setQuestion(String question) {
		Question = question;
	}
	public String getNotes() {
		return Notes;
	}
	public void setNotes(String notes) {
		Notes = notes;
	}
	
	

}
