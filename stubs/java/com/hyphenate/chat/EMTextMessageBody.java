// Stands in for the chat SDK's text body of a message.
package com.hyphenate.chat;

public class EMTextMessageBody {

    private String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
