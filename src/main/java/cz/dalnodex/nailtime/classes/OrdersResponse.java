/*
 * Gson model of an order list reply. A reply without a data key keeps the empty list instead of
 * null.
 */
package cz.dalnodex.nailtime.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrdersResponse {

    @SerializedName("data")
    @Expose
    private List<Order> orders = new ArrayList<>();

    public List<Order> getOrders() {
        return orders;
    }

}
