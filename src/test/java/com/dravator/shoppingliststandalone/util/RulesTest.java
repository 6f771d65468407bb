/*
 * Checks, under Robolectric, the helpers the main list and ModelApi rest on. These are price and
 * quantity parsing, rounding and formatting, tax, the clamping of stored preference values, the
 * currency string codec, and the threads and single use of ApiAsyncTask. Each test writes raw
 * strings through Preferences.setStringPref and reads them back through the typed getters, so the
 * expected values show how bad input falls back. The ApiAsyncTask test and the tear-down both wait
 * through TestSupport.idleTasks, which queues a no-op task and pumps the main looper until it
 * reports.
 */
package com.dravator.shoppingliststandalone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ApiAsyncTask;
import com.dravator.shoppingliststandalone.ui.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The rules the main list and ModelApi rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @After
    public void tearDown() {
        // Gives ApiAsyncTasks started by a test the chance to finish and post their results, so
        // they do not run on into the next test.
        TestSupport.idleTasks();
    }

    @Test
    public void priceFormatter() {
        // A comma is read as the decimal point and prices keep two places; these pairs fit
        // half-even rounding: 1.255 goes up to 1.26 but 2.345 goes down to 2.34.
        assertEquals(new BigDecimal("1.26"), PriceFormatter.parsePrice("1,255"));
        assertEquals(new BigDecimal("2.34"), PriceFormatter.parsePrice("2.345"));
        // Quantities keep three places, so "1,5" gives 1.500; assertEquals on BigDecimal checks
        // scale as well as value, so 1.5 would fail here.
        assertEquals(new BigDecimal("1.500"), PriceFormatter.parseQuantity("1,5"));
        // Text that is not a number, or that has two separators, gives zero rather than an
        // exception.
        assertEquals(BigDecimal.ZERO, PriceFormatter.parsePrice("abc"));
        assertEquals(BigDecimal.ZERO, PriceFormatter.parseQuantity("1.2.3"));
        assertEquals(new BigDecimal("1.234"), PriceFormatter.roundTo3Places(new BigDecimal("1.2345")));
        // formatQuantity drops trailing zeros: 1.500 shows as "1.5" and 2.000 as "2".
        assertEquals("1.5", PriceFormatter.formatQuantity(new BigDecimal("1.500")));
        assertEquals("2", PriceFormatter.formatQuantity(new BigDecimal("2.000")));
        assertEquals("$1.50", PriceFormatter.applyCurrencyFormat(new BigDecimal("1.5"),
                new CurrencyFormat("$", CurrencyPosition.CurrencyOnLeft)));
        assertEquals("1.50 kr", PriceFormatter.applyCurrencyFormat(new BigDecimal("1.5"),
                new CurrencyFormat(" kr", CurrencyPosition.CurrencyOnRight)));
        // A stored currency string is a position digit followed by the symbol (see currencyCodec),
        // so "1€" puts € on the right.
        Preferences.setStringPref(R.string.prefs_currency, "1€");
        Preferences.setStringPref(R.string.prefs_tax_percent, "7.5");
        // 10.00 plus 7.5 percent is 10.00 + 0.75 = 10.75.
        assertEquals(new BigDecimal("10.75"), PriceFormatter.addTax(new BigDecimal("10.00")));
        assertEquals("10.00€(10.75€ with tax)", PriceFormatter.formatWithTax(new BigDecimal("10")));
        // These compare by value, not by BigDecimal.equals, so 2.00 counts as equal to 2 even
        // though its scale differs.
        assertTrue(PriceFormatter.isEqualTo(new BigDecimal("2.00"), 2) && PriceFormatter.isAtMost(BigDecimal.ZERO, 0)
                && PriceFormatter.isGreaterThan(new BigDecimal("0.01"), 0) && PriceFormatter.isLessThan(new BigDecimal("-1"), 0));
    }

    @Test
    public void preferencesClampIndexesAndTaxPercent() {
        // Row size indexes: 0 gives small and 2 gives large; 5 is past the end, -1 is below it and
        // "x" is not a number, and all three fall back to small.
        String[] sizes = {"0", "2", "5", "-1", "x"};
        int[] dimens = {R.dimen.list_item_text_size_small, R.dimen.list_item_text_size_large,
                R.dimen.list_item_text_size_small, R.dimen.list_item_text_size_small, R.dimen.list_item_text_size_small};
        for (int i = 0; i < sizes.length; i++) {
            Preferences.setStringPref(R.string.prefs_list_row_size, sizes[i]);
            assertEquals(sizes[i], dimens[i], Preferences.getListRowTextSize());
        }
        Preferences.setStringPref(R.string.prefs_list_row_size, "1");
        assertEquals(R.dimen.list_item_height_normal, Preferences.getListRowHeight());
        Preferences.setStringPref(R.string.prefs_tap_shopping_list_action, "3");
        Preferences.setStringPref(R.string.prefs_long_press_shopping_list_action, "4");
        assertEquals(ListItemAction.Edit, Preferences.getTapAction());
        assertEquals(ListItemAction.DoNothing, Preferences.getLongPressAction());

        // Tax is not set yet in this test, so this relies on each test starting with empty
        // preferences, as Robolectric gives each test a fresh application; the 7.5 set in
        // priceFormatter does not carry over.
        assertEquals(0, Preferences.getTaxPercent().signum());
        // Empty, non-numeric and negative values read as 0; no upper bound is applied, so 150
        // stays 150.
        String[] taxes = {"", "abc", "-5", "7.5", "150"};
        String[] expected = {"0", "0", "0", "7.5", "150"};
        for (int i = 0; i < taxes.length; i++) {
            Preferences.setStringPref(R.string.prefs_tax_percent, taxes[i]);
            assertEquals(taxes[i], new BigDecimal(expected[i]), Preferences.getTaxPercent());
        }
    }

    @Test
    public void currencyCodec() {
        // The first character picks the position (0 for left, 1 for right) and the rest is the
        // symbol; formatCurrency writes the same form back.
        CurrencyFormat left = CurrencyCodec.parseCurrency("0$");
        assertEquals("$", left.symbol);
        assertEquals(CurrencyPosition.CurrencyOnLeft, left.position);
        CurrencyFormat right = CurrencyCodec.parseCurrency("1kr");
        assertEquals("kr", right.symbol);
        assertEquals(CurrencyPosition.CurrencyOnRight, right.position);
        // Null falls back to an empty symbol on the right.
        CurrencyFormat none = CurrencyCodec.parseCurrency(null);
        assertEquals("", none.symbol);
        assertEquals(CurrencyPosition.CurrencyOnRight, none.position);
        assertEquals("0$", CurrencyCodec.formatCurrency(left));
        assertEquals("1kr", CurrencyCodec.formatCurrency(right));
    }

    @Test
    public void apiAsyncTaskRunsOnceAndReportsOnTheMainThread() throws Exception {
        // Synchronized because doInBackground adds to it from a worker thread while the other
        // callbacks add from the main thread.
        final List<Object> seen = java.util.Collections.synchronizedList(new ArrayList<>());
        ApiAsyncTask<String, Void, String> task = new ApiAsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
                seen.add(Thread.currentThread());
            }

            @Override
            protected String doInBackground(String... params) {
                seen.add(Thread.currentThread());
                return params[0] + "!";
            }

            @Override
            protected void onPostExecute(String result) {
                seen.add(Thread.currentThread());
                seen.add(result);
            }
        };
        task.execute("done");
        // it counts as running until its result reaches the main thread
        try {
            // This second execute comes before idleTasks has pumped the looper, so onPostExecute
            // cannot have run yet and the task still counts as running.
            task.execute("again");
            fail("a running task ran again");
        } catch (IllegalStateException expected) {
        }
        TestSupport.idleTasks();
        Thread main = Looper.getMainLooper().getThread();
        // Expected order: onPreExecute and onPostExecute run on the main looper's thread and
        // doInBackground runs elsewhere, followed by the result with "!" appended.
        assertSame(main, seen.get(0));
        assertNotSame(main, seen.get(1));
        assertSame(main, seen.get(2));
        assertEquals("done!", seen.get(3));
        try {
            // A task is single-use: once it has finished, a second execute is still refused.
            task.execute("again");
            fail("a finished task ran again");
        } catch (IllegalStateException expected) {
        }
    }
}
