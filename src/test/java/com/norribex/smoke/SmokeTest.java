package com.norribex.smoke;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norribex.leyubaby.foreign.R;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appResourcesLoad() {
        assertEquals("Baby Thermometer", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
