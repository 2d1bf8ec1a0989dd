/*
 * Exercises DBManager's generic calls on HveProjectBean rows. insertOrReplace with a repeated id
 * overwrites the row rather than adding one, queryByCondition with a greenDAO WhereCondition finds
 * a row by id, and delete removes it. Row counts are compared with the number present at the
 * start.
 */
package com.huawei.hms.videoeditor.sdk.store.database;

import android.app.Application;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.sdk.store.database.bean.project.HveProjectBean;
import com.huawei.hms.videoeditor.sdk.store.database.dao.HveProjectBeanDao;

import org.greenrobot.greendao.query.WhereCondition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {
    @Test
    public void draftRowsAreStoredReplacedFoundByIdAndDeleted() {
        AppUtilContext.init(RuntimeEnvironment.getApplication());
        DBManager db = DBManager.getInstance();
        // The store is one per process: drafts of tests run before this one may be in it.
        int before = db.queryAll(HveProjectBean.class).size();
        db.insertOrReplace(new HveProjectBean("p1", 1L, 2L, 3000L, 10L, "first", null, "/p1/p1.json"));
        db.insertOrReplace(new HveProjectBean("p2", 1L, 2L, 4000L, 10L, "second", null, "/p2/p2.json"));
        // Same id as the first insert with a new name, so row p1 is overwritten: three inserts
        // leave two new rows, and the lookup returns "renamed".
        db.insertOrReplace(new HveProjectBean("p1", 1L, 5L, 3000L, 10L, "renamed", null, "/p1/p1.json"));

        List<WhereCondition> byId = Collections.singletonList(HveProjectBeanDao.Properties.ID.eq("p1"));
        List<HveProjectBean> found = db.queryByCondition(HveProjectBean.class, byId);
        assertEquals(1, found.size());
        assertEquals("renamed", found.get(0).getName());
        assertEquals(before + 2, db.queryAll(HveProjectBean.class).size());

        // Deletes the row that was read back; the id lookup is then empty and one of the two added
        // rows remains.
        db.delete(found.get(0));
        assertTrue(db.queryByCondition(HveProjectBean.class, byId).isEmpty());
        assertEquals(before + 1, db.queryAll(HveProjectBean.class).size());
    }
}
