/*
 * Empty class with no fields or methods, so it holds no data.
 */
package com.tallanex.driver.model;

public class ChatModel {
}
