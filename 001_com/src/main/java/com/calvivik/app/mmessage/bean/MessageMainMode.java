/*
 * Plain holder for one entry: a name, resource ids for its default and selected states, a count
 * and an id, all filled by its one constructor.
 */
package com.calvivik.app.mmessage.bean;

public class MessageMainMode {
    public String name;
    public int defResourceId;
    public int selectedResourceId;
    public int count;
    public int id;

    public MessageMainMode(String name, int defResourceId, int selectedResourceId, int count, int id) {
        this.name = name;
        this.defResourceId = defResourceId;
        this.selectedResourceId = selectedResourceId;
        this.count = count;
        this.id = id;
    }
}
