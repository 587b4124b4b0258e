/*
 * Gson model of a single-order reply, with its data object read into order.
 */
package cz.dalnodex.nailtime.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetailResponse {

    @SerializedName("data")
    @Expose
    private Order order;

}
