package com.huawei.ability.rms;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static helpers over MIDP record stores. Every method is synchronized on the class, so calls from
 * different threads run one at a time. Each store opened here is closed again, because a store
 * only really closes after as many closes as opens.
 */
public final class StorageHandler {
	
	private StorageHandler() {
	}
	
	/**
	 * Open the RMS by storename
	 * @param storeName the rms name
	 * @return the RecordStore by storeName
	 */
	public synchronized static RecordStore openRecordStore(String storeName) {
		// Creates the store if absent, in private mode and not writable by other suites. Returns
		// null on failure, and the caller must close what it gets.
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, false);
		} catch (Exception e) {
			rs = null;
		}
		return rs;
	}
	
	public synchronized static void resetRecord(Storable s, RecordStore rs) throws RecordStoreException, IOException {
		// Sid 0 marks an object without a record. An empty record is added to obtain an id, then
		// overwritten below.
		if (s.getSid() == 0) {
			s.setSid(rs.addRecord(null, 0, 0));
		}
		// serialize() runs twice here, so it must yield the same bytes on each call.
		rs.setRecord(s.getSid(), s.serialize(), 0, s.serialize().length);
	}
	
	/**
	 * store one Storable obj to rms
	 * @param s
	 * @return store success:true, fail:false
	 */
	public static synchronized boolean storeOrUpdate(Storable s) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(s.getKey(), true, RecordStore.AUTHMODE_PRIVATE, false);
			resetRecord(s, rs);
		} catch (Exception e) {
			return false;
		} finally {
			closeRecordStore(rs);
		}
		return true;
	}
	
	/**
	 * store some Storable objs to rms
	 * @param v contain Storable objs 
	 * @return store success:true, fail:false
	 */
	public static synchronized boolean storeOrUpdate(Vector v) {
		// All elements are written to the store named by the first element's key. A failure part
		// way leaves earlier records written and returns false. Null or empty input returns false.
		if (null != v && !v.isEmpty()) {
			RecordStore rs = null;
			try {
				rs = RecordStore.openRecordStore(((Storable)v.elementAt(0)).getKey(), true, RecordStore.AUTHMODE_PRIVATE, false);
				for (int i = 0; i < v.size(); i++) {
					resetRecord((Storable)v.elementAt(i), rs);
				}
			} catch (Exception e) {
				return false;
			} finally {
			    closeRecordStore(rs);
			}
		}
		else {
			return false;
		}
		return true;
	}
	
	/**
	 * get record data, there are total records.
	 * @param storeName the record name
	 * @return total record of the storeName
	 */
	
	public static synchronized Vector load(String storeName) {
		return load(storeName, 0, null);
	}
	
	/**
	 * get record data by module ID, there are total records
	 * @param storeName the record Name
	 * @param moduleID the module ID
	 * @return total record with moduleID of the storeName
	 */
	
	public static synchronized Vector load(String storeName, int moduleID) {
		return load(storeName, 1, new Integer(moduleID));
	}
	
	/**
	 * get record data by identifier
	 * @param storeName the record Name
	 * @param identifier identifier
	 * @return total record with identifier of the storeName
	 */
	
	public static synchronized Vector load(String storeName, String identifier) {
		return load(storeName, 2, identifier);
	}
	
	public static synchronized Vector load(String storeName, int type, Object content) {
		Vector v = null;
        RecordStore rs = null;
        try {
        	// Returns null when the store is empty or cannot be opened. An error while reading
        	// returns the records matched so far. Records come back as raw bytes in no set order.
        	rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, false);
            if (rs != null) {
            	int count = rs.getNumRecords();
            	if (count > 0) {
            		v = new Vector();
                	RecordEnumeration enu = rs.enumerateRecords(null, null, false);
                	while (enu.hasNextElement()) {
                		byte[] temp = enu.nextRecord();
						ByteArrayInputStream bais = new ByteArrayInputStream(temp);
						DataInputStream dis = new DataInputStream(bais);
						if (isMatch(dis, type, content)) {
							v.addElement(temp);
						}
					}
            	}
            }
        } catch (Exception e) {
        	return v;
        } finally {
            closeRecordStore(rs);
        }
        return v;
	}
	
	/**
	 * Type 0 matches every record. Type 1 compares the record's leading int with the Integer
	 * content. Type 2 compares its leading UTF string with the String content. Any other type
	 * matches nothing.
	 */
	private static synchronized boolean isMatch(DataInputStream dis, int type, Object content) throws IOException {
		if (type == 0) {
			return true;
		}
		else if (type == 1) {
			if (dis.readInt() == ((Integer)content).intValue()) {
				return true;
			}
		}
		else if (type == 2) {
			if (dis.readUTF().equals((String)content)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Query the record data with the conditions
	 * @param rs the record to be done queries
	 * @param filter use filter to filter the record
	 * @param comparator use comparator to compare the record
	 * @param count decide the num of  the records done queries
	 * @return total record of the query result
	 */
	
	public synchronized static Vector load(RecordStore rs, RecordFilter filter, RecordComparator comparator, int count) {
		return load(rs, null, filter, comparator, count);
	}
	
	public synchronized static Vector load(String storeName, RecordFilter filter, RecordComparator comparator, int count) {
		return load(null, storeName, filter, comparator, count);
	}
	
	/**
	 * A store passed in stays open for the caller; a store opened here by name is closed.
	 */
	private synchronized static Vector load(RecordStore rs, String storeName, RecordFilter filter, RecordComparator comparator, int count) {
		boolean isNeedClose = true;
		Vector v = null;
		try {
			if (rs == null) {
				rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, false);
			} else { 
				isNeedClose = false;
			}
			RecordEnumeration enu = rs.enumerateRecords(filter, comparator, false);
			v = new Vector();
			int i = 0;
			while (enu.hasNextElement()) {
				byte[] temp = enu.nextRecord();
				v.addElement(temp);
				i++;
				// A count of 0 means no limit; a count of 5 returns at most 5 records.
				if (count != 0 && i >= count) {
					break;
				}
			}
		} catch (Exception e) {
			return v;
		} finally {
			if (isNeedClose) {
				closeRecordStore(rs);
			}
		}
		return v;
	}
	
	/**
	 * Get RecordID of the given storeName
	 * @param storeName the record Name
	 * @return next ID of the given storeName.
	 */
	
	public synchronized static int getNextRecordID(String storeName) {
		RecordStore rs = null;
		int id = 0;
		try {
			rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, false);
			// Returns 0 on failure, which is never a real id since record ids start at 1.
			id = rs.getNextRecordID();
		} catch (Exception e) {
			return id;
		} finally {
			closeRecordStore(rs);
		}
		return id;
	}
	
	/**
	 * Get RecordNum of the given storeName
	 * @param storeName the record Name
	 * @return record count of the given storeName.
	 */
	public synchronized static int getNumRecords(String storeName) {
		RecordStore rs = null;
		int num = 0;
		try {
			rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, false);
			num = rs.getNumRecords();
		} catch (Exception e) {
			return num;
		} finally {
			closeRecordStore(rs);
		}
		return num;
	}
	
	/**
	 * Delete the RecordStore by storeName and sid
	 * @param storeName the record Name
	 * @param sid the sid of the storeName
	 */
	
	public synchronized static void deleteRecordStore(String storeName, int sid) {
		// Deletes only record sid; the store itself remains. Failures are ignored.
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, false);
			rs.deleteRecord(sid);
		} catch (Exception e) {
			return;
		} finally {
			closeRecordStore(rs);
		}
	}
	/**
	 * Delete the RecordStore by storeName ,the storeName is consistent with the record
	 * @param storeName the storeName will be deleted
	 */
	
	public synchronized static void deleteStore(String storeName) {
		// A null or blank name is ignored. The store is deleted only if it is listed. Failures,
		// including deleting a store that is still open, are ignored.
		if (null == storeName || "".equals(storeName.trim())) {
			return;
		}
		try {
			String[] rmsName = RecordStore.listRecordStores();
			int recordLength = rmsName.length;
			if (recordLength > 0) {
				for (int i = recordLength - 1; i >= 0; i--) {
					if (null != rmsName[i]) {
						if (storeName.equals(rmsName[i])) {
							RecordStore.deleteRecordStore(storeName);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * close Record Store by RecordStore
	 * @param rs 
	 */
	public synchronized static void closeRecordStore(RecordStore rs) {
		// A null store throws inside the try and is ignored.
		try {
			rs.closeRecordStore();
            rs = null;
		} catch (Exception e) {
		}
	}
}
