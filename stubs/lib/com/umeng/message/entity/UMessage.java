// Stand-in for the Umeng push SDK (the API the app calls is in no served version); there is no push
// service here.
package com.umeng.message.entity;

/** A push message; custom is the app's own payload (JSON). */
public class UMessage {
    public String custom;
}
