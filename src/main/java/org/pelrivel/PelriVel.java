/*
 * Reporter subclass whose private constructor prepares two things. If no ShumengDelegate was set
 * earlier, it creates one from a class name. It also registers AntiJobCreator with JobManager so
 * the tagged jobs can be built. The static delegate is later read by SecondaryActivator.
 */
package org.pelrivel;

import android.support.annotation.Keep;

import com.evernote.android.job.JobManager;

import org.welmero.Neptune;
import org.welmero.extention.PlanetNeptune;

@Keep
public class PelriVel extends ActivationReporter {

    private static final String sPelriVelShumengClazzList = "com.welmero.shumeng.Shumeng";
    private static ShumengDelegate sShumengDelegate;

    private PelriVel() {
        // A delegate already set through setShumengDelegate is kept rather than replaced.
        if (sShumengDelegate == null) {
            sShumengDelegate = (ShumengDelegate) Neptune.newInstanceForClassName(sPelriVelShumengClazzList);
        }
        JobManager.create(PlanetNeptune.getContext()).addJobCreator(new AntiJobCreator());
    }

    /**
     * Called before construction, this wins over the class-name lookup; called after, it replaces
     * the current delegate.
     */
    public static void setShumengDelegate(ShumengDelegate shumengDelegate) {
        sShumengDelegate = shumengDelegate;
    }

    public static ShumengDelegate getShumeng() {
        return sShumengDelegate;
    }

}
