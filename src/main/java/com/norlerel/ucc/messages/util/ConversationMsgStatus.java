/*
 * Lists the conversation message statuses, each tied to a fixed status string and to an integer
 * code. The static block builds a string-to-constant map from every constant, so get returns the
 * constant for a known string and null for any other. toInteger gives codes that do not follow
 * declaration order.
 */
package com.norlerel.ucc.messages.util;

import java.util.HashMap;
import java.util.Map;

public enum ConversationMsgStatus
{
  CONV_MESSAGE_STATUS_UNKNOWN("ok"),  CONV_MESSAGE_STATUS_SENDING_INITIATED("sending"),  CONV_MESSAGE_STATUS_SENDING_CONFIRMED("sent"),  CONV_MESSAGE_STATUS_CONFIRMED_RECEPTION("delivered"),  CONV_MESSAGE_STATUS_CONFIRMED_READ("read"),  CONV_MESSAGE_STATUS_SENDING_ERROR("fail"),  CONV_MESSAGE_STATUS_DOWNLOAD_ERROR("download_fail"),  CONV_MESSAGE_STATUS_UNREAD("new");
  
  private static final Map<String, ConversationMsgStatus> lookup = new HashMap();
  private String mConvStat;
  
  /**
   * This runs after all the constants exist, and the eight strings are distinct, so each string
   * has its own entry.
   */
  static
  {
    ConversationMsgStatus[] statuses = values();
    int statusCount = statuses.length;
    int i = 0;
    while (i < statusCount)
    {
      ConversationMsgStatus status = statuses[i];
      lookup.put(status.getStatusValue(), status);
      i += 1;
    }
  }
  
  private ConversationMsgStatus(String statusValue)
  {
    this.mConvStat = statusValue;
  }
  
  public static ConversationMsgStatus get(String statusValue)
  {
    return lookup.get(statusValue);
  }
  
  /**
   * The codes are not ordinals: UNREAD is declared eighth but gives 5, and SENDING_ERROR gives 8.
   * A null status throws NullPointerException at the switch.
   */
  public static int toInteger(ConversationMsgStatus status)
  {
    switch (status)
    {
    default: 
      return 0;
    case CONV_MESSAGE_STATUS_UNKNOWN: 
      return 0;
    case CONV_MESSAGE_STATUS_SENDING_INITIATED: 
      return 1;
    case CONV_MESSAGE_STATUS_SENDING_CONFIRMED: 
      return 2;
    case CONV_MESSAGE_STATUS_CONFIRMED_RECEPTION: 
      return 3;
    case CONV_MESSAGE_STATUS_CONFIRMED_READ: 
      return 4;
    case CONV_MESSAGE_STATUS_UNREAD: 
      return 5;
    case CONV_MESSAGE_STATUS_SENDING_ERROR: 
      return 8;
    case CONV_MESSAGE_STATUS_DOWNLOAD_ERROR: 
      return 13;
    }
  }
  
  public String getStatusValue()
  {
    return this.mConvStat;
  }
}
