/*
 * Feeds byte chunks to LeYuClass.AddMeterBuffer and collects whatever its multimeter callback
 * emits. The first test splits one reading frame across notifications, with noise and a null chunk
 * in front, and expects a parsed reading only after the last piece. The second test sends three
 * frames back to back: one with a bad checksum, a log frame whose record count disagrees with its
 * length, and a good frame. Only the good frame may come out.
 */
package com.norribex.leyulib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The framing rules of AddMeterBuffer: reassembly, resync and rejection. */
public class LeYuClassTest {
    // body 36.8, surface 33.1
    private static final byte[] READING = {(byte) 0xAA, (byte) 0x81, 9, 1, 0x01, 0x4B, 0x01, 0x70, (byte) 0xF2};

    private final List<Object> data = new ArrayList<Object>();
    private final LeYuClass leyuclass = new LeYuClass();

    {
        // Instance initializer: every test gets a new LeYuClass and an empty data list, with
        // results routed into that list.
        leyuclass.setMultimeterDataCallback(data::add);
    }

    @Test
    public void frameSplitAcrossNotificationsAfterNoiseIsJoined() {
        // The noise includes a stray copy of the frame's first byte, so the parser must resync on
        // the later real frame start rather than lock onto the false one.
        leyuclass.AddMeterBuffer(new byte[]{0x13, (byte) 0xAA, 0x00, READING[0], READING[1]});
        // A null chunk must be ignored without dropping the partial frame already buffered.
        leyuclass.AddMeterBuffer(null);
        leyuclass.AddMeterBuffer(Arrays.copyOfRange(READING, 2, 6));
        // Nothing is emitted while the frame is still incomplete.
        assertTrue(data.isEmpty());
        leyuclass.AddMeterBuffer(Arrays.copyOfRange(READING, 6, 9));
        assertEquals(1, data.size());
        LeYuRealData real = (LeYuRealData) data.get(0);
        assertEquals(36.8f, real.Temp, 0.001f);
        assertEquals(33.1f, real.Temp2, 0.001f);
    }

    @Test
    public void badChecksumAndWrongLengthFramesAreDropped() {
        byte[] corrupt = READING.clone();
        corrupt[7] = 0x71;
        // a log frame saying 2 records but holding 1 (checksum right)
        byte[] shortLog = {(byte) 0xAA, (byte) 0x85, 13, 0, 0, 1, 2, 0x01, 0x6D, 0, 0, 5, 0};
        // The last byte is set to the low 8 bits of the sum of the first 12, so the checksum
        // passes and only the record count is wrong.
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += shortLog[i] & 0xFF;
        }
        shortLog[12] = (byte) sum;
        // The three frames are joined into one 31-byte chunk: 9 + 13 + 9 bytes.
        byte[] stream = new byte[corrupt.length + shortLog.length + READING.length];
        System.arraycopy(corrupt, 0, stream, 0, 9);
        System.arraycopy(shortLog, 0, stream, 9, 13);
        System.arraycopy(READING, 0, stream, 22, 9);
        leyuclass.AddMeterBuffer(stream);
        assertEquals(1, data.size());
        assertEquals(36.8f, ((LeYuRealData) data.get(0)).Temp, 0.001f);
    }
}
