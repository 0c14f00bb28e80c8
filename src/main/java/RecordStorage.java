/*
 * Saves and loads single byte-array records by 1-based id in a named RMS record store, opening the
 * store for each call and closing it afterwards. Failures come back as false from saveRecord and
 * null from loadRecord.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
	private RecordStore store;
	public String storeName;

	public RecordStorage(String storeName) {
		this.storeName = storeName;
	}

	public final boolean saveRecord(int recordId, byte[] data) {
		boolean saved = true;

		try {
			this.store = RecordStore.openRecordStore(this.storeName, true);
		} catch (RecordStoreException e) {
			this.store = null;
		}

		if (this.store == null) {
			return false;
		} else {
			try {
				// Overwrite an existing record, or append a new one past the end.
				if (recordId <= this.store.getNumRecords()) {
					for (int id = 1; id <= this.store.getNumRecords(); ++id) {
						if (id == recordId) {
							this.store.setRecord(id, data, 0, data.length);
						}
					}
				} else {
					this.store.addRecord(data, 0, data.length);
				}
			} catch (RecordStoreException e) {
				saved = false;
			}

			try {
				if (this.store != null) {
					this.store.closeRecordStore();
				}
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}

			return saved;
		}
	}

	public final byte[] loadRecord(int recordId) {
		boolean found = false;

		try {
			// Opening without create means a missing store makes this return null instead of
			// creating an empty store.
			this.store = RecordStore.openRecordStore(this.storeName, false);
		} catch (RecordStoreException e) {
			this.store = null;
		}

		if (this.store == null) {
			return null;
		} else {
			byte[] data = null;

			try {
				for (int id = 1; id <= this.store.getNumRecords(); ++id) {
					if (id == recordId) {
						data = this.store.getRecord(id);
						found = true;
					}
				}
			} catch (RecordStoreException e) {
				;
			}

			try {
				if (this.store != null) {
					this.store.closeRecordStore();
				}
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}

			return found ? data : null;
		}
	}
}
