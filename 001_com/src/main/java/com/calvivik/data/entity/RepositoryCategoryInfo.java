/*
 * Plain data holder for a repository category with its item count.
 */
package com.calvivik.data.entity;

public class RepositoryCategoryInfo {
    public int Id;
    public String Name;
    public int Count;
    public boolean Root;
}
