/*
 * Holds one table layout parsed from a text line and writes a record for it. The record is a
 * 2-byte table index, then one byte per eight bit fields, then each non-bit field in definition
 * order, written through InfocField. Bit fields are counted first so their bytes can be reserved
 * up front and filled in place once their values are known.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.support.v4.util.ArrayMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Infoc table
 */

public class InfocTable {
    private static final String TAG = "InfocTable";
    private List<InfocField> mFields;
    private int mTableIndex;
    private String mTableName;

    public InfocTable(String line) {
        mFields = new ArrayList<>();
        parseTable(line);
    }

    private void parseTable(String line) {
        // The line is split on single spaces and each part on ":", e.g. "act:12 uid:int flag:bit"
        // gives table act, index 12 and two fields. A part without ":" throws
        // ArrayIndexOutOfBoundsException, and a non-numeric index throws NumberFormatException.
        String[] tableProps = line.split(" ");
        // Check table properties
        int i = 0;
        for (String tableProp : tableProps) {
            String[] propComps = tableProp.split(":");
            if (i == 0) { // Name and index
                mTableName = propComps[0];
                mTableIndex = Integer.parseInt(propComps[1]);
            } else { // Field list
                InfocField infocField = new InfocField(propComps[0], propComps[1]);
                mFields.add(infocField);
            }
            ++i;
        }
    }

    public String getTableName() {
        return mTableName;
    }

    private int getBitCount() {
        int retCount = 0;
        for (InfocField infocField : mFields) {
            if (infocField.getType().equals("bit")) {
                ++retCount;
            }
        }
        return retCount;
    }

    public ByteBuffer getData(ByteBuffer buffer, ArrayMap<String, String> dataDict) {

        ByteBuffer buf = buffer;

        int fields_needed = mFields.size();
        int fields_got = 0;

        byte byteIndex;
        byte byteValue;

        // Add table index
        short tableIndexShort =(short) mTableIndex;
        buf = InfocField.ensureBufferSize(buf, 16);
        buf = buf.putShort(tableIndexShort);

        byteValue = 0;
        byteIndex = 0;

        // Reserve one byte per 8 bit fields to hold the bit field values
        int bitHolderIndex = buf.position();
        // Rounds up, e.g. 10 bit fields need 2 bytes and no bit fields need none.
        int bitBufCount = (getBitCount() + 7) / 8;
        buf = InfocField.ensureBufferSize(buf, 8 * bitBufCount);
        for (int i = 0; i < bitBufCount; ++i) {
            byte place = 0;
            buf.put(place);
        }

        for (InfocField field : mFields) {
            String fieldName = field.getName();

            // Every defined field must appear in the data, even as an empty value. Extra keys are
            // ignored.
            if (!dataDict.containsKey(fieldName)) {
                throw new RuntimeException("No field match " + fieldName);
            }
            String dataStr = dataDict.get(field.getName());
            buf = field.getData(buf, dataStr);

            // Check if currently handled a bit field
            if (field.getType().equals("bit")) {
                // For three bit fields with values "1", "0", "1", the held byte becomes 1 + 4 = 5.
                if (dataStr.equals("1")) {
                    // Only the exact string "1" sets a bit. Each reserved byte holds 8 bit fields
                    // in definition order, the first in the lowest bit.
                    byteValue += 1 << (byteIndex % 8);
                }
                ++byteIndex;
                if (byteIndex % 8 == 0) {
                    // After the eighth bit of a byte (byteIndex 8), the value goes to
                    // bitHolderIndex + 0, the first reserved byte.
                    buf.put(bitHolderIndex + byteIndex / 8 - 1, byteValue);
                    byteValue = 0;
                }
            }
            ++fields_got;
        }

        // Writes the last, partly filled byte, e.g. with 10 bit fields the 9th and 10th land in
        // the second reserved byte.
        if (byteIndex % 8 > 0) {
            buf.put(bitHolderIndex + byteIndex / 8, byteValue);
        }

        if (fields_got < fields_needed) {
            throw new RuntimeException("Did not fill all fields for " + mTableName);
        }
        return buf;
    }
}
