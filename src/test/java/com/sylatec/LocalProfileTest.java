package com.sylatec;

import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalProfileTest {

    @Test
    public void profileRoundTripsAndPinnedResourcesResolve() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int crash = builder.createString("c.example");
        int record = builder.createString("r.example");
        int path = builder.createString("/v4/r/w");
        builder.finish(LocalProfile.createLocalProfile(builder, crash, 2, record, 3, path));

        LocalProfile profile = LocalProfile.getRootAsLocalProfile(builder.dataBuffer());
        assertEquals("c.example", profile.crashServerHost());
        assertEquals(2, profile.crashServerCount());
        assertEquals("r.example", profile.recordServerHost());
        assertEquals(3, profile.recordServerCount());
        assertEquals("/v4/r/w", profile.recordServerPath());

        assertEquals("OK", RuntimeEnvironment.getApplication()
                .getString(com.miralor.R.string.nox_guide_ok));
    }
}
