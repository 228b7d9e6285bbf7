/*
 * Builds one binary record from a data table plus a shared public table, using table layouts
 * loaded once from the kfmt.dat asset. getInstance returns one shared instance. After init, or
 * after setContext followed by the first getData, the layouts are loaded. getData then writes a
 * 10-byte header placeholder, the public table's fields and the named table's fields. Last it
 * computes a CRC32 over everything after the header and writes the real header values back at
 * offset 0.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import veltevia.cmflutterplugin.CmFlutterPlugin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

/**
 * Infoc library
 *
 */

public class InfocLib {
    private static final String TAG = "InfocLib";

    private Context mContext;

    private AtomicBoolean mInited = new AtomicBoolean(false);
    private ArrayMap<String, InfocTable> mTables = new ArrayMap<>();

    private InfocLib() {
    }

    private static class LazyHolder {
        private static final InfocLib INSTANCE = new InfocLib();
    }
    public static InfocLib getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void init(Context context) {

        // Once loaded, later init calls keep the first context and the tables it loaded.
        if (mInited.get()) {
            return;
        }

        mContext = context;

        loadKFMT();

        // Set even when loading failed. An unreadable asset therefore leaves no tables, and
        // getData then throws for every table name instead of retrying.
        mInited.set(true);
    }

    public byte[] getData(String table, String dataStr, String publicTable) {

        // Initialize lazily if a context is available
        if (!mInited.get() && mContext != null) {
            // A setContext without init is enough, because the first getData loads the layouts
            // here.
            init(mContext);
        }

        if (!mInited.get()) {
            throw new RuntimeException("Infoc lib has not been initialized");
        }

        // Checked before any writing, so an unknown table fails without building a partial record.
        if (!mTables.containsKey(table)) {
            throw new RuntimeException("No table definition for " + table);
        }

        // Header
        InfocHeader header = new InfocHeader();
        // Fill data buffer with initial size 1024
        ByteBuffer fillingBuf = ByteBuffer.allocate(1024);
        fillingBuf.order(ByteOrder.LITTLE_ENDIAN);
        fillingBuf = header.prepare(fillingBuf);

        InfocTable table_public = mTables.get(CmFlutterPlugin.appConfig.getInfocPublicTable());
        // publicTable is parsed before the null check below, so a null string throws
        // NullPointerException from split.
        ArrayMap<String, String> dicts_public = parseDataDict(publicTable);
        if (table_public == null) {
            // Returns null, not an exception, when the public table name from the app config has
            // no loaded layout.
            return null;
        }
        fillingBuf = table_public.getData(fillingBuf, dicts_public);

        // Handle data table
        InfocTable table_data = mTables.get(table);
        ArrayMap<String, String> dicts_data = parseDataDict(dataStr);
        fillingBuf = table_data.getData(fillingBuf, dicts_data);

        // Get CRC32
        CRC32 crc = new CRC32();
        // Offset 10 skips the header (2+1+1+2+4 bytes), so the checksum covers only the two
        // tables.
        crc.update(fillingBuf.array(), 10, fillingBuf.position() - 10);
        long crcHash = crc.getValue();

        // Fill header fields
        header.size = (short) (fillingBuf.position());
        header.version = CmFlutterPlugin.appConfig.getInfocVer();
        header.product = (byte) CmFlutterPlugin.appConfig.getInfocProductId();
        header.count = 2;
        // CRC32 values fit in 32 bits, so the cast keeps every bit, though the int may read as
        // negative.
        header.crc32 = (int) crcHash;

        // Write header fields into the buffer
        fillingBuf = header.write(fillingBuf);

        // Return byte array
        byte[] dataArray = InfocUtil.getBytesFromBuffer(fillingBuf);
        return dataArray;
    }

    private ArrayMap<String, String> parseDataDict(String dataStr) {
        ArrayMap<String, String> dataDict = new ArrayMap<>();
        // Pairs are split on "&" and then on "=", so "uid=5&flag=1" maps uid to "5" and flag to
        // "1". A key without "=", or with an empty value, maps to "". Only the text up to a second
        // "=" is kept, and a repeated key keeps its last value.
        String[] parameters = dataStr.split("&");
        if (parameters != null && parameters.length > 0) {
            String tupleStr;
            for (int i = 0, tupleCount = parameters.length; i < tupleCount; ++i) {
                tupleStr = parameters[i];
                if (tupleStr != null) {
                    String[] tuple = tupleStr.split("=");
                    if (tuple != null && tuple.length > 0) {
                        try {
                            dataDict.put(tuple[0],  tuple.length > 1 ? tuple[1] : "");
                        } catch (Exception e) {
                            // Do nothing
                        }
                    }
                }
            }
        }
        return dataDict;
    }

    private void loadKFMT() {
        if (mContext != null) {
            try {
                // Each line of the asset describes one table, and a later line with the same table
                // name replaces the earlier one.
                InfocUtil.readFromAssets(mContext, "flutter_assets/assets/kfmt.dat", new InfocUtil.LineReaderListener() {
                    @Override
                    public void onLine(String line) {
                        if (line != null) {
                            // The table is parsed outside the inner try. A malformed line
                            // therefore throws out of readFromAssets to the outer catch, and the
                            // lines after it are not loaded.
                            InfocTable infocTable = new InfocTable(line);
                            try {
                                mTables.put(infocTable.getTableName(), infocTable);
                            } catch (Exception e) {
                                // Do nothing
                            }
                        }
                    }

                    @Override
                    public void end() {
                        // Do nothing
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
