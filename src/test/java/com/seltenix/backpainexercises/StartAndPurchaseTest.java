/*
 * Covers the start-up screen and both purchase outcomes. Each screen must open the main list and
 * finish itself, and a paid purchase must be stored as premium and hide the upgrade menu item.
 */
package com.seltenix.backpainexercises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.android.vending.billing.util.IabHelper;
import com.seltenix.backpainexercises.util.SettingsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndPurchaseTest extends AppTest {

    private void assertOpensMain(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startUpStoresBillingSupportAndOpensMain() {
        // Cleared so the billing flag set before the test cannot satisfy the check;
        // StartUpActivity must write it itself.
        prefs().edit().clear().commit();
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertTrue(prefs().getBoolean("pref_billing_supported", false));
        assertOpensMain(start);
    }

    @Test
    public void unpaidPurchaseIsCancelledAndReturnsToMain() {
        Intent fromMenu = menuOpens(R.id.menu_action_upgrade, PurchaseUpgradeActivity.class);
        PurchaseUpgradeActivity purchase = Robolectric.buildActivity(PurchaseUpgradeActivity.class, fromMenu).setup().get();
        // With no payment the screen ends cancelled and premium stays unset.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
        assertFalse(new SettingsInterface(context).isPremium());
        assertOpensMain(purchase);
    }

    @Test
    public void paidPurchaseStoresPremiumAndHidesUpgrade() {
        // Makes the billing helper report a paid purchase. It is reset in finally because the
        // switch is set on the class and would otherwise carry into later tests.
        IabHelper.answerPaidForTest(true);
        try {
            PurchaseUpgradeActivity purchase = Robolectric.buildActivity(PurchaseUpgradeActivity.class).setup().get();
            assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
            assertOpensMain(purchase);
        } finally {
            IabHelper.answerPaidForTest(false);
        }
        assertTrue(new SettingsInterface(context).isPremium());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A PopupMenu supplies a real Menu, so onCreateOptionsMenu can be called directly.
        Menu menu = new PopupMenu(main, new View(main)).getMenu();
        main.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_action_upgrade).isVisible());
        assertTrue(menu.findItem(R.id.menu_action_about).isVisible());
    }
}
