/*
 * Gson model of a user with a name and an availability flag. A reply without the available key
 * reads as false, the primitive default.
 */
package cz.dalnodex.nailtime.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("available")
    @Expose
    private boolean available;

    public String getName() {
        return name;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

}
