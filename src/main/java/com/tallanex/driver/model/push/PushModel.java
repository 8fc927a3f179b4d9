/*
 * Holds one push message: its title, its message text and a CustomContentModel that carries the
 * push type.
 */
package com.tallanex.driver.model.push;

import java.io.Serializable;

/**
 * 推送内容
 */

public class PushModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String message;
    public CustomContentModel custom_content;
}
