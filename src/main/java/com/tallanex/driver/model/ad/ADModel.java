/*
 * Holds one ad's fields: an id, a page image, link and title, a share link, preview and title, and
 * an integer status.
 */
package com.tallanex.driver.model.ad;

import java.io.Serializable;

public class ADModel implements Serializable {
    private final static long serialVersionUID = 1L;

    public int id;
    public String pageImage;
    public String pageLink;
    public String pageTitle;
    public String shareLink;
    public String sharePreview;
    public String shareTitle;
    public int status;
}
