package app.common.net.cmd;

import app.api.client.cmd.CommandBuilder;

/**
 * Watch orders built from typed settings; the strings come from {@link CommandBuilder}.
 */
public final class CmdFactory {

    private CmdFactory() {
    }

    /**
     * Sets the watch's display language to the given language code.
     */
    public static String createLanguageCmd(String did, byte languageCode) {
        return CommandBuilder.buildLanguageCmd(did, languageCode);
    }
}
