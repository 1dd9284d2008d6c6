package org.bridevo.coreservice;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.bridevo.sharedpref.CrossProcessSharedPref;
import org.bridevo.sharedpref.ICrossProcessSharedPref;
import org.bridevo.sharedpref.SharedPref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceManagerTest {

    @Test
    public void serviceIsFoundByItsNameOnly() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPref.install(context);
        CoreServiceManager.BinderInterfaceSupplier asPref = ICrossProcessSharedPref.Stub::asInterface;

        assertTrue(CoreServiceManager.getService(context, "_shared_pref", asPref) instanceof CrossProcessSharedPref);
        assertNull(CoreServiceManager.getService(context, "no_such_service", asPref));
    }
}
