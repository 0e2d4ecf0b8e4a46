/*
 * Checks SysDicData on the prepared database. The three shipped entries of the customer-group
 * dictionary are listed in sequence order. An entry the agent adds gets the next key and sequence,
 * can be renamed, and is removed again.
 */
package com.calvivik.app.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.calvivik.app.common.bean.SysDic;
import com.calvivik.data.FirstRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The shipped dictionaries are listed in order, and an agent's own entry is added, renamed and removed. */
@RunWith(RobolectricTestRunner.class)
public class SysDicDataTest {
    private SysDicData data;

    @Before
    public void firstRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
        data = new SysDicData(app);
    }

    @Test
    public void aCustomerGroupIsAddedRenamedAndRemoved() {
        List<SysDic> groups = data.getSysDicList(SysDicData.DATA_GROUP);
        // Three shipped groups, listed by sequence.
        assertEquals(3, groups.size());
        assertEquals("准客户", groups.get(0).getDicValue());
        assertEquals("转介绍", groups.get(2).getDicValue());

        SysDic vip = new SysDic();
        vip.setDicValue("重点客户");
        vip.setValue(0);
        vip.setDefaultValue(0);
        // save is expected to fill in key 40 and sequence 4, so the new entry is listed fourth,
        // after the shipped three.
        SysDic saved = data.save(vip, SysDicData.DATA_GROUP);
        assertEquals(40, saved.getDicKey().intValue());
        assertEquals(4, saved.getSequency().intValue());
        assertEquals("重点客户", data.getSysDicList(SysDicData.DATA_GROUP).get(3).getDicValue());

        saved.setDicValue("大客户");
        data.update(saved);
        SysDic renamed = null;
        // The renamed entry is found by id across all dictionaries.
        for (SysDic d : data.getAllSysDic()) {
            if (d.getId().equals(saved.getId())) {
                renamed = d;
            }
        }
        assertEquals("大客户", renamed.getDicValue());

        data.delete(saved);
        for (SysDic d : data.getAllSysDic()) {
            assertFalse(d.getId().equals(saved.getId()));
        }
        // After delete, the group is back to its three shipped entries.
        assertEquals(3, data.getSysDicList(SysDicData.DATA_GROUP).size());
    }
}
