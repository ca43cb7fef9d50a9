/*
 * Stores and loads one record of primitive values in an MIDP record store through a single shared
 * instance. To write, a caller opens the store by name, calls beginWrite, writes values into an
 * in-memory buffer, and calls commitWrite to save it as record 1. commitWrite adds the record when
 * the store is empty and overwrites it otherwise. Reading mirrors this: beginRead, the read
 * methods in the same order and types as written, then endRead. Record-store failures are printed
 * and swallowed, while the per-value methods and endRead pass IOException to the caller.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreHelper {

    public static String recordStoreName = "_prism_rms_file_";
    private RecordStore recordStore;
    private DataOutputStream writer = null;
    private ByteArrayOutputStream buffer = null;
    private DataInputStream reader = null;

    private static RecordStoreHelper instance = null;

    private RecordStoreHelper() {
        recordStore = null;
    }

    /**
     * Created on the first call; every later call returns that same instance.
     */
    public static RecordStoreHelper getInstance() {
        if (instance == null)
            instance = new RecordStoreHelper();
        return instance;
    }

    public final void open(String s) {
        try {
            // The true flag makes the platform create the store when it does not exist. On an
            // exception the field keeps its previous value.
            recordStore = RecordStore.openRecordStore(s, true);
        } catch (RecordStoreFullException recordstorefullexception) {
            recordstorefullexception.printStackTrace();
        } catch (RecordStoreNotFoundException recordstorenotfoundexception) {
            recordstorenotfoundexception.printStackTrace();
        } catch (RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
    }

    public final void close() {
        try {
            recordStore.closeRecordStore();
            // The field is cleared only after a successful close.
            recordStore = null;
        } catch (RecordStoreNotOpenException recordstorenotopenexception) {
            recordstorenotopenexception.printStackTrace();
        } catch (RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
    }

    public final void beginWrite() {
        // Each call starts a fresh buffer and drops any values written but not committed.
        buffer = new ByteArrayOutputStream();
        writer = new DataOutputStream(buffer);
    }

    public final void commitWrite() {
        try {
            writer.flush();
            buffer.flush();
            // In a newly created store the first added record gets ID 1, which setRecord and
            // getRecord address.
            if (getRecordCount() == 0)
                recordStore.addRecord(buffer.toByteArray(), 0, buffer.size());
            else
                recordStore.setRecord(1, buffer.toByteArray(), 0, buffer.size());
            // The streams are released only when storing succeeds; on an exception they stay set.
            writer.close();
            buffer.close();
            writer = null;
            buffer = null;
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } catch (RecordStoreNotOpenException recordstorenotopenexception) {
            recordstorenotopenexception.printStackTrace();
        } catch (RecordStoreFullException recordstorefullexception) {
            recordstorefullexception.printStackTrace();
        } catch (RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
    }

    public final void beginRead() {
        try {
            // Record 1 must already exist. If it does not, the exception is printed and reader
            // keeps its previous value.
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordStore.getRecord(1));
            reader = new DataInputStream(bytearrayinputstream);
        } catch (RecordStoreNotOpenException recordstorenotopenexception) {
            recordstorenotopenexception.printStackTrace();
        } catch (InvalidRecordIDException invalidrecordidexception) {
            invalidrecordidexception.printStackTrace();
        } catch (RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
    }

    public final void endRead()
            throws IOException {
        reader.close();
        reader = null;
    }

    public final int getRecordCount() {
        try {
            // A store reporting that it is not open counts as holding 0 records.
            return recordStore.getNumRecords();
        } catch (RecordStoreNotOpenException recordstorenotopenexception) {
            recordstorenotopenexception.printStackTrace();
        }
        return 0;
    }

    public final void writeBoolean(boolean flag)
            throws IOException {
        writer.writeBoolean(flag);
    }

    public final void writeInt(int i)
            throws IOException {
        writer.writeInt(i);
    }

    public final void writeString(String s)
            throws IOException {
        // writeUTF writes a two-byte length before modified UTF-8 bytes, so a string longer than
        // 65535 encoded bytes throws UTFDataFormatException.
        writer.writeUTF(s);
    }

    public final boolean readBoolean()
            throws IOException {
        // Values must be read in the same order and types they were written, since the stream
        // carries no field tags.
        return reader.readBoolean();
    }

    public final int readInt()
            throws IOException {
        return reader.readInt();
    }

    public final String readString()
            throws IOException {
        return reader.readUTF();
    }
}
