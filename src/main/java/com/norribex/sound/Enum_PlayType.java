/*
 * Selects how SoundPlay words a temperature: surface ranges or body fever bands.
 */
package com.norribex.sound;

//播报方式：体表温、体温
public enum Enum_PlayType {
    Surface, body
}
