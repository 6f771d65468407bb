/*
 * Copies views from a layout into five fields of a MainActivity, and clears them again. inject
 * looks up each id through the ButterKnife Finder, casts the view to the field's type and stores
 * it. It stops with an IllegalStateException at the first id that is not found. reset sets the
 * same five fields to null. inject needs the target's layout to exist already, since every lookup
 * goes through the source.
 */
package com.dravator.shoppingliststandalone.ui;

import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.dravator.shoppingliststandalone.R;

public class MainActivity$$ViewInjector {
    public static void inject(Finder finder, final com.dravator.shoppingliststandalone.ui.MainActivity target, Object source) {
        View view;
        // findOptionalView gives null instead of failing, so each required field gets its own null
        // check and error message here.
        view = finder.findOptionalView(source, R.id.listView);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230785' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.listView = (ListView) view;

        view = finder.findOptionalView(source, R.id.remainingCost);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230819' for field 'remainingCost' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.remainingCostView = (TextView) view;

        view = finder.findOptionalView(source, R.id.tvTotalCost);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230818' for field 'tvTotalCost' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.totalCostView = (TextView) view;

        view = finder.findOptionalView(source, R.id.totalCostContainer);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230817' for field 'totalCostContainer' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.totalCostContainer = view;

        // Like every cast here, this throws a ClassCastException if the view found under this id
        // is not a ViewStub.
        view = finder.findOptionalView(source, R.id.adViewStub);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131230820' for field 'adViewStub' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.adViewStub = (ViewStub) view;

    }

    /**
     * Drops every reference that inject set, so the target no longer holds any of the five views.
     */
    public static void reset(com.dravator.shoppingliststandalone.ui.MainActivity target) {
        target.listView = null;
        target.remainingCostView = null;
        target.totalCostView = null;
        target.totalCostContainer = null;
        target.adViewStub = null;
    }
}
