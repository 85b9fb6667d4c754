/*
 * Named user-agent string; Jackson writes name under key "1" and the string under "0", and
 * Serializable lets dialogs pass it in arguments.
 */
package com.syvivel.smartbrowser.useragent;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class UserAgent implements Serializable {
    @JsonProperty("1")
    public String name;
    @JsonProperty("0")
    public String userAgent;

    public UserAgent() {}

    public UserAgent(String name, String userAgent) {
        this.name = name;
        this.userAgent = userAgent;
    }

}
