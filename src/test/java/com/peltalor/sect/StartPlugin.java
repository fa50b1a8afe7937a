package com.peltalor.sect;

import com.getcapacitor.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plug-in in its host under Robolectric (README): Capacitor's BridgeActivity finds the plug-ins
 * through capacitor.plugins.json, then each call given as -Dcall=pluginId.methodName:{options} (several
 * separated by ";") is posted as the page posts it, and the answer the page receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPlugin {

    @Test
    public void start() throws Exception {
        BridgeActivity activity = CapacitorHost.start();
        System.out.println("Plug-in DirichletAd: "
                + activity.getBridge().getPlugin("DirichletAd").getInstance().getClass().getName());
        String last = null;
        // With no -Dcall the one call is DirichletAd.isAdLoaded:{}. Because calls are split on
        // every ';', options must not contain one.
        for (String call : System.getProperty("call", "DirichletAd.isAdLoaded:{}").split(";")) {
            // Only the first ':' splits target from options, so the options may contain colons. A
            // call without ':' throws here.
            String target = call.substring(0, call.indexOf(':'));
            String options = call.substring(call.indexOf(':') + 1);
            // The first '.' separates plug-in id from method. A target without '.' gives -1 and
            // the substring below throws.
            int dot = target.indexOf('.');
            System.out.println("> " + call);
            String answer = CapacitorHost.call(activity, target.substring(0, dot), target.substring(dot + 1), options);
            // An answer equal to the previous call's is printed as a call still open.
            System.out.println("< " + (answer.equals(last) ? "(no answer yet: the call is still open)" : answer));
            last = answer;
        }
    }
}
