/*
 * Collects save data in memory through typed writes that silently ignore IOException, and reads
 * the stored bytes back from the record store.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * 存档记录: 把数据写入byteOut, 由GameSaver存为记录库databaseName的第1条记录; getData读回该记录
 */
public final class SaveRecord {

	public static String databaseName;

	public ByteArrayOutputStream byteOut;

	public DataOutputStream dataOut;

	public RecordStore recordStore;

	public SaveRecord(String key) {
		// databaseName is static, so the key of the most recently constructed record decides which
		// store every instance's getData opens.
		databaseName = key;
		byteOut = new ByteArrayOutputStream();
		dataOut = new DataOutputStream(byteOut);
	}

	public final void writeInt(int value) {
		try {
			dataOut.writeInt(value);
		} catch (IOException e) {
		}
	}

	public final void writeUTF(String value) {
		try {
			dataOut.writeUTF(value);
		} catch (IOException e) {
		}
	}

	public final void writeBoolean(boolean value) {
		try {
			dataOut.writeBoolean(value);
		} catch (IOException e) {
		}
	}

	/**
	 * 同writeInt, 4字节
	 */
	public final void write(int value) {
		writeInt(value);
	}

	public final void write(boolean value) {
		writeBoolean(value);
	}

	/**
	 * 记录库databaseName的第1条记录; 读不到时为null
	 */
	public final byte[] getData() {
		byte[] data = null;
		try {
			// false means the store is not created; a missing store or record throws, and getData
			// returns null.
			recordStore = RecordStore.openRecordStore(databaseName, false);
			data = recordStore.getRecord(1);
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
		return data;
	}
}
