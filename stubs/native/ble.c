/*
 * Stand-in for libble, the app's native library behind com.bluetooth.ble.jni.BleSDK (no registry
 * serves it): the four natives BleSDK declares, each calling into the com.bluetooth.blueble
 * stand-in through JNI.
 */
#include <jni.h>

/* MyBleManager.get(context) */
JNIEXPORT jobject JNICALL Java_com_bluetooth_ble_jni_BleSDK_Init(JNIEnv *env, jclass cls, jobject context)
{
    jclass manager = (*env)->FindClass(env, "com/bluetooth/blueble/MyBleManager");
    if (manager == NULL)
        return NULL;
    jmethodID get = (*env)->GetStaticMethodID(env, manager, "get",
            "(Landroid/content/Context;)Lcom/bluetooth/blueble/MyBleManager;");
    if (get == NULL)
        return NULL;
    return (*env)->CallStaticObjectMethod(env, manager, get, context);
}

static jmethodID method(JNIEnv *env, jobject device, const char *name, const char *sig)
{
    if (device == NULL)
        return NULL;
    return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, device), name, sig);
}

/* device.write(data) */
JNIEXPORT void JNICALL Java_com_bluetooth_ble_jni_BleSDK_writeData(JNIEnv *env, jclass cls, jobject device, jbyteArray data)
{
    jmethodID write = method(env, device, "write", "([B)V");
    if (write != NULL)
        (*env)->CallVoidMethod(env, device, write, data);
}

/* device.connect() */
JNIEXPORT void JNICALL Java_com_bluetooth_ble_jni_BleSDK_ConnectBLE(JNIEnv *env, jclass cls, jobject device)
{
    jmethodID connect = method(env, device, "connect", "()V");
    if (connect != NULL)
        (*env)->CallVoidMethod(env, device, connect);
}

/* device.disconnect() */
JNIEXPORT void JNICALL Java_com_bluetooth_ble_jni_BleSDK_DisConnectBLE(JNIEnv *env, jclass cls, jobject device)
{
    jmethodID disconnect = method(env, device, "disconnect", "()V");
    if (disconnect != NULL)
        (*env)->CallVoidMethod(env, device, disconnect);
}
