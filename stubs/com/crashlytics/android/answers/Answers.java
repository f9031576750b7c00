// Stand-in for Fabric's Answers kit (com.crashlytics.android.answers.Answers): the usage-statistics
// kit the app starts with Fabric.with (the app logs no Answers events, so there is nothing to keep).
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }
}
