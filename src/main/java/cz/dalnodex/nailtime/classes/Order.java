/*
 * Gson model of an order that is also Serializable, so a whole Order can travel as an intent
 * extra; MessagesActivity reads it that way from its "order" extra. It carries the ids, the client
 * id from client_id, the address, the date as text, the status and the location. The nested
 * UserLocation is Serializable too, which putting an Order into an extra requires.
 */
package cz.dalnodex.nailtime.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Status: -1 cancelled or terminated, 1 created (waiting for her answer), 2 accepted, or completed
 * when it comes from the client's push.
 */
public class Order implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("client_id")
    @Expose
    private String client;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("date")
    @Expose
    private String date;

    /**
     * A primitive int, so a reply without a status key reads as 0, which is none of the values
     * listed above.
     */
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("location")
    @Expose
    private UserLocation userLocation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserLocation getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(UserLocation userLocation) {
        this.userLocation = userLocation;
    }

}
