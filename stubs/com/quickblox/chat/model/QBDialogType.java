// Stand-in for the QuickBlox SDK (not available here): the kinds of dialog.
package com.quickblox.chat.model;

public enum QBDialogType {
    PUBLIC_GROUP,
    GROUP,
    PRIVATE
}
