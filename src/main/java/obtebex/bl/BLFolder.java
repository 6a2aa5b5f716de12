package obtebex.bl;

/**
 * A folder of return visits. NumReturnVisits is only filled by DB_Folders.selectAll.
 */
public class BLFolder {
	private String Id;
	private String Label;
	private int NumReturnVisits=0;

	/**
	 * The folder spinner of ReturnVisitAdd shows this text.
	 */
	@Override
	public String toString() {
		return Label;
	}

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
	public int getNumReturnVisits() {
		return NumReturnVisits;
	}
	public void setNumReturnVisits(int numReturnVisits) {
		NumReturnVisits = numReturnVisits;
	}
}
