/*
 * Outgoing commands are five-byte frames built by LeYuFrame.build, with the mode or argument in
 * byte 3 and no payload. Incoming notification bytes go through AddMeterBuffer, then framer.add,
 * which keeps unfinished bytes between calls, then decode, and then send to the callback. A frame
 * split across two notifications is decoded only when the second part arrives, so every
 * notification must reach the same instance in order. When no callback is set, decoded data is
 * dropped.
 */
package com.norribex.leyulib;

/**
 * Builds the command frames sent to the thermometer and decodes the frames it notifies (frame
 * layout in LeYuFrame). Replies: 0x81 reading ([4-5] surface, [6-7] body, tenths of ℃), 0x82
 * battery ([4] percent), 0x83 device id ([4..] id bytes), 0x85 stored log ([4] frame index,
 * [5] frame count, [6] record count k, then k records of 2 bytes tenths of ℃ and 3 bytes seconds
 * before now). Other types are ignored.
 */
public class LeYuClass {
    private static final int CMD_MODE = 0x01;
    private static final int CMD_MEASURE = 0x02;
    private static final int CMD_ID = 0x03;
    private static final int CMD_LOG = 0x05;

    private static final int TYPE_TEMP = 0x81;
    private static final int TYPE_BATTERY = 0x82;
    private static final int TYPE_ID = 0x83;
    private static final int TYPE_LOG = 0x85;

    private final LeYuFrame framer = new LeYuFrame();
    private LeYuDataCallback callback;

    public void setMultimeterDataCallback(LeYuDataCallback callback) {
        this.callback = callback;
    }

    //切换体温/体表温模式
    public byte[] getTempMode(TempMode mode) {
        // For example, Boby gives AA 01 05 01 B1, where the checksum is 0xAA+0x01+0x05+0x01.
        return LeYuFrame.build(CMD_MODE, mode == TempMode.Surface ? 2 : 1);
    }

    //测体温
    public byte[] getBaby() {
        return LeYuFrame.build(CMD_MEASURE, 1);
    }

    //测体表温
    public byte[] getSurface() {
        return LeYuFrame.build(CMD_MEASURE, 2);
    }

    //读设备ID
    public byte[] getDevID() {
        return LeYuFrame.build(CMD_ID, 0);
    }

    //读离线记录
    public byte[] getDataLog() {
        return LeYuFrame.build(CMD_LOG, 0);
    }

    public void AddMeterBuffer(byte[] data) {
        for (byte[] frame : framer.add(data)) {
            decode(frame);
        }
    }

    private void decode(byte[] f) {
        int n = f.length;
        switch (f[1] & 0xFF) {
            case TYPE_TEMP:
                // Four header bytes, four reading bytes and the checksum; a frame of any other
                // length is skipped.
                if (n == 9) {
                    LeYuRealData real = new LeYuRealData();
                    // For example, bytes 0x01 0x6D are 365, so the value is 36.5.
                    real.Temp2 = u16(f, 4) / 10f;
                    real.Temp = u16(f, 6) / 10f;
                    send(real);
                }
                break;
            case TYPE_BATTERY:
                if (n == 6) {
                    LeYuBattery battery = new LeYuBattery();
                    battery.Battery = f[4] & 0xFF;
                    send(battery);
                }
                break;
            case TYPE_ID:
                if (n > 5) {
                    StringBuilder id = new StringBuilder();
                    // Stops before the checksum; for example, id bytes 0x12 0xAB become "12AB".
                    for (int i = 4; i < n - 1; i++) {
                        id.append(String.format("%02X", f[i] & 0xFF));
                    }
                    send(id.toString());
                }
                break;
            case TYPE_LOG:
                // Uses -1 for a frame too short to hold a count, so the length test below fails.
                int k = n > 7 ? f[6] & 0xFF : -1;
                // Seven leading bytes, five bytes per record and the checksum; two records need 18
                // bytes.
                if (n == 8 + 5 * k) {
                    // The frame index is zero-based, so the frame with index count-1 is the last.
                    boolean lastFrame = (f[4] & 0xFF) == (f[5] & 0xFF) - 1;
                    for (int i = 0; i < k; i++) {
                        int at = 7 + 5 * i;
                        // The seconds are three big-endian bytes; for example, 00 0E 10 is 3600
                        // seconds, which gives 1 hour, 0 minutes and 0 seconds.
                        int seconds = ((f[at + 2] & 0xFF) << 16) | u16(f, at + 3);
                        LeYuDataLog log = new LeYuDataLog();
                        log.Temp = u16(f, at) / 10f;
                        log.Hour = seconds / 3600;
                        log.Minute = seconds / 60 % 60;
                        log.Second = seconds % 60;
                        log.Type = lastFrame && i == k - 1 ? -1 : 0;
                        send(log);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static int u16(byte[] f, int at) {
        return ((f[at] & 0xFF) << 8) | (f[at + 1] & 0xFF);
    }

    private void send(Object data) {
        if (callback != null) {
            callback.onData(data);
        }
    }
}
