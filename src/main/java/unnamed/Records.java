/*
 * Saves and loads byte records, one RecordStore per id, named "record" followed by the id. Each
 * store holds one record, id 1. read returns a zero-filled buffer of the asked length. save
 * overwrites the record or adds it to an empty store. Errors in both are printed and swallowed.
 * runScript turns a script name into a mission hand-in.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * The saved records, one record store each, and the scripts the game world runs.
 */
public final class Records {

    // the record, zeros if there is none
    public final byte[] read(byte id, short length) {
        byte[] result = new byte[length];
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName(id), true);
            if (rs.getNumRecords() > 0) {
                byte[] saved = rs.getRecord(1);
                // Saved bytes are cut or padded to the asked length. For example, 10 saved bytes
                // read at length 16 leave the last 6 as zero.
                System.arraycopy(saved, 0, result, 0, Math.min(saved.length, length));
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("read:").append(e.toString()).toString());
        }
        return result;
    }

    public final void save(byte[] data, byte id) {
        try {
            RecordStore rs = RecordStore.openRecordStore(storeName(id), true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                // The first record added to a store gets id 1, so later reads and setRecord(1)
                // find it.
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("save:").append(e.toString()).toString());
        }
    }

    private static String storeName(byte id) {
        return new StringBuffer().append("record").append(id).toString();
    }

    // "missionN" hands in mission N
    public final void runScript(String name) {
        // substring(7) skips "mission", so "mission12" hands in mission 12.
        Game.pack.completeMission(Game.pack.heroBag, Integer.parseInt(name.substring(7)));
    }
}
