package com.bradaza.gcframework.db;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bradaza.gcframework.bean.db.GCDbCrashLogBean;
import com.bradaza.gcframework.global.GCGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzExperimentTest {
    @Before
    public void setUp() {
        GCGlobalConfig.getInstance().setActivityContext(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void a() throws Exception {
        GCDbCrashLogBean b = new GCDbCrashLogBean();
        b.setData("x");
        DbManager.getInstance().save(b);
        System.out.println("A count " + DbManager.getInstance().findCount(GCDbCrashLogBean.class) + " id " + b.getId());
    }

    @Test
    public void b() throws Exception {
        GCDbCrashLogBean b = new GCDbCrashLogBean();
        b.setData("x");
        DbManager.getInstance().save(b);
        System.out.println("B count " + DbManager.getInstance().findCount(GCDbCrashLogBean.class) + " id " + b.getId());
    }
}
