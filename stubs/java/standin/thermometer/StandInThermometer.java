/*
 * Stand-in for the Bluetooth LE thermometer itself (a device, not rebuilt): a plain object in this
 * process that the com.bluetooth.blueble stand-in reaches by its address. It exposes one GATT
 * service, a notify characteristic (0x10, with its 0x2902 descriptor) before a write one (0x08),
 * and answers the app's command frames.
 *
 * Frames both ways: 0xAA, type, total length N, argument, payload, checksum (sum of the first N-1
 * bytes, low 8 bits). Commands (N=5): 0x01 set mode (arg 1 body, 2 surface) -> battery; 0x02
 * measure in mode arg -> reading, battery; 0x03 -> id; 0x04 -> info; 0x05 -> stored log, which is
 * then cleared. Replies: 0x81 reading (arg mode; [4-5] surface, [6-7] body, tenths of a degree,
 * the one not measured is 0), 0x82 battery ([4] percent), 0x83 id ([4..9]), 0x84 info ([4-5] size
 * of the stored data in bytes, 8 + 5 a record), 0x85 log ([4] frame index, [5] frame count,
 * [6] records k <= 2, then k records: tenths hi, lo, seconds ago in 3 bytes).
 *
 * A test or the start places one with place(address), stores that address as the device paired
 * before, and sets the next readings, battery and stored log; pressButton() measures as the
 * device's own button does.
 */
package standin.thermometer;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInThermometer {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final Map<String, StandInThermometer> IN_RANGE = new HashMap<String, StandInThermometer>();

    /** Receives each frame the thermometer sends over its link. */
    public interface Link {
        void send(byte[] frame);
    }

    private final String address;
    private Link link;
    private int mode = 1;
    private int body = 368;
    private int surface = 331;
    private int battery = 100;
    private final List<int[]> log = new ArrayList<int[]>();

    private StandInThermometer(String address) {
        this.address = address;
    }

    /** Puts a thermometer in range at this address, in place of any there before. */
    public static synchronized StandInThermometer place(String address) {
        StandInThermometer t = new StandInThermometer(address);
        IN_RANGE.put(address, t);
        return t;
    }

    public static synchronized StandInThermometer at(String address) {
        return IN_RANGE.get(address);
    }

    public static synchronized List<StandInThermometer> inRange() {
        return new ArrayList<StandInThermometer>(IN_RANGE.values());
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return "Thermometer";
    }

    /** The next readings, in degrees. */
    public void setReadings(float bodyTemp, float surfaceTemp) {
        body = Math.round(bodyTemp * 10);
        surface = Math.round(surfaceTemp * 10);
    }

    public void setBattery(int percent) {
        battery = percent;
    }

    public void addRecord(float temp, int secondsAgo) {
        log.add(new int[]{Math.round(temp * 10), secondsAgo});
    }

    /** A fresh GATT table as the device shows it on connecting. */
    public List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
        services.add(service);
        return services;
    }

    public void connect(Link link) {
        this.link = link;
    }

    public void disconnect() {
        link = null;
    }

    /** Takes a reading in the current mode, as the device's button does. */
    public void pressButton() {
        send(frame(0x81, mode, new byte[]{hi(mode == 2 ? surface : 0), lo(mode == 2 ? surface : 0),
                hi(mode == 1 ? body : 0), lo(mode == 1 ? body : 0)}));
        send(frame(0x82, 0, new byte[]{(byte) battery}));
    }

    /** A command frame written by the app; bad frames are ignored. */
    public void write(byte[] cmd) {
        if (cmd == null || cmd.length != 5 || (cmd[0] & 0xFF) != 0xAA || cmd[2] != 5 || cmd[4] != sum(cmd, 4)) {
            return;
        }
        int arg = cmd[3];
        switch (cmd[1]) {
            case 0x01:
                mode = arg == 2 ? 2 : 1;
                send(frame(0x82, 0, new byte[]{(byte) battery}));
                break;
            case 0x02:
                mode = arg == 2 ? 2 : 1;
                pressButton();
                break;
            case 0x03:
                byte[] id = new byte[6];
                String[] octets = address.split(":");
                for (int i = 0; i < id.length && i < octets.length; i++) {
                    id[i] = (byte) Integer.parseInt(octets[i], 16);
                }
                send(frame(0x83, 0, id));
                break;
            case 0x04:
                int size = 8 + 5 * log.size();
                send(frame(0x84, 0, new byte[]{hi(size), lo(size)}));
                break;
            case 0x05:
                int frames = Math.max(1, (log.size() + 1) / 2);
                for (int f = 0; f < frames; f++) {
                    List<int[]> part = log.subList(Math.min(2 * f, log.size()), Math.min(2 * f + 2, log.size()));
                    byte[] payload = new byte[3 + 5 * part.size()];
                    payload[0] = (byte) f;
                    payload[1] = (byte) frames;
                    payload[2] = (byte) part.size();
                    for (int i = 0; i < part.size(); i++) {
                        int[] r = part.get(i);
                        byte[] rec = {hi(r[0]), lo(r[0]), (byte) (r[1] >> 16), hi(r[1]), lo(r[1])};
                        System.arraycopy(rec, 0, payload, 3 + 5 * i, 5);
                    }
                    send(frame(0x85, 0, payload));
                }
                log.clear();
                break;
            default:
                break;
        }
    }

    private void send(byte[] frame) {
        if (link != null) {
            link.send(frame);
        }
    }

    private static byte[] frame(int type, int arg, byte[] payload) {
        byte[] f = Arrays.copyOf(new byte[]{(byte) 0xAA, (byte) type, (byte) (payload.length + 5), (byte) arg},
                payload.length + 5);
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

    private static byte hi(int v) {
        return (byte) (v >> 8);
    }

    private static byte lo(int v) {
        return (byte) v;
    }
}
