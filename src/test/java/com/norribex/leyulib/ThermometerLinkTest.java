/*
 * Joins BleSDK notifications to LeYuClass.AddMeterBuffer, as MainActivity does, with
 * StandInThermometer placed at the address that MyBLEConfig holds as the last paired one. setUp
 * wires listeners that log device states, Bluetooth states, connect-failure counts and parsed
 * results into lists. connect() turns Bluetooth on, runs the main looper and clears data, so each
 * test sees only what its own commands bring. Commands come from LeYuClass builders and go out
 * through blesdk.write, and replies are picked out of data by exact class.
 */
package com.norribex.leyulib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bluetooth.ble.jni.BleSDK;
import com.bluetooth.ble.jni.BlueToothState;
import com.bluetooth.ble.jni.MyBLEConfig;
import com.bluetooth.blueble.BleDeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.thermometer.StandInThermometer;

/** BleSDK and LeYuClass joined as MainActivity joins them, against the stand-in thermometer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThermometerLinkTest {
    /**
     * The thermometer is placed at this address and it is stored as the last one. getDevID later
     * reports it without its colons.
     */
    private static final String ADDRESS = "A1:B2:C3:D4:E5:F6";

    private final List<Object> data = new ArrayList<Object>();
    private final List<BleDeviceState> states = new ArrayList<BleDeviceState>();
    private final List<BlueToothState> blueStates = new ArrayList<BlueToothState>();
    private final List<Integer> failures = new ArrayList<Integer>();
    private StandInThermometer thermometer;
    private BleSDK blesdk;
    private LeYuClass leyuclass;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        thermometer = StandInThermometer.place(ADDRESS);
        // the thermometer was paired before
        MyBLEConfig.getInstance().Init(app);
        MyBLEConfig.getInstance().setLastAddress(ADDRESS);

        leyuclass = new LeYuClass();
        leyuclass.setMultimeterDataCallback(data::add);
        blesdk = BleSDK.getInstance();
        blesdk.setScanFilter(new String[]{"", ""});
        blesdk.InitBLE(app);
        blesdk.setListenerDeviceState((device, state) -> states.add(state));
        blesdk.setListener_BlueToothState(blueStates::add);
        blesdk.setListenerConnectFail(e -> failures.add(e.failureCountSoFar()));
        // Every notification chunk goes to the same LeYuClass, which joins frames that arrive
        // split across chunks.
        blesdk.setListener_Notification((device, bytes) -> leyuclass.AddMeterBuffer(bytes));
    }

    private void idle() {
        // Advances the main looper clock by three seconds, so delayed work such as connection
        // steps and retries runs, not just work already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void connect() {
        blesdk.turnOn();
        idle();
        // Clearing after the connection leaves only results from the test's own writes.
        data.clear();
    }

    private <T> List<T> received(Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Object o : data) {
            // An exact class match, not instanceof, so a subclass of the requested type is not
            // counted.
            if (o.getClass().equals(type)) {
                list.add(type.cast(o));
            }
        }
        return list;
    }

    @Test
    public void bluetoothOnConnectsTheStoredThermometer() {
        // Before turnOn nothing connects, even after idling, although a paired address is stored.
        idle();
        assertFalse(blesdk.isBlutToothON());
        assertTrue(states.isEmpty());

        connect();
        assertTrue(blesdk.isBlutToothON());
        assertEquals(BlueToothState.ON, blueStates.get(0));
        // The states run from CONNECTING first to INITIALIZED last, with CONNECTED somewhere
        // between.
        assertEquals(BleDeviceState.CONNECTING, states.get(0));
        assertTrue(states.contains(BleDeviceState.CONNECTED));
        assertEquals(BleDeviceState.INITIALIZED, states.get(states.size() - 1));
        assertEquals(ADDRESS, blesdk.getLastBleDevice().getMacAddress());
        assertEquals(BleDeviceState.INITIALIZED, blesdk.getDeviceState(blesdk.getLastBleDevice()));
    }

    @Test
    public void bodyReadingArrivesParsed() {
        connect();
        thermometer.setReadings(38.2f, 33.1f);
        // The mode command goes first, so the reading request that follows is answered in body
        // mode and the surface value stays 0.
        blesdk.write(leyuclass.getTempMode(TempMode.Boby));
        blesdk.write(leyuclass.getBaby());
        idle();
        List<LeYuRealData> readings = received(LeYuRealData.class);
        assertEquals(1, readings.size());
        assertEquals(38.2f, readings.get(0).Temp, 0.001f);
        assertEquals(0f, readings.get(0).Temp2, 0f);
    }

    @Test
    public void surfaceReadingArrivesInSurfaceMode() {
        connect();
        thermometer.setReadings(36.6f, 27.4f);
        blesdk.write(leyuclass.getTempMode(TempMode.Surface));
        blesdk.write(leyuclass.getSurface());
        idle();
        List<LeYuRealData> readings = received(LeYuRealData.class);
        assertEquals(1, readings.size());
        assertEquals(27.4f, readings.get(0).Temp2, 0.001f);
        assertEquals(0f, readings.get(0).Temp, 0f);
    }

    @Test
    public void batteryFrameParsed() {
        connect();
        // Only a mode command is written, yet one battery frame comes back with the level set on
        // the thermometer.
        thermometer.setBattery(25);
        blesdk.write(leyuclass.getTempMode(TempMode.Boby));
        idle();
        List<LeYuBattery> batteries = received(LeYuBattery.class);
        assertEquals(1, batteries.size());
        assertEquals(25, batteries.get(0).Battery);
    }

    @Test
    public void idThenHistoryLogEndingWithLastMark() {
        connect();
        thermometer.addRecord(36.5f, 90);
        // 3725 seconds is 1 h 2 min 5 s, which the second record's Hour, Minute and Second fields
        // must show.
        thermometer.addRecord(37.1f, 3725);
        thermometer.addRecord(38.0f, 7);
        blesdk.write(leyuclass.getDevID());
        idle();
        // The ID reply is delivered as a String, the address without separators, and it is the
        // first item in data.
        assertEquals("A1B2C3D4E5F6", data.get(0));

        blesdk.write(leyuclass.getDataLog());
        idle();
        List<LeYuDataLog> log = received(LeYuDataLog.class);
        assertEquals(3, log.size());
        assertEquals(36.5f, log.get(0).Temp, 0.001f);
        assertEquals(0, log.get(0).Type);
        LeYuDataLog second = log.get(1);
        assertEquals(37.1f, second.Temp, 0.001f);
        assertEquals(1, second.Hour);
        assertEquals(2, second.Minute);
        assertEquals(5, second.Second);
        assertEquals(0, second.Type);
        assertEquals(38.0f, log.get(2).Temp, 0.001f);
        // The last record carries Type -1, while the two before it carry 0.
        assertEquals(-1, log.get(2).Type);
    }

    @Test
    public void noThermometerAtTheStoredAddressRetriesThenScans() {
        // Replaces the stored address after setUp, so the connection is tried where nothing
        // answers.
        MyBLEConfig.getInstance().setLastAddress("0A:0B:0C:0D:0E:0F");
        connect();
        // Three failures are reported, the last with a count of 3, and then the SDK falls back to
        // scanning.
        assertEquals(3, failures.size());
        assertEquals(3, (int) failures.get(2));
        assertTrue(blueStates.contains(BlueToothState.SCANNING));
        assertEquals(BleDeviceState.DISCONNECTED, states.get(states.size() - 1));
    }
}
