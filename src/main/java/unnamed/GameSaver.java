package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Writes and reads one save slot as a single record. Each Loadable in parts adds its own fields
 * after a fixed header.
 */
public final class GameSaver {

    public Vector parts;

    public GameSaver(GameScreen screen) {
        parts = new Vector();
    }

    /**
     * Record layout is level int, date UTF, time UTF, curSeq int, then each part in list order.
     * load must read it back in this same order. Returns false when the record store could not be
     * written; the slot then keeps its earlier state.
     */
    public final boolean save(int slotIndex) {
        String keyName = GameData.saveKeyPrefix + slotIndex;
        SaveRecord writer = new SaveRecord(keyName);
        writer.writeInt(LevelSelectScreen.currentLevel);
        String dateStr = null;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        int year = cal.get(1);
        // Calendar months are zero-based, so March reads as 2 and is stored as "3".
        int month = cal.get(2) + 1;
        int day = cal.get(5);
        dateStr = year + "." + month + "." + day + ".";
        writer.writeUTF(dateStr);
        String timeStr = null;
        Calendar timeCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        int minutes = timeCal.get(12);
        String sep = ":";
        // Pads single-digit minutes, so five past three becomes "3:05".
        if (minutes < 10) {
            sep = sep + 0;
        }
        // Field 11 is the hour of the day, 0 to 23.
        timeStr = timeCal.get(11) + sep + minutes;
        writer.writeUTF(timeStr);
        writer.writeInt(GameData.curSeq);
        if (GameSettings.debugMode) {
            System.out.println("put money" + GameData.curSeq);
        }
        int count = parts.size();
        int idx = 0;
        while (idx < count) {
            Loadable part = (Loadable) parts.elementAt(idx);
            part.bind(writer);
            idx++;
        }
        // store the written bytes as record 1 of the record store
        try {
            writer.dataOut.flush();
            byte[] bytes = writer.byteOut.toByteArray();
            if (GameSettings.debugMode) {
                System.out.println("len=" + bytes.length);
            }
            writer.recordStore = RecordStore.openRecordStore(SaveRecord.databaseName, true);
            if (GameSettings.debugMode) {
                System.out.println("databaseName=" + SaveRecord.databaseName);
            }
            // The slot always lives in record 1. It is overwritten if the store holds any record,
            // otherwise added as the first record.
            if (writer.recordStore.getNumRecords() > 0) {
                writer.recordStore.setRecord(1, bytes, 0, bytes.length);
            } else {
                writer.recordStore.addRecord(bytes, 0, bytes.length);
            }
            writer.recordStore.closeRecordStore();
            writer.byteOut.reset();
        } catch (Exception ex) {
            // a write that throws after the open leaves the store open
            if (writer.recordStore != null) {
                try {
                    writer.recordStore.closeRecordStore();
                } catch (Exception closeEx) {
                    // already closed
                }
            }
            return false;
        }
        // saveLabels receives the date string and saveDates the time string.
        GameData.saveExists[slotIndex] = true;
        GameData.saveLabels[slotIndex] = dateStr;
        GameData.saveDates[slotIndex] = timeStr;
        return true;
    }

    /**
     * Reads fields in exactly the order save wrote them.
     */
    public final void load(int slotIndex) {
        String keyName = GameData.saveKeyPrefix + slotIndex;
        SaveRecord reader = new SaveRecord(keyName);
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(reader.getData()));
        try {
            int levelId = stream.readInt();
            LevelSelectScreen.currentLevel = levelId;
        } catch (Exception ex) {
            // intentionally empty
        }
        try {
            // The date and time strings are only used for slot labels, so they are skipped here.
            stream.readUTF();
            stream.readUTF();
            GameData.curSeq = stream.readInt();
            int idx = 0;
            while (true) {
                int total = parts.size();
                if (idx >= total) {
                    break;
                }
                Loadable part = (Loadable) parts.elementAt(idx);
                // All parts read from one shared stream, so the list must hold them in the same
                // order as when the slot was saved.
                part.load(stream);
                idx++;
            }
            stream.close();
        } catch (IOException ex) {
            // intentionally empty
        }
    }
}
