package obtebex.bl;

/**
 * One address where nobody was at home. State is "NotDone" or "Done"; TerritoryId holds the Id of
 * its territory.
 */
public class BLNotAtHome {
	private String Id;
	private String Street;
	private String Number;
	private String Floor;
	private String State;
	private String TerritoryId;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getStreet() {
		return Street;
	}
	public void setStreet(String street) {
		Street = street;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getFloor() {
		return Floor;
	}
	public void setFloor(String floor) {
		Floor = floor;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getTerritoryId() {
		return TerritoryId;
	}
	public void setTerritoryId(String territoryId) {
		TerritoryId = territoryId;
	}
}
