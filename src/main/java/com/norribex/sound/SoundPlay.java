/*
 * Turns a temperature or an event into a list of raw clip ids and plays them one after another
 * through a single MediaPlayer. Each play call replaces the shared queue and restarts from its
 * head. Each completion callback pulls the next id, so clips chain until the queue is empty.
 * Surface ranges set through setSurfaceTemp persist across calls and only matter in surface mode.
 */
package com.norribex.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.norribex.leyubaby.foreign.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Plays the app's sound clips. A temperature is spoken as temp{whole} + point{tenth} + du, then a
 * word for the reading: in body mode the fever band, in surface mode surfacehi or surfacelo when
 * the reading is above every set range or below every one. A new announcement cuts the one playing.
 */
public class SoundPlay {
    private final Context context;
    private Enum_PlayType playType = Enum_PlayType.body;
    /**
     * One low-high pair per surface type; setting a type again replaces its pair.
     */
    private final Map<Enum_SurfaceType, float[]> surfaceTemps = new EnumMap<Enum_SurfaceType, float[]>(Enum_SurfaceType.class);
    private final LinkedList<Integer> queue = new LinkedList<Integer>();
    private MediaPlayer player;

    public SoundPlay(Context context) {
        this.context = context;
    }

    public void setPlayType(Enum_PlayType playType) {
        this.playType = playType;
    }

    public void setSurfaceTemp(Enum_SurfaceType type, float low, float high) {
        surfaceTemps.put(type, new float[]{low, high});
    }

    //播报温度
    public void PlayTemp(float temp) {
        // Rounds to tenths first, so 36.96 gives 370 and is spoken as temp37, point0. Whole
        // degrees are capped at 100 when the clip name is built.
        int tenths = Math.round(temp * 10);
        List<Integer> clips = new ArrayList<Integer>();
        clips.add(raw("temp" + Math.min(tenths / 10, 100)));
        clips.add(raw("point" + tenths % 10));
        clips.add(R.raw.du);
        int word = playType == Enum_PlayType.body ? bodyWord(temp) : surfaceWord(temp);
        // A 0 word means no verdict clip is added after "du".
        if (word != 0) {
            clips.add(word);
        }
        play(clips);
    }

    //与 ToolUtil.getFeverStatusStr 的分段一致
    private static int bodyWord(float temp) {
        // E.g. 34.9 gives heatlo, 37.5 gives normal, 38.2 gives fever and 42.0 gives heathi; each
        // bound is checked in rising order, so the first match wins.
        if (temp < 35) {
            return R.raw.heatlo;
        } else if (temp <= 37.5) {
            return R.raw.normal;
        } else if (temp <= 38) {
            return R.raw.low_fever;
        } else if (temp <= 38.5) {
            return R.raw.fever;
        } else if (temp < 42) {
            return R.raw.high_fever;
        }
        return R.raw.heathi;
    }

    private int surfaceWord(float temp) {
        // With no ranges set, no verdict is spoken.
        if (surfaceTemps.isEmpty()) {
            return 0;
        }
        // Both flags start true and each range can only clear them, so a reading is high only if
        // it is above every high and low only if it is below every low. E.g. with ranges 30–40 and
        // 35–45, 42 is above 40 but not above 45, so the result is 0.
        boolean above = true;
        boolean below = true;
        for (float[] range : surfaceTemps.values()) {
            above &= temp > range[1];
            below &= temp < range[0];
        }
        return above ? R.raw.surfacehi : below ? R.raw.surfacelo : 0;
    }

    public void PlayClick() {
        play(R.raw.clickheart);
    }

    public void PlayBabySound() {
        play(R.raw.babylaugh);
    }

    public void PlayFlowerSound() {
        play(R.raw.touchflower);
    }

    public void PlayTreeSound() {
        play(R.raw.leaf);
    }

    /**
     * Empties the queue and releases the player; after this, only a new play call produces sound.
     */
    public void Release() {
        queue.clear();
        stop();
    }

    private int raw(String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    private void play(int clip) {
        play(Collections.singletonList(clip));
    }

    private void play(List<Integer> clips) {
        // Clearing first drops whatever an earlier call left waiting; playNext then releases the
        // current player.
        queue.clear();
        queue.addAll(clips);
        playNext();
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    //依次播放队列中的片段，无法打开的片段跳过
    private void playNext() {
        // Releases the finished or interrupted player before opening the next one, so at most one
        // exists at a time.
        stop();
        // Polls until a clip opens; an id for which create returns null is dropped, and an empty
        // queue leaves player null.
        while (player == null && !queue.isEmpty()) {
            player = MediaPlayer.create(context, queue.poll());
        }
        if (player != null) {
            // Completion chains to the next clip in the same queue.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playNext();
                }
            });
            player.start();
        }
    }
}
