/*
 * Holds a territory's Id and label with its not-at-home addresses; the list starts empty, and
 * getNotAtHomes returns the list itself, so callers add to it in place.
 */
package obtebex.bl;

import java.util.ArrayList;

/**
 * A territory and the not-at-homes noted in it.
 */
public class BLTerritory {
	private String Id;
	private String Label;
	private ArrayList<BLNotAtHome> NotAtHomes = new ArrayList<BLNotAtHome>();

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getLabel() {
		return Label;
	}
	public void setLabel(String label) {
		Label = label;
	}
	public ArrayList<BLNotAtHome> getNotAtHomes() {
		return NotAtHomes;
	}
	public void setNotAtHomes(ArrayList<BLNotAtHome> notAtHomes) {
		NotAtHomes = notAtHomes;
	}
}
