/*
 * Models a selectable control: numeric items with display labels, a default and a selected index,
 * a per-item enabled flag, an auto-select rule string, and a display name and weight, all
 * round-tripped as JSON with Gson. fromJson parses into a new instance of the runtime class and
 * copies its fields, rebuilding enabled so that every item starts enabled. Selection goes through
 * setSelectedIndex, which rejects indexes outside items. The selected value and label are then
 * read back by that index.
 */
package com.calvivik.mid.datatype;

import com.calvivik.ida.utils.ILog;
import com.google.gson.Gson;

import java.util.Arrays;

public class EController implements IEDataType {
    private String autoSelLogic;
    private String[] itemDisPlay;
    private double[] items;
    private int defalutIndex;
    private int selectedIndex;
    private int[] enabled;
    private String displayName;
    private int displayWeight;

    @Override
    public String toJson() {
        Gson gson = new Gson();
        String result = gson.toJson(this);
        return result;
    }

    @Override
    public void fromJson(String strJsonValue) {
        Gson gson = new Gson();
        EController ec = gson.fromJson(strJsonValue, getClass());
        if(ec != null) {
            // items must be set first because enabled is sized from it; JSON without items leaves
            // enabled empty.
            this.items = ec.getItems();
            this.enabled = new int[items == null ? 0 : items.length];
            // Example: items [10, 20, 30] gives enabled [1, 1, 1]; any enabled flags present in
            // the JSON are not used.
            for(int i=0; i<enabled.length; i++){
                enabled[i] = 1;
            }
            this.defalutIndex = ec.getDefalutIndex();
            this.selectedIndex = ec.getSelectedIndex();
            this.autoSelLogic = ec.getAutoSelLogic();
            this.itemDisPlay = ec.getItemDisPlay();
            this.displayName = ec.getDisplayName();
            this.displayWeight = ec.getDisplayWeight();
        }
    }

    public int getDisplayWeight() {
        return displayWeight;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int[] getEnabled() {
        return enabled;
    }

    public void setEnabled(int[] enabled) {
        this.enabled = enabled;
    }

    public String[] getItemDisPlay() {
        return itemDisPlay;
    }

    public double[] getItems() {
        return items;
    }

    public int getDefalutIndex() {
        return defalutIndex;
    }

    public String getAutoSelLogic() {
        return autoSelLogic;
    }

    public void setAutoSelLogic(String autoSelLogic) {
        this.autoSelLogic = autoSelLogic;
    }

    public double getSelectedValue() {
        // An index outside 0 to items.length-1 yields 0 instead of an array index error.
        return selectedIndex >= 0 && selectedIndex < items.length ? items[selectedIndex] : 0;
    }

    public String getSelectedName() {
        // Uses the same bounds check against itemDisPlay, returning an empty string when the index
        // has no label.
        return (selectedIndex >= 0 && selectedIndex < itemDisPlay.length) ? itemDisPlay[selectedIndex] : "";
    }

    public void setSelectedIndex(int index) {
        // With three items, index 2 is stored, while 3 or -1 is logged and the previous
        // selectedIndex stays.
        if(items != null && items.length>0 && index < items.length && index >= 0) {
            this.selectedIndex = index;
        }else {
            ILog.e("EController", "赋值:"+index+"可选值为空或者前台赋值不准确,");
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    public String toString(){
        String result ="前台可选值:"+ Arrays.toString(getItems())+
                        "\n默认选中:"+ getDefalutIndex()+
                        "\n自动选择规则:"+ getAutoSelLogic()+
                        "\n前台选中的值:"+ getSelectedIndex();
        return result;
    }
}
