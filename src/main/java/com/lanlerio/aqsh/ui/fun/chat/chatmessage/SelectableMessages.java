/*
 * Declares one boolean query, isSelectable, for implementers to answer.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage;

public interface SelectableMessages {

    boolean isSelectable();

}
