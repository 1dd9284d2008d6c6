package org.bridevo.sharedpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefTest {

    /**
     * Each test runs with a new application; a service made in an earlier test still holds the
     * old one, as a new process would not.
     */
    @Before
    public void dropServiceOfEarlierTests() throws Exception {
        java.lang.reflect.Field field = SharedPref.class.getDeclaredField("crossProcessPref");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void valueIsReadBackSurvivesANewInstanceAndTellsTheListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPref.install(context);
        final List<String> changes = new ArrayList<String>();
        SharedPref.registerOnSharedPreferenceChangeListener(context, "sp_test", "k", recordInto(changes));

        assertTrue(SharedPref.setStringVal(context, "sp_test", "k", "v1"));
        SharedPref.setStringVal(context, "sp_test", "other", "x");
        SharedPref.setStringListVal(context, "sp_test", "list", Arrays.asList("a", "a"));

        assertEquals("v1", SharedPref.getString(context, "sp_test", "k", null));
        assertEquals(Arrays.asList("a"), SharedPref.getStringList(context, "sp_test", "list"));
        assertEquals("v1", new CrossProcessSharedPref(context).getString("sp_test", "k", null));
        // The key listener hears only its own key.
        assertEquals(Arrays.asList("sp_test/k"), changes);
    }

    @Test
    public void listenersOfPairsWithTheSameJoinedNamesHearTheirOwnFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPref.install(context);
        final List<String> changes = new ArrayList<String>();
        SharedPref.registerOnSharedPreferenceChangeListener(context, "sp_a", "bc", new SharedPreferenceChangeListener() {
            public void sharedPreferenceChanged(String prefName, String key) {
            }
        });
        SharedPref.registerOnSharedPreferenceChangeListener(context, "sp_ab", "c", recordInto(changes));

        SharedPref.setStringVal(context, "sp_ab", "c", "v");
        assertEquals(Arrays.asList("sp_ab/c"), changes);
    }

    /** A listener that adds each change it hears to the list, as "prefName/key". */
    private static SharedPreferenceChangeListener recordInto(final List<String> changes) {
        return new SharedPreferenceChangeListener() {
            public void sharedPreferenceChanged(String prefName, String key) {
                changes.add(prefName + "/" + key);
            }
        };
    }
}
