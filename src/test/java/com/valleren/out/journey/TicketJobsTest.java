/*
 * Drives the rail ticket form through its sub-screens and checks both what it shows and what it
 * stores. Each sub-screen is opened by a click on the form, worked, and its result handed back
 * with back(form, subIntent, sub), after which the form's text views are read. Query history is
 * checked as rows of the laid-out RecyclerView and as the comma-joined string in shared
 * preferences.
 */
package com.valleren.out.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.out.journey.activity.AirTicketActivity;
import com.valleren.out.journey.activity.JourneyCityListActivity;
import com.valleren.out.journey.activity.RailwayTicketActivity;
import com.valleren.out.journey.activity.SpotSelectTimeActivity;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The rail ticket search form (located city, city picker, calendar, query history) and the air ticket screen. */
public class TicketJobsTest extends AppTestBase {

    @Test
    public void railFormTakesCitiesAndDateAndKeepsQueries() {
        // The located city feeds the form's from field, so the location is set before the form
        // opens.
        locate(39.9, 116.4, "北京市", "北京市东城区");

        Activity before = Robolectric.buildActivity(Activity.class).setup().get();
        IntentHelper.gotoRailwayTicketActivity(before);
        final RailwayTicketActivity rail = open(RailwayTicketActivity.class);
        final TextView from = rail.findViewById(R.id.tv_from_city), to = rail.findViewById(R.id.tv_to_city);
        waitFor("located city", new Callable<Boolean>() {
            public Boolean call() {
                return "北京市".equals(from.getText().toString());
            }
        });

        to.performClick();
        final JourneyCityListActivity picker = open(JourneyCityListActivity.class);
        // The to field opens the city picker with type 3 in its intent.
        assertEquals(3, picker.getIntent().getIntExtra("type", 0));
        final ListView list = picker.findViewById(R.id.list);
        waitFor("city list", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, "上海") != null;
            }
        });
        row(list, "上海").performClick();
        back(rail, picker.getIntent(), picker);
        assertEquals("上海", to.getText().toString());

        rail.findViewById(R.id.tv_date).performClick();
        SpotSelectTimeActivity calendar = open(SpotSelectTimeActivity.class);
        // The 15th of next month, formatted yyyy-MM-dd by %tF. Calendar.add rolls the year, so a
        // run in December picks the 15th of January. Day 15 exists in every month.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 15);
        String day = String.format(Locale.US, "%tF", next);
        pickDay(calendar, day);
        back(rail, calendar.getIntent(), calendar);
        assertEquals(day, ((TextView) rail.findViewById(R.id.tv_date)).getText().toString());

        RecyclerView history = rail.findViewById(R.id.recycle_view);
        // Two identical queries leave a single history entry.
        rail.findViewById(R.id.queryBtn).performClick();
        rail.findViewById(R.id.queryBtn).performClick();
        // A RecyclerView has no child views until it is measured and laid out, so texts(history)
        // would be empty without this.
        history.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 700, 1000);
        assertEquals(Arrays.asList("北京市⇀上海"), texts(history));
        assertEquals("北京市⇀上海", SharedPreferencesUtils.getString(app, "RailwayTicketActivity", "railwayTicket"));

        // a route inside a saved one is still new: 北京市⇀广州 after 北京市⇀广州市 (the picker's located row)
        locate(23.13, 113.26, "广州市", "广州市越秀区");
        // Each pass picks a to city and queries. The located row and the plain list row count as
        // separate routes and are appended in query order.
        for (final String city : new String[] {"广州市", "广州"}) {
            to.performClick();
            JourneyCityListActivity cities = open(JourneyCityListActivity.class);
            ListView rows = cities.findViewById(R.id.list);
            waitFor(city, () -> row(rows, city) != null);
            row(rows, city).performClick();
            back(rail, cities.getIntent(), cities);
            rail.findViewById(R.id.queryBtn).performClick();
        }
        assertEquals("北京市⇀上海,北京市⇀广州市,北京市⇀广州", SharedPreferencesUtils.getString(app, "RailwayTicketActivity", "railwayTicket"));

        IntentHelper.gotoAirTicketActivity(rail);
        AirTicketActivity air = open(AirTicketActivity.class);
        // The air ticket screen only has to open with a LinearLayout as its content root.
        assertTrue(((ViewGroup) air.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
    }

    @Test
    public void railFormFallsBackToBeijingWithoutALocatedCity() {
        // There is no locate call here, yet the from city still reads the same city.
        IntentHelper.gotoRailwayTicketActivity(Robolectric.buildActivity(Activity.class).setup().get());
        RailwayTicketActivity rail = open(RailwayTicketActivity.class);
        settle();
        assertEquals("北京市", ((TextView) rail.findViewById(R.id.tv_from_city)).getText().toString());
    }

    /** The row of the city list showing the name, or null. */
    private static View row(ListView list, String name) {
        // A ListView only creates child views for rows that fit. Measuring it up to 100000 tall
        // (AT_MOST) and laying it out at that height brings as many rows as possible into
        // children. Rows whose name row is hidden are skipped, and the first visible match wins.
        list.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 700, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View nameRow = list.getChildAt(i).findViewById(R.id.nameLyout);
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (nameRow != null && nameRow.getVisibility() == View.VISIBLE && name.equals(text.getText().toString())) {
                return nameRow;
            }
        }
        return null;
    }
}
