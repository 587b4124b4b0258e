/*
 * Gson model of one chat message with its text and sender. MessagesActivity shows only the body,
 * and tests build instances through the setters to post them on the EventBus.
 */
package cz.dalnodex.nailtime.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("body")
    @Expose
    private String body;

    @SerializedName("sender")
    @Expose
    private User sender;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

}
