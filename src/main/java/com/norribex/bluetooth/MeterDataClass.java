/*
 * Singleton that reads the type byte of a complete frame, builds the matching BaseLeyuDataObj
 * subclass from the same bytes and hands it to the registered MeterDataCallback. Each subclass
 * reads its own fields from fixed offsets in the frame.
 */
package com.norribex.bluetooth;

import com.norribex.bluetooth.obj.BaseLeyuDataObj;
import com.norribex.bluetooth.obj.Obj_DataPackage;
import com.norribex.bluetooth.obj.Obj_InfoPackage;
import com.norribex.bluetooth.obj.Obj_LowPower;
import com.norribex.bluetooth.obj.Obj_SerialId;
import com.norribex.bluetooth.obj.Obj_Temp;

/**
 * Turns a whole frame into its data object by the frame type in byte 1; other types are dropped.
 */
public class MeterDataClass {
    private static MeterDataClass instance;
    private MeterDataCallback callback;

    public static synchronized MeterDataClass getInstance() {
        if (instance == null) {
            instance = new MeterDataClass();
        }
        return instance;
    }

    public void setOnDataCallback(MeterDataCallback callback) {
        this.callback = callback;
    }

    public void loadData(byte[] bytes) {
        BaseLeyuDataObj obj;
        // Masking turns the signed byte into 0..255 so it can match 0x81..0x85; without the mask,
        // 0x81 would read as -127. A frame shorter than two bytes throws
        // ArrayIndexOutOfBoundsException.
        switch (bytes[1] & 0xFF) {
            case 0x81:
                obj = new Obj_Temp(bytes);
                break;
            case 0x82:
                obj = new Obj_LowPower(bytes);
                break;
            case 0x83:
                obj = new Obj_SerialId(bytes);
                break;
            case 0x84:
                obj = new Obj_InfoPackage(bytes);
                break;
            case 0x85:
                obj = new Obj_DataPackage(bytes);
                break;
            default:
                return;
        }
        // A frame that arrives before setOnDataCallback is parsed and then discarded.
        if (callback != null) {
            callback.onMeterData(obj);
        }
    }

    public interface MeterDataCallback {
        void onMeterData(BaseLeyuDataObj dataObj);
    }
}
