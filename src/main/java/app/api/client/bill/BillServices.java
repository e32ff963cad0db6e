package app.api.client.bill;

import app.api.client.cmd.CommandBuilder;

/**
 * Static order builders.
 */
public class BillServices {

    /**
     * The watch order that sets the three do-not-disturb (class) periods, each "HH:mm-HH:mm".
     */
    public static String buildDndCommand(String did, String dnd1, String dnd2, String dnd3) {
        return CommandBuilder.buildDndCommand(did, dnd1, dnd2, dnd3);
    }
}
