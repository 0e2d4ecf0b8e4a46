/*
 * Serializable holder for a server reply's result, sequence number and server time.
 */
package com.calvivik.app.sync;

import java.io.Serializable;

public class RequestResult implements Serializable {

    String Result;
    int SeqNum;
    String ServerTime;
}
