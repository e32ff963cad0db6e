/*
 * Wraps a ChatMessage for the multi-type adapter and fixes at construction whether the row uses
 * the right (4) or left (5) layout type. hashCode follows the wrapped message and falls back to
 * identity when message has been set to null.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanlerio.aqsh.data.entity.ChatMessage;

public class ChatMessageItem implements MultiItemEntity {
    public static final int TYPE_LEFT = 5;
    public static final int TYPE_RIGHT = 4;

    public ChatMessage message;

    private int itemType;


    public ChatMessageItem(@NonNull ChatMessage message, boolean isRight) {
        this.message = message;
        if (isRight) {
            this.itemType = TYPE_RIGHT;
        } else {
            this.itemType = TYPE_LEFT;
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int hashCode() {
        if (this.message == null) {
            return super.hashCode();
        }
        return this.message.hashCode();
    }
}
