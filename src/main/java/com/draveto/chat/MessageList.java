/*
 * Holds a list of ChatDetail items, keeping the given list by reference and returning it
 * unchanged; toString prints the list's contents.
 */
package com.draveto.chat;

import java.util.ArrayList;

public class MessageList {

    private ArrayList<ChatDetail> dialogList;

    public MessageList(ArrayList<ChatDetail> dialogList) {
        this.dialogList = dialogList;
    }

    public ArrayList<ChatDetail> getDialogList() {
        return dialogList;
    }

    @Override
    public String toString() {
        return "MessageList{" + "dialogList=" + dialogList + '}';
    }
}
