/*
 * Holds one bible study's contact details, weekly day and time, status text and list of visits as
 * plain fields with getters and setters. Two values are worked out on each call rather than
 * stored: a one-line address joined from the four address fields, and the newest visit, found by
 * comparing visit dates. The address joiner is a package-level static so that BLReturnVisit joins
 * its fields the same way.
 */
package obtebex.bl;

import java.util.ArrayList;

/**
 * One bible study and its visits. HowIs is "" or the Stopped text; every other field is set by
 * the form or the database before the study is stored.
 */
public class BLBibleStudy {
	private String Id;
	private String Name;
	private String Adress;
	private String City;
	private String State;
	private String CP;
	private String Telefone;
	private String Mobile;
	private String Sex;
	private String Language;
	private String MainPublication;
	private String Day;
	private String Time;
	private String HowIs="";
	private ArrayList<BLBibleStudyVisit> Visits = new ArrayList<BLBibleStudyVisit>();

	/**
	 * Address, city, state and postal code on one line, empty parts left out.
	 */
	public String getCompleteAdress() {
		return CompleteAdress(Adress, City, State, CP);
	}

	/**
	 * Package-private and static so BLReturnVisit can reuse it; takes any number of parts in the
	 * order they should appear.
	 */
	static String CompleteAdress(String... Parts) {
		String Complete = "";
		for (String Part : Parts) {
			// Null and zero-length parts are dropped, and ", " is added only once something is
			// kept, so ("Main Street 4", "", "Kent", "CT1 2AB") gives "Main Street 4, Kent, CT1
			// 2AB" and all-empty parts give "". A part of only spaces has length above zero and is
			// kept.
			if (Part != null && Part.length() > 0)
				Complete += (Complete.length() > 0 ? ", " : "") + Part;
		}
		return Complete;
	}

	/**
	 * The newest visit's date as the visit shows it, or "" with no visit.
	 */
	public String getLastVisit() {
		BLBibleStudyVisit Last = null;
		for (BLBibleStudyVisit V : Visits) {
			// Only a strictly later date replaces the current pick, so of two visits with equal
			// dates the one earlier in the list wins.
			if (Last == null || V.getVisitDateAndTime().after(Last.getVisitDateAndTime()))
				Last = V;
		}
		return Last == null ? "" : Last.toString();
	}

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAdress() {
		return Adress;
	}
	public void setAdress(String adress) {
		Adress = adress;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getCP() {
		return CP;
	}
	public void setCP(String cP) {
		CP = cP;
	}
	public String getTelefone() {
		return Telefone;
	}
	public void setTelefone(String telefone) {
		Telefone = telefone;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	public String getMainPublication() {
		return MainPublication;
	}
	public void setMainPublication(String mainPublication) {
		MainPublication = mainPublication;
	}
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getHowIs() {
		return HowIs;
	}
	public void setHowIs(String howIs) {
		HowIs = howIs;
	}
	/**
	 * Returns the list itself, so adding to it changes this study's visits and what getLastVisit
	 * reports.
	 */
	public ArrayList<BLBibleStudyVisit> getVisits() {
		return Visits;
	}
	public void setVisits(ArrayList<BLBibleStudyVisit> visits) {
		Visits = visits;
	}
}
