/*
 * Persists one ChargeInfo in record 1 of a record store whose name is built from the game id,
 * nickname, slot and limit. load and save each open the store through openStore, work on the first
 * record, and close the store in finally. The record holds the retry count as an int, followed by
 * the other fields only when that count is below the given limit, so both methods must keep the
 * same field order and the same condition.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * RMS（记录存储系统）工具类，负责充值信息（ChargeInfo）的持久化存取。
 * <p>
 * 以记录存储名 "dcn&lt;gameId&gt;&lt;nickname&gt;&lt;slot&gt;&lt;retryLimit&gt;" 打开/创建记录存储；
 * 第一条记录存放充值信息。计数小于上限时才读写计数之后的字段。
 * </p>
 * <p>
 * 提供 {@link #load load(gameId, nickname, imsi, phoneNumber, retryAttempts)} 与
 * {@link #save save(info, gameId, nickname, imsi, phoneNumber, retryAttempts)} 两个静态方法进行读取与保存。
 * load 失败或无记录时返回 null；save 出现异常时只打印异常。
 */
public final class RecordStorage {
	/**
	 * 构造 RecordStore 名称并尝试打开（不存在则创建）。
	 * <p>
	 * 存储名格式：dcn + gameId + nickname + slot + retryLimit，slot 为空时使用 "00"。
	 * </p>
	 */
	private static RecordStore openStore(final String gameId, final String nickname,
			String slot, final String phoneNumber, final int retryLimit) {
		RecordStore store = null;
		try {
			// Example: gameId "g1", nickname "n", empty slot and limit 3 give the store name
			// "dcng1n003".
			if (slot == null || slot.length() == 0) {
				slot = "00";
			}
			if (phoneNumber != null) {
				phoneNumber.length();
			}
			final StringBuffer buf = new StringBuffer();
			buf.append("dcn").append(gameId).append(nickname).append(slot)
					.append(retryLimit);
			// Opens the store, creating it if missing, with AUTHMODE_ANY (1) and writable true;
			// any failure, such as a MIDP name longer than 32 characters, is printed and null is
			// returned.
			store = RecordStore.openRecordStore(buf.toString(), true, 1, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return store;
	}

	/**
	 * 从 RecordStore 的第一条记录读取充值信息 ChargeInfo 并返回。
	 * <p>
	 * 当没有记录或出现异常时返回 null。
	 * 若读到的计数小于上限且记录长度大于 4，则继续解析后续字段。
	 * </p>
	 */
	public static ChargeInfo load(final String gameId, final String nickname,
			final String imsi, final String phoneNumber, final int retryAttempts) {
		final RecordStore store = openStore(gameId, nickname, imsi, phoneNumber,
				retryAttempts);
		if (store == null) {
			return null;
		}
		try {
			// An empty store gives null, unlike a record that holds only the count, which gives a
			// ChargeInfo with default fields.
			if (store.getNumRecords() == 0) {
				return null;
			}
			// RMS record ids start at 1, so id 1 is the first record ever added.
			final byte[] data = new byte[store.getRecordSize(1)];
			final int size = store.getRecord(1, data, 0);
			final ByteArrayInputStream ba = new ByteArrayInputStream(data, 0,
					size);
			final DataInputStream daInput = new DataInputStream(ba);
			final ChargeInfo info = new ChargeInfo();
			info.retryCount = daInput.readInt();
			// Example: with retryAttempts 3 and a stored count of 3, only the count is read; the
			// length check skips records of 4 bytes that hold only the count.
			if (info.retryCount < retryAttempts && data.length > 4) {
				info.unitPrice = daInput.readInt();
				info.chargeNumber = daInput.readUTF();
				info.chargeContent = daInput.readUTF();
				info.chargeTip = daInput.readUTF();
				info.chargeCount = daInput.readInt();
				info.freeNumber = daInput.readUTF();
				info.freeContent = daInput.readUTF();
				info.pending = daInput.readBoolean();
				info.errorCode = daInput.readInt();
				info.timestamp = daInput.readLong();
			}
			ba.close();
			daInput.close();
			return info;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				store.closeRecordStore();
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}
		}
	}

	/**
	 * 把 ChargeInfo 序列化后写入 RecordStore 的第一条记录。
	 * <p>
	 * 若记录存在则覆盖第一条记录，否则添加新记录。
	 * </p>
	 */
	public static void save(final ChargeInfo info, final String gameId,
			final String nickname, final String imsi, final String phoneNumber,
			final int retryAttempts) {
		final RecordStore store = openStore(gameId, nickname, imsi, phoneNumber,
				retryAttempts);
		if (store != null) {
			try {
				final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				final DataOutputStream ds = new DataOutputStream(dataStream);
				ds.writeInt(info.retryCount);
				if (info.retryCount < retryAttempts) {
					ds.writeInt(info.unitPrice);
					// writeUTF throws on a null string; that exception is caught below, so nothing
					// is written for this call.
					ds.writeUTF(info.chargeNumber);
					ds.writeUTF(info.chargeContent);
					ds.writeUTF(info.chargeTip);
					ds.writeInt(info.chargeCount);
					ds.writeUTF(info.freeNumber);
					ds.writeUTF(info.freeContent);
					ds.writeBoolean(info.pending);
					ds.writeInt(info.errorCode);
					ds.writeLong(info.timestamp);
				}
				final byte[] data = dataStream.toByteArray();
				// The first save in a new store adds the record that gets id 1; later saves
				// overwrite id 1 in place.
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					store.closeRecordStore();
				} catch (RecordStoreNotOpenException ex2) {
					ex2.printStackTrace();
				} catch (RecordStoreException ex3) {
					ex3.printStackTrace();
				}
			}
		}
	}
}
