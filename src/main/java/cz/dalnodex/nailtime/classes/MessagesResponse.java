/*
 * Gson model of a chat page reply, with its data array read into messages. A reply without a data
 * key keeps the empty list instead of null.
 */
package cz.dalnodex.nailtime.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessagesResponse {

    /**
     * One page of the conversation, newest message first.
     */
    @SerializedName("data")
    @Expose
    private List<Message> messages = new ArrayList<>();

    public List<Message> getMessages() {
        return messages;
    }

}
