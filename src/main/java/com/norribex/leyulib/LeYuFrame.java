package com.norribex.leyulib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Frame: 0xAA, type, total length N, argument, payload, checksum (sum of the first N-1 bytes, low
 * 8 bits). add() collects notification fragments and hands back whole frames whose checksum is
 * right; bytes before a header, and a header whose length is out of range or whose frame fails,
 * are dropped so the stream resyncs on the next 0xAA.
 */
public class LeYuFrame {
    static final int HEAD = 0xAA;
    private static final int MIN_LEN = 5;
    //最长的帧（两条记录的离线数据）也在一个 20 字节的通知内
    private static final int MAX_LEN = 20;
    private byte[] buf = new byte[0];

    static byte[] build(int type, int arg, byte... payload) {
        byte[] f = new byte[payload.length + MIN_LEN];
        f[0] = (byte) HEAD;
        f[1] = (byte) type;
        f[2] = (byte) f.length;
        f[3] = (byte) arg;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = sum(f, f.length - 1);
        return f;
    }

    private static byte sum(byte[] b, int len) {
        int s = 0;
        for (int i = 0; i < len; i++) {
            s += b[i] & 0xFF;
        }
        return (byte) s;
    }

    public List<byte[]> add(byte[] data) {
        List<byte[]> frames = new ArrayList<byte[]>();
        if (data == null || data.length == 0) {
            return frames;
        }
        byte[] all = Arrays.copyOf(buf, buf.length + data.length);
        System.arraycopy(data, 0, all, buf.length, data.length);
        int i = 0;
        while (i < all.length) {
            if ((all[i] & 0xFF) != HEAD) {
                i++;
                continue;
            }
            if (all.length - i < 3) {
                break;
            }
            int n = all[i + 2] & 0xFF;
            if (n < MIN_LEN || n > MAX_LEN) {
                i++;
                continue;
            }
            if (all.length - i < n) {
                break;
            }
            byte[] f = Arrays.copyOfRange(all, i, i + n);
            if (sum(f, n - 1) == f[n - 1]) {
                frames.add(f);
                i += n;
            } else {
                i++;
            }
        }
        buf = Arrays.copyOfRange(all, i, all.length);
        return frames;
    }
}
