/*
 * Declares four event constants: Launch, Exit, access and Back.
 */
package com.calvivik.data.constant;

public enum EventEnum {
    Launch,Exit,access,Back;
}
