package obtebex.bl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One return visit, filed under the folder FolderId, and its visits. HowIs is "" or the Stopped
 * text.
 */
public class BLReturnVisit {
	private String Id;
	private String FolderId;
	private String Name;
	private String Adress;
	private String City;
	private String State;
	private String CP;
	private String Telefone;
	private String Sex;
	private String Language;
	private String Notes;
	private String HowIs="";
	private String Age;
	private ArrayList<BLReturnVisitVisit> Visits = new ArrayList<BLReturnVisitVisit>();

	/**
	 * Address, city, state and postal code on one line, empty parts left out.
	 */
	public String getCompleteAdress() {
		return BLBibleStudy.CompleteAdress(Adress, City, State, CP);
	}

	/**
	 * The date of the newest visit, or null with no visit.
	 */
	public Date getLastVisitDate() {
		Date Last = null;
		for (BLReturnVisitVisit V : Visits) {
			if (Last == null || V.getDateAndTime().after(Last))
				Last = V.getDateAndTime();
		}
		return Last;
	}

	/**
	 * The newest visit's date as the visits show it, or "" with no visit.
	 */
	public String getLastVisit() {
		Date Last = getLastVisitDate();
		return Last == null ? "" : new SimpleDateFormat("EEE, d MMM yyyy").format(Last);
	}

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getFolderId() {
		return FolderId;
	}
	public void setFolderId(String folderId) {
		FolderId = folderId;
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
	public String getNotes() {
		return Notes;
	}
	public void setNotes(String notes) {
		Notes = notes;
	}
	public String getHowIs() {
		return HowIs;
	}
	public void setHowIs(String howIs) {
		HowIs = howIs;
	}
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public ArrayList<BLReturnVisitVisit> getVisits() {
		return Visits;
	}
	public void setVisits(ArrayList<BLReturnVisitVisit> visits) {
		Visits = visits;
	}
}
