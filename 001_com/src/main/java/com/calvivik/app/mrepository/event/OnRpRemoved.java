package com.calvivik.app.mrepository.event;

/**
 *单个repository被移除
 */
public class OnRpRemoved {
}
