/*
 * Builds the UI for a tabbed screen set by asking the client to display TabbedScreenSetActivity as
 * a managed activity for this interop.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.core.mvc.screensets.TabbedScreenSetInterop;

public class TabbedScreenSetActivityInterop extends TabbedScreenSetInterop {

    @Override
    public void createUI(){
        // The UI is expected to be created only while no view is attached yet.
        assert _view == null;

        AgentryAndroidClient.getInstance().displayManagedActivity(this, 
                TabbedScreenSetActivity.class, 0l);
    }

}
