/*
 * Tests of the dashboard's market list. Before each test a fresh logged-in main screen is opened,
 * and the adapter is made to create and bind a holder for each of the three rows by hand. The
 * tests then check the row order and status labels, the extras of a started game, the popup shown
 * for markets that are not open, and the chart link.
 */
package com.zenvetec.laxmim;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The markets of the stand-in close at 23:59 (live), at 00:00 (closed today), and one is on holiday. */
public class MarketListTest extends StandIn {

    /**
     * Kept so tests can reach the popup views on the main screen, outside the rows.
     */
    private ZENVETECMain_Screen main;
    /**
     * Row views in adapter position order, sized to the three markets in the served data.
     */
    private final View[] rows = new View[3];

    @Before
    public void openMarkets() throws Exception {
        logIn();
        main = DashboardTest.open();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < rows.length; i++) {
            // Binding holders directly through the adapter gives all three rows without depending
            // on how many the RecyclerView lays out in the test window.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }
    }

    private String text(int row, int id) {
        return ((TextView) rows[row].findViewById(id)).getText().toString();
    }

    @Test
    public void liveMarketsComeFirstThenClosedThenHolidays() {
        // Expected name and status label for each row, by adapter position.
        String[][] expected = {{"KALYAN NIGHT", "Running"}, {"MILAN DAY", "Today Close"}, {"SUNDAY BAZAR", "Holiday"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(expected[i][0], text(i, R.id.gamename1));
            assertEquals(expected[i][1], text(i, R.id.availble));
        }
        // The 24-hour times 00:01 and 23:59 are shown as "00:01 AM" and "11:59 PM".
        assertEquals("OPEN  : 00:01 AM", text(0, R.id.time1));
        assertEquals("CLOSE : 11:59 PM", text(0, R.id.time2));
    }

    @Test
    public void playOnARunningMarketOpensItsGame() {
        // The started game receives the raw 24-hour times and para "0".
        rows[0].findViewById(R.id.play).performClick();
        Intent game = shadowOf(app()).getNextStartedActivity();
        assertEquals(ZENVETECGameStage.class.getName(), game.getComponent().getClassName());
        assertEquals("KALYAN NIGHT", game.getStringExtra("gamename"));
        assertEquals("00:01", game.getStringExtra("opentime"));
        assertEquals("23:59", game.getStringExtra("closetime"));
        assertEquals("0", game.getStringExtra("para"));
    }

    @Test
    public void playOnAClosedOrHolidayMarketShowsTheMarketPopup() {
        // Rows 1 and 2 are the closed and holiday markets. Each must start nothing and show the
        // popup with its own name, and OK must hide the popup before the next pass.
        for (int row = 1; row < 3; row++) {
            rows[row].findViewById(R.id.play).performClick();
            assertNull(shadowOf(app()).getNextStartedActivity());
            assertEquals(View.VISIBLE, main.findViewById(R.id.popuuuuu).getVisibility());
            assertEquals(text(row, R.id.gamename1), ((TextView) main.findViewById(R.id.gamesss)).getText().toString());
            main.findViewById(R.id.buttonOk).performClick();
            assertEquals(View.GONE, main.findViewById(R.id.popuuuuu).getVisibility());
        }
    }

    @Test
    public void theChartEntryOpensTheChart() {
        // The chart link works even on the holiday row and passes "s" as "2".
        rows[2].findViewById(R.id.chartLayout).performClick();
        Intent chart = shadowOf(app()).getNextStartedActivity();
        assertEquals(webactivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("2", chart.getStringExtra("s"));
    }
}
