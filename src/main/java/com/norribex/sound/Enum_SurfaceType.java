/*
 * Keys for SoundPlay's surface ranges; each type holds one low-high pair.
 */
package com.norribex.sound;

//体表温的对象：床上用品、奶瓶、沐浴室、洗澡水
public enum Enum_SurfaceType {
    BabyBed, Bottles, ShowerRoom, ShowerWater
}
