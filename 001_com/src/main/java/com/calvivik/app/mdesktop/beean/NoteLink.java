/*
 * Holds a note's display name and link as two public fields.
 */
package com.calvivik.app.mdesktop.beean;

public class NoteLink {
    public String name;
    public String link;
    public NoteLink(String name, String link){
        this.name = name;
        this.link = link;
    }
}
