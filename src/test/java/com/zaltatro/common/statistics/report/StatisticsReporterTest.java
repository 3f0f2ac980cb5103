package com.zaltatro.common.statistics.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.datacollect.core.report.ReportCache;
import com.zaltatro.datacollect.core.report.ReportManager;
import com.zaltatro.xtcwatchkgringtone.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {

    @Test
    public void eventsBeforeConsentAreFlushedAtInitAndAScreenClickIsQueued() throws Exception {
        StatisticsReporter.reportEvent(PresetEvent.MINE_PAGE_EXPOSURE);
        AppHost host = new AppHost().launch();
        host.click("negativeBtn", 0).waitFor(1500);
        List<ReportCache.Report> flushed = ReportManager.getInstance().getFlushed();
        assertEquals(1, flushed.size());
        assertTrue(flushed.get(0).data.get("data"), flushed.get(0).data.get("data").contains("a=20023"));

        int before = ReportCache.getInstance().getAll().size();
        host.click("btnCallRemind", 0);
        List<ReportCache.Report> queued = ReportCache.getInstance().getAll();
        assertEquals(before + 1, queued.size());
        ReportCache.Report last = queued.get(queued.size() - 1);
        assertEquals("1", last.type);
        assertEquals("10033", last.id);
        assertTrue(last.data.get("data"), last.data.get("data").contains("来电"));
    }
}
