package cz.dalnodex.nailtime.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    /**
     * The JWT token that later calls carry in their Authorization header.
     */
    @SerializedName("data")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }

}
