/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.calvivik.entity;

public class AuthorEPointer
{
}
