/*
 * Shows a three-column grid of menu entries (withdrawal, enquiry, mini statement) and opens
 * ActionActivity with the tapped entry's label. onCreate inflates the layout, builds the
 * RecyclerView with a MenuAdapter that calls back into this activity, wires the close button to
 * finish it, then runs an empty extras hook. Views are found through a lazily created id-to-view
 * map, so repeated lookups of the same id skip findViewById.
 */
package com.lordafen.aepssdk.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.MainMenu;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.action.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

public final class MainActivity extends AppCompatActivity implements MenuAdapter.MenuItemListener {
    public MenuAdapter adapter;

    public HashMap viewCache;

    public final void initMenu() {
        setupMenu();
    }

    public final void setupMenu() {
        // Each entry pairs a localized label with a drawable resource name; the adapter resolves
        // that name at bind time, so it must match a drawable in this package.
        ArrayList menus = CollectionsKt.arrayListOf(new MainMenu[]{new MainMenu(this.getString(R.string.aeps_menu_withdrawal), "aeps_money_withdraw"), new MainMenu(this.getString(R.string.aeps_menu_enquiry), "aeps_enquiry"), new MainMenu(this.getString(R.string.aeps_menu_mini_statement), "aeps_mini_statement")});
        // Three columns, so the three entries fill exactly one row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        MenuAdapter menuAdapter = new MenuAdapter(this, menus, this);
        this.adapter = menuAdapter;
        RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(R.id.menuRecyclerView);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(menuAdapter);
        ((RecyclerView) this._$_findCachedViewById(R.id.menuRecyclerView)).addItemDecoration(new SpacingItemDecoration(this.getApplicationContext(), R.dimen.aeps_item_offset));
    }

    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        // The layout must be set before initMenu and setupListeners, because their cached lookups
        // call findViewById on it.
        this.setContentView(R.layout.aeps_activity_main);
        this.initMenu();
        this.setupListeners();
        this.setupExtras();
    }

    /**
     * A missing view is stored as null, and since get returns null for it too, the next call looks
     * it up again instead of keeping the miss.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onMenuItemClick(String menuName) {
        // menuName is the displayed label the adapter passes, not the drawable name.
        ActionActivity.Companion.start(this, menuName);
    }

    //***\--- HELPER ---***//

    public final void setupListeners() {
        ((ImageView) this._$_findCachedViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity.this.finish();
            }
        });
    }

    public final void setupExtras() {

    }

}
