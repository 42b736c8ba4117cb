/*
 * Wraps a mutable string list; the getter returns the live list.
 */
package app.table.ui;

import java.util.ArrayList;
import java.util.List;

public class MessageList {
    private List<String> messages = new ArrayList<>();

    public List<String> getMessages() {
        return messages;
    }

}
