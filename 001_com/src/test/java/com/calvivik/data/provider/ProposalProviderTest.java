/*
 * Exercises ProposalProvider's folder calls on a freshly reset ebt.db. A folder is added under a
 * new root, then copied, then deleted, and the root's listing is counted after each step.
 */
package com.calvivik.data.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calvivik.data.FirstRun;
import com.calvivik.data.bean.VProposalFolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A customer's proposal folders: one made and one copied are listed, a deleted one is not. */
@RunWith(RobolectricTestRunner.class)
public class ProposalProviderTest {
    private ProposalProvider provider;

    @Before
    public void firstRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
        provider = new ProposalProvider(app);
    }

    @Test
    public void aNewAndACopiedFolderAreListedUntilDeleted() {
        // The id returned here is passed to getFolders as root, and the listing that comes back
        // holds the new folder itself.
        long root = provider.addFolder(null, 1, "王家保障计划", 0);
        List<VProposalFolder> folders = provider.getFolders(root);
        assertEquals(1, folders.size());
        assertEquals("王家保障计划", folders.get(0).getFolderName());

        provider.copyFolder(folders.get(0), 1);
        assertEquals(2, provider.getFolders(root).size());
        // In the listing from the two-argument getFolders the copy comes first, and its name is
        // the original's with a suffix added.
        assertEquals("王家保障计划-复制1", provider.getFolders(root, null).get(0).getFolderName());

        provider.deleteFolder(folders.get(0).getId());
        assertEquals(1, provider.getFolders(root).size());
    }
}
