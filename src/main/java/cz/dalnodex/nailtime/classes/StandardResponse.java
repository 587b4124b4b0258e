/*
 * Gson model of a reply that carries only a status string, which is the type the location call
 * returns.
 */
package cz.dalnodex.nailtime.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StandardResponse {

    @SerializedName("status")
    @Expose
    private String status;

    public String getStatus() {
        return status;
    }

}
