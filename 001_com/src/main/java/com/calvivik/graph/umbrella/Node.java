package com.calvivik.graph.umbrella;

/**
 * One benefit on the umbrella: its name, term (desc1), explanation (desc2), the path of its
 * recorded explanation (empty for none) and its place in the product's list.
 */
public class Node {
    private final String name;
    private final String desc1;
    private final String desc2;
    private final String sound;
    private final int sortNo;

    public Node(String name, String desc1, String desc2, String sound, int sortNo) {
        this.name = name;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.sound = sound;
        this.sortNo = sortNo;
    }

    public String getName() {
        return name;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getSound() {
        return sound;
    }

    public int getSortNo() {
        return sortNo;
    }
}
