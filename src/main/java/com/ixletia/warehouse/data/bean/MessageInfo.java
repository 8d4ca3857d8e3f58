/*
 * Pairs a code with content, both fixed once by the constructor.
 */
package com.ixletia.warehouse.data.bean;

public class MessageInfo {

  private final String code;

  private final String content;

  public MessageInfo(String code, String content) {
    this.code = code;
    this.content = content;
  }
}
