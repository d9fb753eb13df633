// Stands in for the chat SDK's file shared in a group; this stand-in shares no files.
package com.hyphenate.chat;

public class EMMucSharedFile {
}
