package obtebex.bl;

/**
 * One label/value row of a detail screen: Codigo is the label, Descripcion the value.
 */
public class Element {
	private String Codigo;
	private String Descripcion;

	public Element(String codigo, String descripcion) {
		Codigo = codigo;
		Descripcion = descripcion;
	}

	public String getCodigo() {
		return Codigo;
	}
	public String getDescripcion() {
		return Descripcion;
	}
}
