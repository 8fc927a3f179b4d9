package com.tallanex.driver.model;

import java.io.Serializable;

/**
 * A chat user or group cached in the local db: id, display name and avatar url. type is the
 * member type sent by the group member api.
 */
public class UsreModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String url;
    public int type;

    public UsreModel() {

    }

    public UsreModel(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
