/*
 * Holds a record id with an offset and a length; enumerations list these and read cell_id.
 */
package javax.microedition.rms;

public class Cell {

	protected int cell_id;
	protected int offset;
	protected int length;

	protected Cell(int cell_id, int offset, int length) {
		this.cell_id = cell_id;
		this.offset = offset;
		this.length = length;
	}

}
