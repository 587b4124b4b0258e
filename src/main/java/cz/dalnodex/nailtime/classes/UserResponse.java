/*
 * Gson model of a reply whose data object is one User.
 */
package cz.dalnodex.nailtime.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserResponse {

    @SerializedName("data")
    @Expose
    private User user;

    public User getUser() {
        return user;
    }

}
