/*
 * Takes a snapshot of record ids from a RecordStore. makeData builds it from the store's cell
 * table, optionally filtered and sorted, and a cursor ix walks it, starting at -1 before the first
 * element. nextRecordId and previousRecordId move ix and return an id; the record variants fetch
 * the bytes through the store. When kept updated, the object registers as a RecordListener and
 * rebuilds the whole list on each add, change or delete. After destroy, every public method except
 * compare throws IllegalStateException through checkDestroyed.
 */
package javax.microedition.rms;

import java.util.Enumeration;
import java.util.Vector;

public class RecordEnumerationImpl implements RecordEnumeration,
		RecordListener {

	private RecordStore rs;
	private RecordFilter filter;
	private RecordComparator comparator;
	private boolean kept_updated;
	private Vector vec;
	private int ix;

	public RecordEnumerationImpl(RecordStore rs, RecordFilter filter,
			RecordComparator comparator, boolean kept_updated) {
		this.rs = rs;
		this.filter = filter;
		this.comparator = comparator;
		this.kept_updated = kept_updated;
		// The listener is registered before the first build, so changes are tracked from
		// construction.
		if (this.kept_updated)
			this.rs.addRecordListener(this);
		this.vec = new Vector();
		// -1 means before the first element: nextRecordId then returns index 0, and
		// previousRecordId jumps to the last element.
		this.ix = -1;
		makeData();
	}

	private void checkDestroyed() {
		if (rs == null)
			throw new IllegalStateException(
					"RecordEnumeration is already destroyed");
	}

	public void destroy() {
		checkDestroyed();
		rs.removeRecordListener(this);
		if (kept_updated)
			vec.removeAllElements();
		rs = null;
		filter = null;
		comparator = null;
		kept_updated = false;
		vec = null;
		ix = -1;
	}

	public boolean hasNextElement() {
		checkDestroyed();
		// With 3 elements, ix values -1, 0 and 1 allow a next; ix 2 does not.
		return ix < (vec.size() - 1);
	}

	public boolean hasPreviousElement() {
		checkDestroyed();
		if (vec.size() == 0)
			return false;
		// Also true at ix -1, matching previousRecordId, which goes from -1 to the last element.
		return ix != 0;
	}

	public boolean isKeptUpdated() {
		checkDestroyed();
		return kept_updated;
	}

	public void keepUpdated(boolean keepUpdated) {
		checkDestroyed();
		kept_updated = keepUpdated;
		if (kept_updated)
			rs.addRecordListener(this);
		else
			rs.removeRecordListener(this);
	}

	public byte[] nextRecord() throws InvalidRecordIDException,
			RecordStoreNotOpenException, RecordStoreException {
		checkDestroyed();
		return rs.getRecord(nextRecordId());
	}

	public int nextRecordId() throws InvalidRecordIDException {
		checkDestroyed();
		// ix moves only after the check passes, so a failed call leaves the cursor where it was.
		if (ix >= vec.size() - 1)
			throw new InvalidRecordIDException("no more records are available");
		ix++;
		return ((Cell) vec.elementAt(ix)).cell_id;
	}

	public int numRecords() {
		checkDestroyed();
		return vec.size();
	}

	public byte[] previousRecord() throws InvalidRecordIDException,
			RecordStoreNotOpenException, RecordStoreException {
		checkDestroyed();
		return rs.getRecord(previousRecordId());
	}

	public int previousRecordId() throws InvalidRecordIDException {
		checkDestroyed();
		// Cases are tested in order: at index 0 or on an empty list it throws; from -1 it starts
		// at the end (size 3 gives index 2); otherwise it steps back one.
		if (ix == 0 || vec.size() == 0) {
			throw new InvalidRecordIDException("no more records are available");
		} else if (ix == -1) {
			ix = vec.size() - 1;
		} else {
			ix--;
		}
		return ((Cell) vec.elementAt(ix)).cell_id;
	}

	public void rebuild() {
		checkDestroyed();
		vec.removeAllElements();
		makeData();
		// Rebuild also rewinds to -1, unlike the rebuilds driven by the listener.
		reset();
	}

	public void reset() {
		checkDestroyed();
		ix = -1;
	}

	/**
	 * Compares bytes up to the shorter length using signed values, so (byte) 0x80 (-128) sorts
	 * before 0x01; null sorts first. For example, {1,5} against {1,3} gives 1.
	 */
	public int compare(byte[] b1, byte[] b2) {
		if (b1 == null && b2 == null)
			return 0;
		else if (b1 == null)
			return -1;
		else if (b2 == null)
			return 1;
		for (int i = 0; i < b1.length && i < b2.length; i++) {
			if (b1[i] > b2[i])
				return 1;
			else if (b1[i] < b2[i])
				return -1;
		}
		return 0;
	}

	public void recordAdded(RecordStore recordStore, int recordId) {
		checkDestroyed();
		// Any change rebuilds the whole list and leaves ix where it was; makeData() only pulls it
		// back to just past the new end.
		vec.removeAllElements();
		makeData();
	}

	public void recordChanged(RecordStore recordStore, int recordId) {
		checkDestroyed();
		vec.removeAllElements();
		makeData();
	}

	public void recordDeleted(RecordStore recordStore, int recordId) {
		checkDestroyed();
		vec.removeAllElements();
		makeData();
	}

	private void makeData() {

		// Without a comparator, the order is the order in which cell_ht.elements() yields the
		// cells.
		Enumeration ht_elems = rs.cell_ht.elements();
		Cell the_cell;
		byte[] rec;

		while (ht_elems.hasMoreElements()) {
			try {
				the_cell = (Cell) ht_elems.nextElement();
				// Each record is read for the filter; a store exception skips that record through
				// the empty catches below.
				rec = rs.getRecord(the_cell.cell_id);
				if (filter == null || filter.matches(rec)) {
					if (comparator == null) {
						vec.addElement(the_cell);
					} else {
						// insert before the first record that this one does not follow
						byte[] the_rec;
						Cell temp_cell;
						boolean inserted = false;
						for (int i = 0; i < vec.size(); i++) {
							temp_cell = (Cell) vec.elementAt(i);
							the_rec = rs.getRecord(temp_cell.cell_id);
							// Insertion sort: the new record goes before the first existing record
							// it does not follow. For example, with list [A, C] and new record B,
							// if compare(B, A) is FOLLOWS and compare(B, C) is not, B lands at
							// index 1. Each comparison reads the existing record from the store
							// again.
							if (comparator.compare(rec, the_rec) != RecordComparator.FOLLOWS) {
								vec.insertElementAt(the_cell, i);
								inserted = true;
								break;
							}
						}
						if (!inserted)
							vec.addElement(the_cell);
					}
				}
			} catch (RecordStoreNotOpenException e) {
			} catch (InvalidRecordIDException e) {
			} catch (RecordStoreException e) {
			}
		}
		if (ix > vec.size())
			ix = vec.size();
	}
}
