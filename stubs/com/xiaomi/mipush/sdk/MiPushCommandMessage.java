// Stand-in for Xiaomi push's command result (com.xiaomi.mipush.sdk.MiPushCommandMessage): a command
// ("register" ...), its arguments and its result code (0 is success).
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's command message also carries a category, which this stub does not keep.
 */
public class MiPushCommandMessage {

    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;
    private final String reason;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("command", command);
        if (commandArguments != null) {
            bundle.putStringArrayList("commandArguments", new ArrayList<String>(commandArguments));
        }
        bundle.putLong("resultCode", resultCode);
        bundle.putString("reason", reason);
        return bundle;
    }

    public static MiPushCommandMessage fromBundle(Bundle bundle) {
        return new MiPushCommandMessage(bundle.getString("command"), bundle.getStringArrayList("commandArguments"),
                bundle.getLong("resultCode"), bundle.getString("reason"));
    }
}
