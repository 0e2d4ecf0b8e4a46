/*
 * Event object carrying the int code of the list type to switch the view to.
 */
package com.calvivik.app.mrepository.event;

/**
 *状态切换查看(相册模式/应用模式)
 */
public class OnStateChanged {
    public int listType;
}
