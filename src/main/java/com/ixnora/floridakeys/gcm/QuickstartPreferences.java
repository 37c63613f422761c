/*
 * Holds two preference key strings, for token sending and registration completion.
 */
package com.ixnora.floridakeys.gcm;

public class QuickstartPreferences {

  public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
  public static final String REGISTRATION_COMPLETE = "registrationComplete";
  
}
